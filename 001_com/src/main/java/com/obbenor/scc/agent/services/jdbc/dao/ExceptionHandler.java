package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Told by a DAO about the exception that ended a database operation, before the DAO throws it on.
 */
public interface ExceptionHandler {

    void execute(Exception exception) throws Exception;
}
