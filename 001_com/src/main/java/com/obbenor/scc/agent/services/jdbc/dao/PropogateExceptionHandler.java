package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Throws the exception straight to the caller of the DAO, which interprets it.
 */
public class PropogateExceptionHandler implements ExceptionHandler {

    @Override
    public void execute(Exception exception) throws Exception {
        if (exception != null) {
            throw exception;
        }
    }
}
