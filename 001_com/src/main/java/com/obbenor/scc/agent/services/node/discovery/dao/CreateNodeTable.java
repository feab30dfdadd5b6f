/*
 * Creates the discovery node table in two steps. executeUpdate builds the CREATE TABLE text from
 * the column-name constants, passes it with the driver name to DB_Init.fixCreateStatement, runs
 * the result, and then adds a unique index on the id column. The public column constants give
 * other code the same uppercased names used here. The count returned is the one from the CREATE
 * TABLE statement, not from the index.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DAO to create a discovered node table.
 * 
 */
public class CreateNodeTable extends AbstractDatabaseCommand {
	/**
	 * Names are stored uppercased; the shortened ones such as "discovery_start_tm",
	 * "last_dscvry_attmpt", "lst_sccssfl_dscvry" and "srvr_lcns_exprtn_d" are each 18 characters
	 * long.
	 */
	public static final String TABLE_NAME = "discovery_node".toUpperCase();
	public static final String ANOS400 = "anOS400".toUpperCase();
	public static final String ID = "id".toUpperCase();
	public static final String API_PORT = "api_port".toUpperCase();
	public static final String COMMENTS = "comments".toUpperCase();
	public static final String CONNECTION_TIMEOUT = "connection_timeout"
			.toUpperCase();
	public static final String DISCOVERED_TIME = "discovered_time"
			.toUpperCase();
	public static final String DISCOVERY_START_TIME = "discovery_start_tm"
			.toUpperCase();
	public static final String DISCOVERY_STOP_TIME = "discovery_stop_tim"
			.toUpperCase();
	public static final String DTF_ADDRESS = "dtf_address".toUpperCase();
	public static final String DTF_PORT = "dtf_port".toUpperCase();
	public static final String ENABLED = "enabled".toUpperCase();
	public static final String FROM_NETMAP = "from_netmap".toUpperCase();
	public static final String FROM_STATS = "from_stats".toUpperCase();
	public static final String HOST_NAME = "host_name".toUpperCase();
	public static final String IGNORED = "ignored".toUpperCase();
	public static final String LAST_DISCOVERY_ATTEMPT = "last_dscvry_attmpt"
			.toUpperCase();
	public static final String LAST_SUCCESSFUL_DISCOVERY_ATTEMPT = "lst_sccssfl_dscvry"
			.toUpperCase();
	public static final String MESSAGE_KEY = "MESSAGE_KEY".toUpperCase();
	public static final String MESSAGE_PRIORITY = "MESSAGE_PRIORITY"
			.toUpperCase();
	public static final String MESSAGE_PARAMETERS = "MESSAGE_PARAMETERS"
			.toUpperCase();
	public static final String NET_MAP_ENTRIES = "net_map_entries"
			.toUpperCase();
	public static final String NODE_NAME = "node_name".toUpperCase();
	public static final String OPERATING_SYSTEM = "operating_system"
			.toUpperCase();
	public static final String PARTNERS = "partners".toUpperCase();
	public static final String PASSWORD = "password".toUpperCase();
	public static final String PROCESSES = "processes".toUpperCase();
	public static final String PROTOCOL = "protocol".toUpperCase();
	public static final String RETURN_CODE = "return_code".toUpperCase();
	public static final String SERVER_LICENSE = "server_license".toUpperCase();
	public static final String SERVER_LICENSE_EXPIRATION_DATE = "srvr_lcns_exprtn_d"
			.toUpperCase();
	public static final String SERVICE_ID = "service_id".toUpperCase();
	public static final String SOURCE_PORT = "source_port".toUpperCase();
	public static final String TYPE = "type".toUpperCase();
	public static final String USER_ID = "user_id".toUpperCase();
	public static final String VALID = "valid".toUpperCase();
	public static final String CC_NAME = "cc_name".toUpperCase();
	public static final String DB_LIBRARY = "db_library".toUpperCase();

	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID
			+ " @LONGNUMBER@ NOT NULL, "
			+ CC_NAME + " @VARCHAR@(10), "
			+ ANOS400 + " @BOOLEAN@, "
			+ API_PORT + " @VARCHAR@(5), "
			+ COMMENTS + " @TEXTTYPE@, "
			+ CONNECTION_TIMEOUT + " @NUMBER@, "
			+ DISCOVERED_TIME + " @VARCHAR@(24), "
			+ DISCOVERY_START_TIME
			+ " @VARCHAR@(24), "
			+ DISCOVERY_STOP_TIME
			+ " @VARCHAR@(24), " + DTF_ADDRESS + " @VARCHAR@(50), "
			+ DTF_PORT + " @VARCHAR@(5), "
			+ ENABLED + " @BOOLEAN@, "
			+ FROM_NETMAP + " @BOOLEAN@, "
			+ FROM_STATS + " @BOOLEAN@, " + HOST_NAME + " @VARCHAR@(16), "
			+ IGNORED + " @BOOLEAN@, "
			+ LAST_DISCOVERY_ATTEMPT + " @VARCHAR@(24), "
			+ LAST_SUCCESSFUL_DISCOVERY_ATTEMPT + " @VARCHAR@(24), "
			+ MESSAGE_KEY + " @VARCHAR@(24), "
			+ MESSAGE_PRIORITY
			+ " @NUMBER@, "
			+ MESSAGE_PARAMETERS
			+ " @TEXTTYPE@, "
			+ NET_MAP_ENTRIES + " @NUMBER@, " + NODE_NAME + " @VARCHAR@(50), "
			+ OPERATING_SYSTEM + " @VARCHAR@(25), " + PARTNERS
			+ " @NUMBER@, " + PASSWORD + " @TEXTTYPE@, " + PROCESSES
			+ " @NUMBER@, " + PROTOCOL + " @VARCHAR@(10), " + RETURN_CODE
			+ " @NUMBER@, " + SERVER_LICENSE + " @TEXTTYPE@, "
			+ SERVER_LICENSE_EXPIRATION_DATE + " @VARCHAR@(24), " + SERVICE_ID
			+ " @VARCHAR@(50), " + SOURCE_PORT + " @VARCHAR@(50), " + TYPE
			+ " @VARCHAR@(50), " + USER_ID + " @VARCHAR@(64), " + DB_LIBRARY
			+ " @VARCHAR@(10)) ";

