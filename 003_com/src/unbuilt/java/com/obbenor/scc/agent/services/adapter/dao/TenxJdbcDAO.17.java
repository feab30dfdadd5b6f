package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.util.EntityUtil;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * JDBC data access for CC_SERVER rows and event queries. Each public method builds a
 * JdbcDbOperation and runs it through the inherited executeQuery or executeUpdate.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);
	
	private static final String GET_EPS_REASSIGNABLE_SERVERS_SQL;
	private static final String GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL;

	@Override
	public List<Server> getReassignableServers(long crashedEpID) throws Exception {
		if (logger.isDebug()) {
			debug("getReassignableServers() invoked");
		}
		JdbcDbOperation dbOperation = getReassignableServersDbOper(crashedEpID);
		// The command returns an empty list when no row matches, so callers get an empty list
		// rather than null.
		List<Server> result = (List<Server>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getReassignableServers() returning");
		}
		return result;
	}

	/**
	 * The command uses the connection it is given and closes only its own statement and result
	 * set. The connection stays with the caller.
	 */
	JdbcDbOperation getReassignableServersDbOper(final long crashedEpID) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Server> servers = new ArrayList<Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// Both SQL variants bind exactly one parameter, the crashed processor id.
					pstmt = connection.prepareStatement((TenxJdbcDAO.this.isMSSQL()) ? GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL : GET_EPS_REASSIGNABLE_SERVERS_SQL);
					pstmt.setLong(1, crashedEpID);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return servers;
			}
			public String getExecuteUpdateSql() {
				// This renders the statement with its bound value appended, e.g. id 7 gives "...
				// (7)". It is descriptive text, not runnable SQL.
				return ((TenxJdbcDAO.this.isMSSQL()) ? GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL : GET_EPS_REASSIGNABLE_SERVERS_SQL) + " (" + crashedEpID + ")";
			}
		};
	}

	@Override
	public List<Event> getEvents(String sql, Set<Attribute> moreFields) throws Exception {
		if (logger.isDebug()) {
			debug("getEvents() invoked with: " + sql + " and moreFields: " + moreFields);
		}
		JdbcDbOperation dbOperation = getEventsDbOper(sql, moreFields);
		List<Event> events = (List<Event>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getEvents() returning");
		}
		return events;
	}

	JdbcDbOperation getEventsDbOper(final String sql, final Set<Attribute> moreFields) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Event> events = new ArrayList<Event>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The SQL runs exactly as passed, with no parameters bound. Its result must
					// contain every column read below, including SERIAL_NUM, or the getter throws
					// SQLException.
					pstmt = connection.prepareStatement(sql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Event e = new Event();
						e.setEventId(rs.getLong("EVENT_ID"));
						e.setNodeId(rs.getString("NODE_ID"));
						e.setNodeType(rs.getString("NODE_TYPE"));
						e.setNodeName(rs.getString("NODE_NAME"));
						e.setOrigNode(rs.getString("ORIG_NODE"));
						e.setProcId(rs.getString("PROC_ID"));
						e.setDateTime(rs.getString("DATE_TIME"));
						e.setSubmittedBy(rs.getString("SUBMITTER"));
						e.setType(rs.getString("EVENT_TYPE"));
						e.setRetCode(rs.getString("RET_CODE"));
						e.setDirection(rs.getString("XFER_DIRECTION"));
						// getLong yields 0 for a NULL column, so a missing size reads as 0.
						e.setFileSize(rs.getLong("FILE_SIZE"));
						e.setSourceFile(rs.getString("SOURCE_FILE"));
						e.setDestFile(rs.getString("DEST_FILE"));
						e.setXmlString(rs.getString("XML_STRING"));
						e.setStepName(rs.getString("STEP_NAME"));
						e.setProcName(rs.getString("PROC_NAME"));
						e.setSeqNum(rs.getLong("SEQ_NUM"));
						// Only "Y" in any case marks a transfer. NULL or any other value gives
						// false.
						e.setTransfer("Y".equalsIgnoreCase(rs.getString("XFER")));
						e.setTagXml(rs.getString("TAG_XML"));
						e.setMsgId(rs.getString("MSG_ID"));
						e.setShortMsg(rs.getString("SHORT_MSG"));
						e.setCcName(rs.getString("CC_NAME"));
						
						// additional fields are read only for events that carry a serial number
						long serialNum = rs.getLong("SERIAL_NUM");
						// getLong returns 0 for a NULL SERIAL_NUM, so such rows count as having no
						// serial number.
						if (serialNum > 0) {
							e.setSerialNum(serialNum);
							TenxJdbcDAO.setEventAdditionalFields(e, moreFields, rs);
						}
						events.add(e);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return events;
			}
			public String getExecuteUpdateSql() {
				return sql;
			}
		};
	}

	/**
	 * Copies the extra attributes from the current row onto the event. It returns silently on a
	 * null event, set or result set, or on an empty set. Because the try wraps the whole loop, the
	 * first failing column stops the remaining attributes and is only logged.
	 */
	private static void setEventAdditionalFields(Event e, Set<Attribute> moreFields, ResultSet rs) {
		if ((e == null) || (moreFields == null) || (moreFields.size() == 0) || (rs == null)) {
			return;
		}
		// These start as "?" so the error log still prints something if the failure comes before
		// the first attribute is read.
		String attrName = "?";
		String col = "?";
		try {
			for (Attribute attribute: moreFields) {
				if (attribute == null) { 
					continue; 
				}
				attrName = attribute.getName();
				col = EntityUtil.getAttributeDBColumn(attribute);
				if (StringUtils.isEmpty(attrName) || StringUtils.isEmpty(col)
						|| defaultEventFields.contains(col)) {
					continue;
				}
				if (attribute.isNumeric()) {
					// A NULL numeric column is stored as 0, not null.
					e.setValue(attrName, rs.getLong(col));
				} else if (attribute.isDate()) {
					e.setValue(attrName, rs.getDate(col));
				} else {
					e.setValue(attrName, rs.getString(col));
				}
			}
		} catch (Throwable t) {
			logger.error("setEventAdditionalFields() failed to set Event entity attribute "
					+ attrName + " from DB col " + col + " for " + e, t);
		}
	}

	private static final List<String> defaultEventFields;

	@Override
	public List<Server> getServersToAssignBack(final long startedEpID) throws Exception {
		if (logger.isDebug()) {
			debug("getReassignableServers() invoked");
		}
		JdbcDbOperation dbOperation = getServersToAssignBackDbOper(startedEpID);
		List<Server> result = (List<Server>) executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getReassignableServers() returning");
		}
		return result;
	}

	JdbcDbOperation getServersToAssignBackDbOper(final long startedEpID) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				List<Server> servers = new ArrayList<Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// The MSSQL text differs only by the (NOLOCK) hint. getExecuteUpdateSql
					// repeats both strings, so any edit must be made in both places.
					pstmt = connection.prepareStatement((TenxJdbcDAO.this.isMSSQL())
							? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
									+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
									+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
									+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
									+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
									+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
									+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
										"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))" :
							"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
									+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
									+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
									+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
									+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
									+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
									+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
										"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))");
					// The same id is bound twice. This selects servers assigned to this processor
					// whose active processor is another one or none.
					pstmt.setLong(1, startedEpID);
					pstmt.setLong(2, startedEpID);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
				return servers;
			}
			public String getExecuteUpdateSql() {
				// For id 42 this yields the SELECT text followed by " (42, 42)".
				return ((TenxJdbcDAO.this.isMSSQL()) ?
					"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
							+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
							+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
							+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
							+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
							+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
							+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
								"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))" :
					"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
							+ "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, "
							+ "STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
							+ "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
							+ "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, "
							+ "USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, "
							+ "REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND " +
								"((ACTIVE_EVENT_PROCESSOR_ID IS NULL) OR (ACTIVE_EVENT_PROCESSOR_ID <> ?))") + " (" + startedEpID + ", " + startedEpID + ")";
			}
		};
	}

	@Override
	public void updateHeartbeat(long serverID, String serverName) throws Exception {
		if (logger.isDebug()) {
			debug("updateHeartbeat() invoked");
		}
		JdbcDbOperation dbOperation = updateHeartbeatDbOper(serverID);
		if (logger.isDebug()) {
			debug(">>>> updateHeartbeat for " +serverName +"-" + serverID + " about to invoke executeUpdate()");
		}
		executeUpdate(dbOperation);
		if (logger.isDebug()) {
			debug("updateHeartbeat for " +serverName +"-" + serverID + " back from invoking executeUpdate() and now about to invoke generateServerUpdateClusterEvent()");
		}
		Server s = new Server();
		s.setId(serverID);
		s.setName(serverName);		
		// The event Server carries only id and name. The flag is false here, while deleteServer
		// passes true.
		insertServerUpdateClusterEvent(s, false);
		if (logger.isDebug()) {
			debug("<<<< updateHeartbeat for " +serverName +"-" + serverID + " back from invoking generateServerUpdateClusterEvent()");
		}
		if (logger.isDebug()) {
			debug("updateHeartbeat() complete");
		}
	}

	JdbcDbOperation updateHeartbeatDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			// This holds the time used by the last executeUpdate so the rendered text shows the
			// same value. It stays 0 if rendered before execution.
			long now;
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				// One clock reading feeds both columns, so LAST_CHECKIN and MODIFICATION_DATE are
				// always equal after this update.
				now = System.currentTimeMillis();
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?");
					TenxJdbcDAO.setTimestamp(pstmt, 1, Long.valueOf(now));
					TenxJdbcDAO.setTimestamp(pstmt, 2, Long.valueOf(now));
					pstmt.setLong(3, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET LAST_CHECKIN = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ? (" + now + ", " + now + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void setConnectionInfo(final long serverID, final String hostName, final Integer port, final String secureHostName, final Integer securePort,
			final String buildVersion) throws Exception {
		if (logger.isDebug()) {
			debug("setConnectionInfo() invoked");
		}
		JdbcDbOperation dbOperation = setConnectionInfoDbOper(serverID, hostName, port, secureHostName, securePort, buildVersion);
		executeUpdate(dbOperation);
		if (logger.isDebug()) {
			debug("setConnectionInfo() complete");
		}
	}

	JdbcDbOperation setConnectionInfoDbOper(final long serverID, final String hostName, final Integer port, final String secureHostName,
			final Integer securePort, final String buildVersion) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection
							.prepareStatement("UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ?");
					// Widths 255, 255 and 20 travel with the three string values. Port values are
					// Integer and may be null when passed to setLong.
					TenxJdbcDAO.setString(pstmt, 1, 255, hostName);
					TenxJdbcDAO.setLong(pstmt, 2, port);
					TenxJdbcDAO.setString(pstmt, 3, 255, secureHostName);
					TenxJdbcDAO.setLong(pstmt, 4, securePort);
					TenxJdbcDAO.setString(pstmt, 5, 20, buildVersion);
					pstmt.setLong(6, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, SERVER_BUILD_VERSION = ? WHERE SERVER_ID = ? (" +
						hostName + ", " + port + ", " + secureHostName + ", " + securePort + ", " + buildVersion + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void setTimezoneInfo(final long serverID, final Timezone timezone) throws Exception {
		if (logger.isDebug()) {
			debug("setTimezoneInfo() invoked");
		}
		JdbcDbOperation dbOperation = setTimeZoneInfoDbOper(serverID, timezone);
		executeUpdate(dbOperation);
		// The cluster event is raised only after the update returns without throwing.
		generateServerUpdateClusterEvent(serverID, false);
		if (logger.isDebug()) {
			debug("setTimezoneInfo() complete");
		}
	}

	JdbcDbOperation setTimeZoneInfoDbOper(final long serverID, final Timezone timezone) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ?");
					// A null timezone writes NULL into TIMEZONE_ID.
					TenxJdbcDAO.setString(pstmt, 1, 100, (timezone == null) ? null : timezone.getId());
					pstmt.setLong(2, serverID);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET TIMEZONE_ID = ? WHERE SERVER_ID = ? (" + ((timezone == null) ? null : timezone.getId()) + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	@Override
	public void deleteServer(com.ibm.cc.model.Server server) throws Exception {
		if (logger.isDebug()) {
			debug("deleteServer() invoked");
		}
		// server must be non-null. The row operation runs first, then the passed object is flagged
		// as logically deleted, so the event inserted next carries that flag.
		JdbcDbOperation dbOperation = deleteServerDbOper(server.getId());
		executeUpdate(dbOperation);
		server.setLogicallyDeleted(true);
		insertServerUpdateClusterEvent(server, true);
		if (logger.isDebug()) {
			debug("deleteServer() complete");
		}
	}
	
}
