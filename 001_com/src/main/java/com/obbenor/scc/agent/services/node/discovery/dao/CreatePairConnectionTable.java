/*
 * Creates the pair connection table the same way as the node table: the token template is
 * rewritten for the connected driver, executed, and then given a unique index. That index spans
 * the explorer and discovered ids, allowing one row per directed pair and matching the two fields
 * of PairConnectionOid. The columns mirror PairConnection's fields, with its times stored as
 * 24-character text.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DAO to create the pair_conn table.
 *
 */
public class CreatePairConnectionTable extends AbstractDatabaseCommand {
	public static final String TABLE_NAME = "pair_conn".toUpperCase();
	public static final String EXPLORER_ID = "explorer_id".toUpperCase();
	public static final String DISCOVERED_ID = "discovered_id".toUpperCase();
	public static final String DISCOVERY_START_TIME = "discovery_start_tm".toUpperCase();
	public static final String DISCOVERY_STOP_TIME = "discovery_stop_tim".toUpperCase();
	public static final String LAST_CONN_E_TO_D = "last_conn_e2d".toUpperCase();
	public static final String LAST_CONN_D_TO_E = "last_conn_d2e".toUpperCase();
	public static final String TIMES_CONN_D_TO_E = "times_conn_d2e".toUpperCase();
	public static final String TIMES_CONN_E_TO_D = "times_conn_e2d".toUpperCase();
	public static final String FROM_NETMAP = "from_netmap".toUpperCase();
	public static final String FROM_STATS = "from_stats".toUpperCase();
	public static final String CC_NAME = "cc_name".toUpperCase();

	/**
	 * Both ids are NOT NULL; the times, counts, flags and CC_NAME have no such constraint.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
			+ EXPLORER_ID + " @LONGNUMBER@ NOT NULL, " + DISCOVERED_ID + " @LONGNUMBER@ NOT NULL, "
			+ CC_NAME + " @VARCHAR@(10), "
			+ DISCOVERY_START_TIME + " @VARCHAR@(24), "	+ DISCOVERY_STOP_TIME + " @VARCHAR@(24), "
			+ LAST_CONN_E_TO_D + " @VARCHAR@(24), " + LAST_CONN_D_TO_E + " @VARCHAR@(24), "
			+ TIMES_CONN_E_TO_D	+ " @NUMBER@, " + TIMES_CONN_D_TO_E	+ " @NUMBER@, "
			+ FROM_NETMAP + " @BOOLEAN@, " + FROM_STATS + " @BOOLEAN@) ";

	/**
	 * The composite index PAIR_CONN_ndx covers (EXPLORER_ID, DISCOVERED_ID). Because the pair is
	 * ordered, explorer 1 with discovered 2 and explorer 2 with discovered 1 are separate rows.
	 */
	private static final String INDEX_SQL = "CREATE UNIQUE INDEX "
			+ TABLE_NAME + "_ndx ON " + TABLE_NAME + "(" + EXPLORER_ID + "," + DISCOVERED_ID + ")";

	public CreatePairConnectionTable() {
	}

	public int executeUpdate(Connection connection) throws SQLException {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			String driverClass = connection.getMetaData().getDriverName();
			String sql = DB_Init.fixCreateStatement(CREATE_TABLE, driverClass);
			int result = stmt.executeUpdate(sql);
			// Runs after the table is created; a failure here leaves the table without its index
			// and propagates the exception, while stmt is still closed.
			createPrimaryIndex(connection);
			return result;

		} finally {
			close(stmt);
		}
	}

	private void createPrimaryIndex(Connection connection) throws SQLException {
		Statement indexStmt = null;
		indexStmt = connection.createStatement();
		String sql = INDEX_SQL;
		try {
			indexStmt.executeUpdate(sql);

		} finally {
			close(indexStmt);
		}
	}

	/**
	 * Returns the unresolved template with its type tokens, not the SQL actually executed.
	 */
	public String getExecuteUpdateSql() {
		return CREATE_TABLE;
	}

}
