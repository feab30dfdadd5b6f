package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.EventType;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.model.generated.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC DAO for the agent's controller tables. Each public method builds a JdbcDbOperation and runs
 * it through the inherited executeQuery or executeUpdate, and every statement and result set it
 * opens is closed in a finally block.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

	// Query constants...
	String UPDATE_NODE_TYPE_CODE_SQL = "UPDATE NODE_TYPE SET NODE_TYPE_CODE = ? WHERE NODE_TYPE = ?";
	
	private static final String GET_PERSISTEND_PROCS_SQL;
	private static final String GET_PERSISTEND_PROC_MSSQL_SQL;
	/**
	 * On SQL Server, WITH(NOLOCK) reads without shared locks, so these queries can see rows other
	 * transactions have not yet committed; each has a plain variant for other databases.
	 */
	private static final String GET_ACTIVE_SERVER_COUNT_BY_EP_MSSQL_SQL = "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER  WITH(NOLOCK) WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_SELECT = "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER ";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_WHERE = "WHERE LOGICALLY_DELETED = 0";
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_SQL = GET_SERVERS_FOR_SERVER_MANAGER_SELECT + GET_SERVERS_FOR_SERVER_MANAGER_WHERE;
    /**
     * Repeats the column list instead of reusing GET_SERVERS_FOR_SERVER_MANAGER_SELECT, so a
     * column change must be made in both strings.
     */
    private static final String GET_SERVERS_FOR_SERVER_MANAGER_MSSQL_SQL = "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER  WITH(NOLOCK) WHERE LOGICALLY_DELETED = 0";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_PREFIX = "SELECT PROPERTIES FROM CC_SERVER ";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE = " WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES = SQL_TO_GET_CD_SERVER_PROPERTIES_PREFIX + SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE;
	/**
	 * Reuses the shared WHERE clause, so a change to it applies to both database variants; only
	 * the FROM part differs.
	 */
	private static final String SQL_TO_GET_CD_SERVER_PROPERTIES_MSSQL = "SELECT PROPERTIES FROM CC_SERVER  WITH(NOLOCK) "+SQL_TO_GET_CD_SERVER_PROPERTIES_WHERE;
	private static final List<String> defaultEventFields;
	
	private static final String UPDATE_SERVER_HEARTBEAT_SQL = "UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?";
	private static final String UPDATE_SERVER_CONNECTION_INFO_SQL = "UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ?";
	private static final String UPDATE_SERVER_TIMEZONE_SQL = "UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ?";
	/**
	 * Servers are only flagged, not removed, and every server read in this class filters on
	 * LOGICALLY_DELETED = 0, so a flagged server drops out of them.
	 */
	private static final String DELETE_SERVER_SQL = "UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?";
	private static final String DELETE_SERVER_PROCESSES_SQL = "DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)";
	/**
	 * Deletes child rows through a subquery on CC_PROCESS, so it has to run before
	 * DELETE_SERVER_PROCESSES_SQL with the same server and statuses; run afterwards, the subquery
	 * matches nothing and the CC_PROCESS_DVG rows stay behind.
	 */
	private static final String DELETE_SERVER_DVG_PROCESSES_SQL = "DELETE FROM CC_PROCESS_DVG WHERE PROCESS_ID IN (SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?))";
	private static final String DELETE_SERVER_UNPROCESSED_EVENT_SQL = "DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?";
	private static final String DELETE_SERVER_TAG_MAPPING_SQL = "DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?";

	/**
	 * Builds the update that sets NODE_TYPE_CODE for one node type; the update count is the number
	 * of NODE_TYPE rows changed.
	 */
	JdbcDbOperation updateNodeTypeCodeDbOper(final long nodeType, final String nodeTypeCode) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(UPDATE_NODE_TYPE_CODE_SQL);
					TenxJdbcDAO.setString(pstmt, 1, 50, nodeTypeCode);
					TenxJdbcDAO.setLong(pstmt, 2, Long.valueOf(nodeType));
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Text for describing the statement, not runnable SQL: the bound values follow in
				// parentheses, e.g. node type 3 with code "X" gives "... WHERE NODE_TYPE = ? (X,
				// 3)".
				return UPDATE_NODE_TYPE_CODE_SQL + " (" + nodeTypeCode + ", " + nodeType + ")";
			}
		};
	}
	
	@Override
	public Map<String, Long> getDvgIdsByName() throws Exception {
		if (logger.isDebug()) {
			debug("getDvgIdsByName() invoked");
		}

		JdbcDbOperation dbOperation = getDvgIdsByNameDbOper();
		@SuppressWarnings("unchecked")
		Map<String, Long> dvgIdsByName = (Map<String, Long>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getDvgIdsByName() returning");
		}
		return dvgIdsByName;
	}

	JdbcDbOperation getDvgIdsByNameDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Map<String, Long> dvgIdsByName = new HashMap<String, Long>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) "
							: "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Long dvgId = TenxJdbcDAO.getLong(rs, 1);
						String dvgName = rs.getString(2);
						// Rows with the same name overwrite each other, so the map keeps the last
						// DVG_ID read for a name.
						dvgIdsByName.put(dvgName, dvgId);
					}
					return dvgIdsByName;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) "
						: "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP";
			}
		};
	}

	@Override
	public void getSummarizers(final Map<Integer, String> processSummarizerClassNamesByNodeTypeId, final Map<Integer, String> transferSummarizerClassNamesByNodeTypeId) throws Exception {
		if (logger.isDebug()) {
			debug("getSummarizers() invoked");
		}

		JdbcDbOperation dbOperation = getSummarizersDbOper(processSummarizerClassNamesByNodeTypeId, transferSummarizerClassNamesByNodeTypeId);
		executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getSummarizers() returning");
		}

	}

	JdbcDbOperation getSummarizersDbOper(final Map<Integer, String> processSummarizerClassNamesByNodeTypeId, final Map<Integer, String> transferSummarizerClassNamesByNodeTypeId) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) "
							: "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// getInt returns 0 for a NULL NODE_TYPE, so such a row would be stored
						// under key 0.
						int nodeType = rs.getInt(1);
						String processSummarizer = rs.getString(2);
						String transferSummarizer = rs.getString(3);
						// A NULL summarizer column adds no entry, so a node type can be in one map
						// and not in the other.
						if (processSummarizer != null) {
							processSummarizerClassNamesByNodeTypeId.put(nodeType, processSummarizer);
						}
						if (transferSummarizer != null) {
							transferSummarizerClassNamesByNodeTypeId.put(nodeType, transferSummarizer);
						}
					}
					// The results are in the caller's maps, so executeQuery returns nothing.
					return null;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) "
						: "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE";
			}
		};
	}

	@Override
	public Long getLastEventSerialNumProcessed() throws Exception {
		if (logger.isDebug()) {
			debug("getLastEventSerialNumProcessed() invoked");
		}

		JdbcDbOperation dbOperation = getLastEventSerialNumProcessedDbOper();
		Long result = (Long) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getLastEventSerialNumProcessed() returning");
		}
		return result;
	}

	JdbcDbOperation getLastEventSerialNumProcessedDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Long value = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER");
					rs = pstmt.executeQuery();
					// Every row overwrites the value, so with several CC_CONTROLLER rows the last
					// one returned wins; with no rows, or a NULL column, the result is null.
					while (rs.next()) {
						value = TenxJdbcDAO.getLong(rs, 1);
					}
					return value;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return "SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER";
			}
		};
	}

	@Override
	public void updateLastEventSerialNumProcessed(final Long value) throws Exception {
		if (logger.isDebug()) {
			debug("updateLastEventSerialNumProcessed() invoked");
		}

		JdbcDbOperation dbOperation = getUpdateLastEventSerialNumProcessedDbOper(value);
		executeUpdate(dbOperation);

		if (logger.isDebug()) {
			debug("updateLastEventSerialNumProcessed() complete");
		}

	}

	JdbcDbOperation getUpdateLastEventSerialNumProcessedDbOper(final Long value) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					// No WHERE clause, so every CC_CONTROLLER row gets the same value.
					pstmt = connection.prepareStatement("UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?");
					TenxJdbcDAO.setLong(pstmt, 1, value);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Same form as the other statement descriptions: the SQL with the bound value in
				// parentheses, e.g. "... = ? (42)".
				String stmt = "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?" + " (" + value + ")";
				return stmt;
			}
		};
	}

	@Override
	public List<TagMapping> getTagMappings() throws Exception {
		if (logger.isDebug()) {
			debug("getTagMappings() invoked");
		}

		JdbcDbOperation dbOperation = getTagMappingsDbOper();
		List<TagMapping> result = (List<TagMapping>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getTagMappings() returning");
		}
		return result;
	}

	/**
	 * Maps each CC_TAG_MAPPING row to a TagMapping; event type, server type and server are
	 * attached only when their id columns are not NULL.
	 */
	JdbcDbOperation getTagMappingsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<TagMapping> mappings = new ArrayList<TagMapping>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL()
							? "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING WITH(NOLOCK) "
							: "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING");
					rs = pstmt.executeQuery();
					while (rs.next()) {
						TagMapping tm = new TagMapping();
						// Added before its fields are filled; the list holds the same object, so
						// the setters below still apply to the entry.
						mappings.add(tm);

						tm.setId(TenxJdbcDAO.getInteger(rs, 1));
						tm.setAttribute(rs.getString(2));
						tm.setEventExpression(rs.getString(3));
						Integer et = TenxJdbcDAO.getInteger(rs, 4);
						if (et != null) {
							EventType eventType = new EventType();
							eventType.setId(et);
							tm.setEventType(eventType);
						}

						tm.setEventValue(rs.getString(5));
						tm.setName(rs.getString(6));

						// Read as Long so a NULL column stays null and no server type is attached;
						// getLong on its own would give 0.
						Long nodeTypeID = TenxJdbcDAO.getLong(rs, 7);
						if (nodeTypeID != null) {
							NodeType nt = new NodeType();
							nt.setId(nodeTypeID.intValue());
							tm.setServerType(nt);
						}
						Long serverID = TenxJdbcDAO.getLong(rs, 8);
						// The server is attached only when ServerUtil knows this id; otherwise the
						// mapping is kept without a server, even though SERVER_ID was set.
						if (serverID != null) {
							com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
							// The long id is narrowed to int for this lookup, while the full long
							// is the value stored on the server.
							ServerInfo si = ServerUtil.getInfo(serverID.intValue());
							if (si != null) {
								server.setId(serverID);
								server.setName(si.getName());
								NodeType nt = new NodeType();
								nt.setId(si.getTypeId());
								server.setType(nt);
								tm.setServer(server);
							}
						}
						String type = rs.getString(9);
						// A NULL column leaves the type TagMapping already holds rather than
						// setting null.
						if (type != null) {
							tm.setType(type);
						}
						tm.setTagValue(rs.getString(10));
					}
					return mappings;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL()
						? "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING WITH(NOLOCK) "
						: "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, EVENT_VALUE, " + "MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, TAG_VALUE " + "FROM CC_TAG_MAPPING";
			}
		};
	}

	@Override
	public List<com.ibm.cc.model.Process> getPersistedQueuedProcesses(long serverID) throws Exception {
		if (logger.isDebug()) {
			debug("getPersistedQueuedProcesses() invoked");
		}

		JdbcDbOperation dbOperation = getPersistedQueuedProcessesDbOper(serverID);
		List<com.ibm.cc.model.Process> result = (List<com.ibm.cc.model.Process>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getPersistedQueuedProcesses() returning");
		}
		return result;
	}

	JdbcDbOperation getPersistedQueuedProcessesDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The persisted-process query takes the server id as its only bound parameter.
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? GET_PERSISTEND_PROC_MSSQL_SQL : GET_PERSISTEND_PROCS_SQL);
					pstmt.setLong(1, serverID);

					rs = pstmt.executeQuery();
					// The list made above is replaced by whatever getProcesses builds from the
					// result set.
					processes = TenxJdbcDAO.this.getProcesses(rs);
					return processes;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return (TenxJdbcDAO.this.isMSSQL() ? GET_PERSISTEND_PROC_MSSQL_SQL : GET_PERSISTEND_PROCS_SQL) + " (" + serverID + ")";
			}
		};
	}
	
	@Override
	public List<com.ibm.cc.model.ServerComponent> getServerComponentsInfo() throws Exception {
		if (logger.isDebug()) {
			debug("getServerComponentsInfo() invoked");
		}

		JdbcDbOperation dbOperation = getServerComponentsInfoDbOper();
		List<com.ibm.cc.model.ServerComponent> sc = (List<com.ibm.cc.model.ServerComponent>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServerComponentsInfo() returning");
		}
		return sc;
	}

	/**
	 * Loads every CC_SERVER_COMPONENT row; server components are not filtered by the server's
	 * LOGICALLY_DELETED flag.
	 */
	JdbcDbOperation getServerComponentsInfoDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				List<com.ibm.cc.model.ServerComponent> serverComponents = new ArrayList<com.ibm.cc.model.ServerComponent>();
				com.ibm.cc.model.ServerComponent sc;
				com.ibm.cc.model.Server server;
				try {
					String sql = TenxJdbcDAO.this.isMSSQL() ? "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) "
							: "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
					pstmt = connection.prepareStatement(sql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						sc = new com.ibm.cc.model.ServerComponent();
						server = new com.ibm.cc.model.Server();
						// The server holds only its id; name and type are not loaded here.
						server.setId(TenxJdbcDAO.getLong(rs, 1));
						sc.setServer(server);
						sc.setName(rs.getString(2));
						sc.setFullyQualifiedComponentId(rs.getString(3));
						serverComponents.add(sc);
					}
					return serverComponents;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				String sql = TenxJdbcDAO.this.isMSSQL() ? "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) "
						: "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
				return sql;
			}
		};
	}

	@Override
	public List<com.ibm.cc.model.ServerComponent> getServerComponentsByServerId(long id) throws Exception {
		if (logger.isDebug()) {
			debug("getServerComponentByServerId() invoked");
		}

		JdbcDbOperation dbOperation = getServerComponentByServerIdDbOper(id);
		List<com.ibm.cc.model.ServerComponent> sc = (List<com.ibm.cc.model.ServerComponent>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServerComponentByServerId() returning");
		}
		return sc;
	}

}
