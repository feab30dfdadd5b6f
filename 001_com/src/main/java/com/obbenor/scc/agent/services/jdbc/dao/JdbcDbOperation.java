package com.obbenor.scc.agent.services.jdbc.dao;

import java.sql.Connection;

/**
 * One unit of database work that a DAO runs on a connection it lends. A subclass overrides the
 * forms it supports (an update, a query or a batch of updates) and the matching SQL getters, which
 * the DAOs use only to report a failed operation. The connection belongs to the DAO: an operation
 * closes its own statements and result sets, never the connection.
 */
public abstract class JdbcDbOperation {

    /**
     * Runs the update and returns the row count.
     */
    public int executeUpdate(Connection connection) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " does not run updates");
    }

    /**
     * Runs the query and returns what the operation builds from its rows.
     */
    public Object executeQuery(Connection connection) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " does not run queries");
    }

    /**
     * Runs a batch of updates and returns the row count of each statement of the batch.
     */
    public int[] executeBatchUpdate(Connection connection) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " does not run batches");
    }

    public String getExecuteUpdateSql() {
        return null;
    }

    public String getExecuteQuerySql() {
        return null;
    }

    /**
     * The SQL of the given statement of the batch, for the one that failed.
     */
    public String getExecuteBatchSql(int command) {
        return null;
    }
}
