package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Ignores the exception: the DAO throws it on to its caller and nothing else happens (no engine
 * shutdown), for DAOs whose failures the caller reports.
 */
public class NoOpExceptionHandler implements ExceptionHandler {

    @Override
    public void execute(Exception exception) {
    }
}
