/*
 * Wraps one JDBC connection supplied by the caller and runs database operations against it.
 * executeUpdate and executeQuery hand that connection to the operation and return its result
 * unchanged. setSchema builds an operation that issues SET CURRENT SCHEMA. Batch updates are
 * rejected.
 */
package com.obbenor.scc.agent.services.node.cd.os400.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * AS/400 Database Access Object (DAO) implementation for accessing
 * AS/400 databases using JDBC/DB2
 */
public class AS400JdbcDAO extends JdbcDAO {

	/**
	 * Every operation passed to this DAO runs on this one connection; nothing in this class opens
	 * or closes it, so the caller keeps charge of its lifetime.
	 */
	protected Connection connection;
	private static final String SET_SCHEMA = "SET CURRENT SCHEMA ";


	public AS400JdbcDAO(Connection connection) throws SQLException {
		this.connection = connection;
	}

    /**
     * Set database schema
     */
    JdbcDbOperation setSchema(final String schema) {
        return new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {
                // The schema is appended to the statement text as given, so setSchema("APP")
                // prepares "SET CURRENT SCHEMA APP"; the finally block closes the statement even
                // when the update throws.
                PreparedStatement pstmt = connection.prepareStatement(SET_SCHEMA + schema);

                try {
                    int r = pstmt.executeUpdate();
                    return r;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // Returns the same text that executeUpdate prepares, so the reported SQL matches
                // what actually ran.
                return SET_SCHEMA + schema;
            }
        };
    }

	@Override
	public int executeUpdate(JdbcDbOperation dbOperation) throws Exception {
		// The update count the operation returns is passed through unchanged.
		int result = dbOperation.executeUpdate(connection);

		return result;
	}

	@Override
	public Object executeQuery(JdbcDbOperation dbOperation) throws Exception {
		Object results = dbOperation.executeQuery(connection);
		return results;
	}

	@Override
	public int[] executeBatchUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception {
		// Always throws, whatever ignoreDupsException is, so callers must issue updates one at a
		// time through executeUpdate.
		throw new UnsupportedOperationException();
	}
}
