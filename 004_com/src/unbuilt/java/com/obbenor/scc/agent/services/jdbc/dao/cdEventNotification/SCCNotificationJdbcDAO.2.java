package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	/**
	 * Lists deleted alerts for one DVG, newest first.
	 */
	private static final String GET_DELETED_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC";
	/**
	 * Newest first; this is the first page for the GET_MORE queries.
	 */
	private static final String GET_OPEN_ALERTS_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC";
	private static final String GET_OPEN_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC";
	/**
	 * Pages backwards: pass the smallest EVENT_ID already returned to get the next older open
	 * alerts.
	 */
	private static final String GET_MORE_OPEN_ALERTS_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? ORDER BY EVENT_ID DESC";
	/**
	 * Unlike the other EVENTS_EXT queries, the EVENT_ID bound comes before DVG here.
	 */
	private static final String GET_MORE_OPEN_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? AND DVG = ? ORDER BY EVENT_ID DESC";
	private static final String GET_EVENT_XML =
		"SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";
	/**
	 * Both DATE_TIME bounds are inclusive, and results are oldest first.
	 */
	private static final String SQL_SELECT_STATS_DATE =
		"SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID";
	private static final String arrivedFileSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";
	private static final String routeSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? AND XML_STRING LIKE '%<FG.ROUTE_KEY>";
	/**
	 * routeSelectStmt stops inside an open LIKE literal and is not valid SQL by itself. Text
	 * placed between it and this suffix completes the pattern, so a key of K1 yields LIKE
	 * '%<FG.ROUTE_KEY>K1</%'. Anything inserted there becomes part of the SQL text, not a bound
	 * parameter.
	 */
	private static final String routeSelectStmt2 = "</%' ORDER BY EVENT_ID DESC";
	private static final String deliverySelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? AND XML_STRING LIKE '%<FG.DELIVERY_KEY>";
	/**
	 * Closes the delivery LIKE pattern in the same way, so a key of K1 yields
	 * '%<FG.DELIVERY_KEY>K1</%'.
	 */
	private static final String deliverySelectStmt2 = "</%' ORDER BY EVENT_ID DESC";
	private static final String selectLastArrivedFiles =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";
	private static final String selectLastRoutes =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY EVENT_ID DESC";
	private static final String selectLastDeliveries =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY EVENT_ID DESC";
	private static final String statsSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ";
	/**
	 * Binds the source event id upper bound first, then the instance id, and covers only open
	 * alerts.
	 */
	private static final String GET_SLC_FROM_INSTANCE_ID =
		"SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID =  ?";
	/**
	 * Alert state comes from EVENTS_EXT for one DVG, while the ids come from EVENTS and are
	 * matched on EVENT_ID.
	 */
	private static final String GET_SLC_FROM_INSTANCE_ID_EXT =
		"SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
	private static final String GET_RULE_FROM_INSTANCE_ID =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
	private static final String GET_RULE_FROM_INSTANCE_ID_EXT =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

	/**
	 * Resumes after a (DATE_TIME, SEQ_NUM) position and binds four values: node, time, sequence,
	 * then the same time again. Rows at the same time are returned only when their SEQ_NUM is
	 * higher, and later times are returned whatever their SEQ_NUM.
	 */
	private static final String SELECT_EVENT_FILE_COUNT_SQL = 
		  "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,"
		+ "SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,"
		+ "SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,"
		+ "ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,"
		+ "FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
		+ "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,"
		+ "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,"
		+ "SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
		+ "TRAP_FLAG,USER_OP_FLAG "
		+ "FROM EVENTS WHERE EVENT_TYPE = 2 AND NODE_ID = ? "
		+ " AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) ORDER BY DATE_TIME";

	private static final String EVENT_ID_IN_CLAUSE = " EVENT_ID IN (";
	private static final String CLOSE_PAREN_CLAUSE = ") ";
	/**
	 * OR_CLAUSE has no surrounding spaces, so spacing must come from the neighbouring fragments.
	 */
	private static final String OR_CLAUSE = "OR";

	/**
	 * The ALERT_DELETED IS NULL guard turns a repeated delete into a zero-row update, so the first
	 * deleter and comment are kept.
	 */
	static final String UPDATE_EVENTS_LINKED =
		"UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? " +
			"AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

	/**
	 * This variant takes no ALERT_DESC, so it binds four values where the EVENTS version binds
	 * five.
	 */
	static final String UPDATE_EVENTS_EXT_LINKED =
		"UPDATE EVENTS_EXT SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND DVG = ? " +
			"AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

	public static boolean DEBUG = false;
	private static int BATCH_INSERT_LIMIT;
	static {
		// Reads the DEBUG_PRE system property, ignoring case; when it is absent, DEBUG is false.
		DEBUG = "true".equalsIgnoreCase(System.getProperty("DEBUG_PRE"));
		// Default batch size, overridden by the running agent's setting when available
		BATCH_INSERT_LIMIT = 100;
		// This runs once, at class load. If no agent exists yet, the limit stays 100 for the JVM's
		// lifetime even if an agent appears later.
		if (SCCAgentContext.getSCCAgent() != null) {
			BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param databaseDelegate  The database delegate.
	 * @param jdbcService  The JDBC service.
	 */
	public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		super(databaseDelegate, jdbcService);
	}

	/**
	 * Constructor.
	 * 
	 * @param databaseDelegate  The database delegate.
	 */
	public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
	}


	/**
	 * Returns a map from EVENT_ID string to SCCComment for every deleted alert. The cast requires
	 * executeQuery to hand back a HashMap.
	 */
	public Map retrieveOldEventAlertComments(String ccName) throws Exception {
		JdbcDbOperation dbOperation = retrieveOldEventAlertCommentsDbOper(ccName);
		Object o = executeQuery(dbOperation);
		Map map = (HashMap)o;
		return map;	
	}
	
	JdbcDbOperation retrieveOldEventAlertCommentsDbOper(final String ccName) {
		final String sql =
			"SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";
		List l = new ArrayList();
		// The empty list means this statement binds no parameters.
		return new AbstractDatabaseCommand(sql, l) {
			public Object executeQuery(Connection connection) throws Exception {
				Map result =  new HashMap();
				PreparedStatement pstmt = null;

				try {
					pstmt             = prepareStatement(connection);
					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						String userId = rs.getString(2);
						String comment = rs.getString(3);
						// getLong returns 0 for SQL NULL, so a missing update time formats as the
						// epoch.
						long time = rs.getLong(4);
						String timeString = SCCNotification.getDateFormat().format(new Date(time));
						SCCComment c = new SCCComment(timeString, userId, comment);
						// Keyed by EVENT_ID as a string; if an id appears twice, the later row
						// replaces the earlier one.
						result.put(eventId, c);
					}			
				}
				finally {
					// The finally block closes the statement even when the query or a row read
					// throws.
					close(pstmt);
				}
				return result;
			}
			public String getExecuteQuerySql() {
				return sql;
			}
		};
	}
	

}
