package com.obbenor.scc.agent.services.jdbc.dao;

/**
 * Base of the JDBC DAOs: a DAO runs each JdbcDbOperation on a connection of its own choosing (a
 * pooled one with retries in RecoverableDAO, a node's own connection in the AS/400 DAO).
 */
public abstract class JdbcDAO {

    protected abstract int executeUpdate(JdbcDbOperation dbOperation) throws Exception;

    protected abstract Object executeQuery(JdbcDbOperation dbOperation) throws Exception;

    protected abstract int[] executeBatchUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception;
}