	/**
	 * Resolves to "CREATE UNIQUE INDEX DISCOVERY_NODE_ndx ON DISCOVERY_NODE(ID)"; it holds no
	 * tokens and is executed as written, without fixCreateStatement.
	 */
	private static final String INDEX_SQL = "CREATE UNIQUE INDEX "
			+ TABLE_NAME + "_ndx ON " + TABLE_NAME + "(" + ID + ")";

	public int executeUpdate(Connection connection) throws SQLException {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// The driver name from the connection metadata is what fixCreateStatement receives
			// along with the template; its output is the statement actually executed.
			String driverClass = connection.getMetaData().getDriverName();
			String sql = DB_Init.fixCreateStatement(CREATE_TABLE, driverClass);
			// For DDL, JDBC executeUpdate returns 0 when the statement returns nothing, so the
			// result is normally 0.
			int result = stmt.executeUpdate(sql);
			// The index is created only after the table exists. If it fails, the SQLException
			// propagates while the table stays created, and stmt is still closed by the finally
			// block.
			createPrimaryIndex(connection);
			return result;

		} finally {
			close(stmt);
		}
	}

	private void createPrimaryIndex(Connection connection) throws SQLException {
		Statement indexStmt = null;
		// createStatement runs before the try, so if it throws there is no statement to close.
		indexStmt = connection.createStatement();
		String sql = INDEX_SQL;
		try {
			indexStmt.executeUpdate(sql);

		} finally {
			close(indexStmt);
		}
	}

	/**
	 * Returns the raw template with its @...@ tokens unresolved, not the driver-specific text that
	 * executeUpdate runs.
	 */
	public String getExecuteUpdateSql() {
		return CREATE_TABLE;
	}

}
