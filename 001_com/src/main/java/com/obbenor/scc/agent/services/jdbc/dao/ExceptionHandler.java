package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Told by a DAO about the exception that ended a database operation, before the DAO throws it on.
 * The exception may be null when the operation failed without an SQLException before it.
 */
public interface ExceptionHandler {

    void execute(Exception exception) throws Exception;
}
