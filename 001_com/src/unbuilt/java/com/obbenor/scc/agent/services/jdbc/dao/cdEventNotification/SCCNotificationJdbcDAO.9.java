package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and runs the JDBC commands that read event XML and statistics from EVENTS and close
 * alerts in EVENTS and EVENTS_EXT. Each JdbcDbOperation is built by one method and run through
 * executeQuery.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	// Logger for this class
	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

	/**
	 * Every call to updateEventsExtSLCDbOper overwrites this field. The returned command gets its
	 * SQL through the constructor argument, but its getExecuteUpdateSql reads this field when it
	 * is called, so it shows the text from the latest build on this DAO.
	 */
	private String QUERY_TO_EXECUTE;

	/**
	 * Update the EVENTS table setting ALERT_DELETED to "Y" for the open alerts of
	 * the given SLC instance up to the given source event id
	 */
	JdbcDbOperation updateEventsSLCDbOper(final String user, final long slcSourceEventId, final long slcInstanceId,
			final String description, final String ccName) {

		// Parameter order is 1 user, 2 description, 3 update time, 4 source event id, 5 SLC
		// instance id. It must match the placeholders below.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(description);
		// ALERT_UPD_TIME is stored as epoch milliseconds.
		conjunctions.add(new Long(System.currentTimeMillis()));
		// The "<=" test marks every open alert of the instance up to and including this source
		// event, not just one.
		conjunctions.add(new Long(slcSourceEventId));
		conjunctions.add(new Long(slcInstanceId));

		return new AbstractDatabaseCommand(
				"UPDATE EVENTS " + "SET ALERT_DELETED = 'Y', " + "ALERT_DELETED_BY = ?, " + "ALERT_DESC = ?, "
						+ "ALERT_UPD_TIME = ? " + "WHERE SLC_SRC_EVENT_ID <= ? " + "AND SLC_INSTANCE_ID = ? "
						+ "AND ALERT IS NOT NULL " + "AND ALERT_DELETED IS NULL ",
				conjunctions) {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// A null user or description is bound again as a typed VARCHAR NULL on the
					// prepared statement before it runs.
					if (user == null) {
						pstmt.setNull(1, Types.VARCHAR);
					}
					if (description == null) {
						pstmt.setNull(2, Types.VARCHAR);
					}
					return pstmt.executeUpdate();
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS " + "SET ALERT_DELETED = 'Y', " + "ALERT_DELETED_BY = ?, " + "ALERT_DESC = ?, "
						+ "ALERT_UPD_TIME = ? " + "WHERE SLC_SRC_EVENT_ID <= ? " + "AND SLC_INSTANCE_ID = ? "
						+ "AND ALERT IS NOT NULL " + "AND ALERT_DELETED IS NULL ";
			}
		};

	}
	
	/**
	 * These checks ask JdbcConfiguration about the database type given by the superclass. Only the
	 * MySQL check changes any SQL shown here.
	 */
	private boolean isMySQL() {
		if (JdbcConfiguration.isMY_SQL(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	private boolean isMSSQL() {
		if (JdbcConfiguration.isMSSQL(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	private boolean isOracle() {
		if (JdbcConfiguration.isOracle(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	private boolean isDB2() {
		if (JdbcConfiguration.isDB2(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	private boolean isDB2zOS() {
		if (JdbcConfiguration.isDB2zOS(super.getDbType())) {
			return true;
		}
		return false;
	}

	/**
	 * Update the EVENTS_EXT table setting ALERT_DELETED to "Y" for the open alerts
	 * of the given DVG that belong to the given SLC instance up to the given source
	 * event id
	 */
	JdbcDbOperation updateEventsExtSLCDbOper(final String user, final long slcSourceEventId, final long slcInstanceId,
			final String dvgName, final String ccName) {

		// Parameter order is 1 user, 2 update time, 3 DVG, 4 source event id, 5 SLC instance id.
		// It must match the placeholders in both query forms.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(dvgName);
		conjunctions.add(new Long(slcSourceEventId));
		conjunctions.add(new Long(slcInstanceId));

		// Both forms bind the same five parameters in the same order, so one conjunctions list
		// serves either database type.
		if(isMySQL()) {
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT, EVENTS "
				+ "SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?  "
				+ "WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID " 
				+ "AND EVENTS_EXT.DVG = ? "
				+ "AND EVENTS.SLC_SRC_EVENT_ID <= ? "
				+ "AND EVENTS.SLC_INSTANCE_ID = ? "
				+ "AND EVENTS_EXT.ALERT IS NOT NULL " 
				+ "AND EVENTS_EXT.ALERT_DELETED IS NULL ";
		} else {
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT "
				+ "SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " 
				+ "WHERE EVENTS_EXT.EVENT_ID IN (" 
				+ "SELECT EVENTS.EVENT_ID "
				+ "FROM EVENTS  " 
				+ "WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID " 
				+ "AND EVENTS_EXT.DVG = ? "
				+ "AND EVENTS.SLC_SRC_EVENT_ID <= ? "
				+ "AND EVENTS.SLC_INSTANCE_ID = ? "
				+ "AND EVENTS_EXT.ALERT IS NOT NULL " 
				+ "AND EVENTS_EXT.ALERT_DELETED IS NULL)";
		}

		// The query text is fixed when the command is built, so later changes to the field do not
		// alter what this command prepares.
		return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Only the user can be null here. The DVG name, time and ids are bound as
					// prepared.
					if (user == null) {
						pstmt.setNull(1, Types.VARCHAR);
					}
					return pstmt.executeUpdate();
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
			}
		};
	}

	/**
	 * Retrieve the event ids returned by the given query for the given DVG
	 * 
	 * @param baseQuery
	 * @param dvgName
	 */
	JdbcDbOperation retrieveAlertsExtEventId(final String baseQuery, final String dvgName, final String ccName) {
		// The count given here is one more than AlertHistory.getMaxOpenAlerts(). With a max of 50,
		// up to 51 ids come back, so a list longer than the max shows the max was exceeded.
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery,
				AlertHistory.getMaxOpenAlerts() + 1);

		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					// baseQuery must take the DVG name as its only parameter.
					pstmt.setString(1, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						// Null or empty ids are logged and skipped, so the list can be shorter
						// than the number of rows read.
						if (eventId != null && eventId.length() >= 1) {
							result.add(eventId);
						} else {
							logger.warn("NULL or Empty Event ID String returned");
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}

	JdbcDbOperation retrieveMoreAlertsEventId(final String baseQuery, final String ccName, final long event_id) {
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery,
				AlertHistory.getMaxOpenAlerts() + 1);

		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					// baseQuery must take the event id as its only parameter.
					pstmt.setLong(1, event_id);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						if (eventId != null && eventId.length() >= 1) {
							result.add(eventId);
						} else {
							logger.warn("NULL or Empty Event ID String returned");
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}

	/**
	 * Retrieve the event ids returned by the given query for the given event id
	 * and DVG
	 * 
	 * @param baseQuery
	 * @param ccName
	 * @param event_id
	 * @param dvgName
	 */
	JdbcDbOperation retrieveMoreAlertsExtEventId(final String baseQuery, final String ccName, final long event_id,
			final String dvgName) {
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery,
				AlertHistory.getMaxOpenAlerts() + 1);

		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					// baseQuery must take the event id as parameter 1 and the DVG name as
					// parameter 2.
					pstmt.setLong(1, event_id);
					pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						if (eventId != null && eventId.length() >= 1) {
							result.add(eventId);
						} else {
							logger.warn("NULL or Empty Event ID String returned");
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}

	@Override
	public String retrieveEventXML(String eventId, String ccName) throws Exception {
		JdbcDbOperation dbOperation = retrieveEventXMLdbOper(eventId, ccName);
		// Returns null when no event has this id.
		Object result = executeQuery(dbOperation);
		return (String) result;
	}

	JdbcDbOperation retrieveEventXMLdbOper(final String eventId, final String ccName) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				String result = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// XML_STRING must stay column 1, because it is read by index and the other
					// columns are merged into it by name. Only the first matching row is used, and
					// with no row the result is null.
					pstmt = connection.prepareStatement("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?");
					pstmt.setString(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						result = rs.getString(1);
						String alert = rs.getString("ALERT");
						// Adding Event Data to EventXml String
						result = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, result);
						/*
						 * If this is a alert event, then update activeAlert element
						 */
						if (alert != null) {
							// activeAlert is rewritten only for alert rows. For other events it
							// stays as addColumnDataToXml left it.
							String alertDeleted = rs.getString("ALERT_DELETED");
							String activeAlert = "true";
							// Only "Y", in any case, marks the alert inactive. A null or any other
							// value leaves activeAlert "true".
							if (alertDeleted != null && alertDeleted.equalsIgnoreCase("Y")) {
								activeAlert = "false";
							}
							StringBuilder activeAlerts = new StringBuilder(activeAlert);
							result = XMLUtil.changeElement(result, "activeAlert", activeAlerts.toString());
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";
			}
		};
	}

	/**
	 * Build the event list for the in statement
	 */
	private String buildEventList(List eventIds) {
		// Joins the ids with ", " and adds no quotes. For example, ["7", "9", "12"] gives "7, 9,
		// 12" and an empty list gives "". The ids go into the SQL text as they are, so each one
		// must already read as a SQL literal.
		StringBuffer eventIdSB = new StringBuffer();
		boolean firstTime = true;

		for (Iterator eventIter = eventIds.iterator(); eventIter.hasNext();) {
			String eventId = (String) eventIter.next();
			if (!firstTime) {
				eventIdSB.append(", ");
			}
			firstTime = false;

			eventIdSB.append(eventId);
		}

		String eventIdStr = eventIdSB.toString();
		return eventIdStr;
	}

	/**
	 * If the number of events is greater than 1000 then we need to format the query
	 * to get events.
	 *
	 * (EVENT_ID in ( ..... 1000 events) or EVENT_ID in (..up to 1000))
	 * 
	 * @param eventIds
	 */
	private String buildEachEventList(List eventIds) {
		// Splits the ids into groups of at most 1000, since Oracle allows at most 1000 items in
		// one IN list. For example, 2500 ids give " EVENT_ID IN (ids 0-999) OR EVENT_ID IN (ids
		// 1000-1999) OR EVENT_ID IN (ids 2000-2499) ". An empty list gives "".
		StringBuffer eventListSb = new StringBuffer();
		int start = 0;
		int end = 0;

		while (end < eventIds.size()) {
			// The loop condition already keeps end below the size, so start always takes the
			// previous end here.
			start = (end < eventIds.size()) ? end : start;
			// append if end + 1000 < eventIds.size() else append eventIds.size();
			end = ((end + 1000 < eventIds.size()) ? end + 1000 : eventIds.size());
			// start is 0 only for the first group, so "OR" goes before every later group. The
			// trailing space from the earlier ") " separates them.
			if (start != 0) {
				eventListSb.append("OR");
			}
			eventListSb.append(" EVENT_ID IN (");
			eventListSb.append(buildEventList(eventIds.subList(start, end)));
			eventListSb.append(") ");

		}

		return eventListSb.toString();
	}

	/**
	 * This method will truncate the arg if its length is larger that maxLength
	 * 
	 * @param value
	 * @param maxLength
	 */
	private static String truncate(String value, int maxLength) {
		return StringUtil.truncateString(value, maxLength);
	}

	/**
	 * This method will truncate the arg if its length is larger that maxLength
	 * 
	 * @param value
	 * @param maxLength
	 */
	private static String truncateUTF8(String value, int maxLength) {
		return StringUtil.truncateStringUTF8(value, maxLength);
	}

	/**
	 * XML_STRING must be column 1 of the query. This closes only the ResultSet, and the caller
	 * closes the statement.
	 */
	private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
		ArrayList stats = new ArrayList();
		ResultSet rs = pstmt.executeQuery();
		try {
			while (rs.next()) {
				String eventXml = rs.getString(1);
				eventXml = addColumnDataToXml(rs, eventXml);
				stats.add(eventXml);
			}
		} finally {
			close(rs);
		}
		return stats;
	}

	/**
	 * Get statistics from the EVENT table
	 * 
	 * @param nodeId
	 * @param pName
	 * @param pNumber
	 * @param fromTime
	 * @param toTime
	 * @throws NodeServiceException
	 */
	@Override
	public List getStats(String nodeId, String pName, String pNumber, String fromTime, String toTime)
			throws NodeServiceException {
		try {
			JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
			List stats = (List) executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			// Any failure, including one from the query itself, is logged and rethrown as CCNS038E
			// with the node id.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber,
			final String fromTime, final String toTime) {
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);
		conjunctions.add(fromTime);
		conjunctions.add(toTime);
		// Parameter order is node id, process name, process number (PROC_ID), from time, to time.
		// DATE_TIME is inclusive at both ends, and rows come back in SERIAL_NUM order.
		return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM", conjunctions) {
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					stats = SCCNotificationJdbcDAO.this.getStats(pstmt, "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM");
				} finally {
					close(pstmt);
				}
				return stats;
			}

			@Override
			public String getExecuteQuerySql() {
				return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM";
			}
		};
	}

	/**
	 * Retrieve the statistics that match the given arrived file key.
	 * 
	 * @param count The max number of rows to retrieve.
	 */
	@Override
	public List getArrivedFileStats(String nodeId, String arrivedFileKey, int count)
			throws NodeServiceException {
		List stats = new ArrayList();
		try {
			// count is passed on unchanged as the row limit.
			JdbcDbOperation dbOperation = getArrivedFileStatsDbOperation(nodeId, arrivedFileKey, count);
			stats = (List) executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			// Failures here use the same CCNS038E message as getStats.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}

	}
}
