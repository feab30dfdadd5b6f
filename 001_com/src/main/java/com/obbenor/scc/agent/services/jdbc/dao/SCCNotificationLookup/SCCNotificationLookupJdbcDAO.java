/*
 * Reads monitoring events from the EVENTS table, joined to EVENTS_EXT when a data-view-group (DVG)
 * name narrows the rows. It returns them as XML strings, AlertHistory.EventInfo records,
 * NodeNotification objects or XMLStringPlus rows. Each public method asks a package-level builder
 * for a JdbcDbOperation and passes it to the inherited executeQuery. The builder wraps one SQL
 * text and its bind values, listed in placeholder order, in an anonymous AbstractDatabaseCommand
 * whose executeQuery(Connection) does the JDBC work. Larger reads copy the result into a
 * CachedRowSet and process it in windows sized by the agent's event batch size. The field
 * QUERY_TO_EXECUTE is shared by the DVG builders and read again when their commands run.
 */
package com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCacheManager;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.sql.rowset.CachedRowSet;

/**
 * Two error conventions run through the class. Methods that declare SQLException let it pass
 * through unchanged and wrap anything else as CNCD038E. The statistics methods wrap every failure,
 * SQLException included, as CCNS038E, usually carrying the node id. Every command closes what it
 * opened in a finally block, so a failed query still releases its statement.
 */
public class SCCNotificationLookupJdbcDAO extends RecoverableDAO implements SCCNotificationLookupDAO {
	/**
	 * Class logger for errors, warnings and the query start/finish info lines.
	 */
	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationLookupJdbcDAO.class);
	/**
	 * Separate logger named SqlQueryLog. Each command's finally block writes its SQL text here at
	 * debug level, so the text is logged whether the query succeeded or threw.
	 */
	private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");
	/**
	 * Written by both DVG builders each time they run, and read by their commands when they log
	 * and report their SQL. A command therefore reports the text stored by the most recent DVG
	 * build on this instance, so build and execute one DVG query at a time.
	 */
	private String QUERY_TO_EXECUTE;	
	/**
	 * Decided once when the class loads. It is true only when the system property DEBUG_PRE equals
	 * "true" in any letter case; an absent property gives false, since equalsIgnoreCase(null) is
	 * false.
	 */
	static public boolean DEBUG = false;
	static private final String DEBUG_PRE = "DEBUG_PRE";
    static { DEBUG = "true".equalsIgnoreCase(System.getProperty(DEBUG_PRE));};
	
	/**
	 * Front half of an SLC event query on event types 6 and 66. It ends inside a LIKE literal, so
	 * the text reads front half + group id + back half. For group id G the result contains LIKE
	 * '%<groupId>G</groupId>%'. Because the id is pasted into the SQL text rather than bound, a
	 * quote inside it would change the statement.
	 */
	static final String SQL_SELECT_SLC_EVENTS1 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
						   + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
	                       + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
	  					   + "XFER_DIRECTION,USER_OP_FLAG "	  					   
	 					   + "FROM EVENTS WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE '%<groupId>";
					  
	/**
	 * Back half of the SLC query: it closes the LIKE literal and leaves two placeholders, the
	 * lower and upper DATE_TIME bounds, both inclusive. Rows come newest first; rows with the same
	 * DATE_TIME are ordered by the highest SEQ_NUM first.
	 */
	static final String SQL_SELECT_SLC_EVENTS2 = "</groupId>%' AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
						   

	// The select statements are split into BASE and WHERE parts.  This is because the BASE part can also be used with the AND EXISTS clause
	// to support AlertHistory DVG filtering
	static final String selectSQL1 = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
									+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
									+ "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
									+ "XFER_DIRECTION,USER_OP_FLAG " 
									+ "FROM EVENTS WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";	

	// Selects events without Data View Guide extension filtering.
	static final String selectSQL = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
   	                                + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
  	                                + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
  									+ "XFER_DIRECTION,USER_OP_FLAG " 
  									+ "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";	
	/**
	 * Column label used with getString by name. Every explicit SELECT here also lists XML_STRING
	 * first, so readers that call getString(1) get the same column.
	 */
	static final String XML_STRING = "XML_STRING";

	// Extension and Existence filter WHERE clause
	static final String selectExists = "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?" +
	                                   " AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE" +
	                                   ") ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";

	// base select
	static final String selectCommon = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? ";
	
	// Not currently used; like selectSQL, but selects all columns and filters by DVG
	static final String selectSQLext = selectCommon + selectExists;

	// MySQL variant of selectExists; binds the node ID a second time
	static final String mysqlQuery  = "AND ( NODE_ID, PROC_ID , ORIG_NODE) IN  " +
	                        "( SELECT DISTINCT E2.NODE_ID, E2.PROC_ID, E2.ORIG_NODE FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E2.NODE_ID = ? AND E2.PROC_ID IS NOT NULL) ORDER BY E1.DATE_TIME DESC, " +
	                        "E1.SEQ_NUM DESC";
	
	// Needs EVENT_TYPE = 4, NODE_ID, ..., EVENT_TYPE = 14, NODE_ID, ...
	static final String selectGISProcEndBP = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                               + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                               + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                               + "XFER_DIRECTION,USER_OP_FLAG " 
			                               + "FROM EVENTS WHERE (EVENT_TYPE = ? AND NODE_ID = ?) OR (EVENT_TYPE = ? AND NODE_ID = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') ORDER BY DATE_TIME DESC, SEQ_NUM DESC";	
	
	/**
	 * DVG form of the process-end query. The whole OR is wrapped in parentheses so the appended
	 * AND EXISTS applies to both branches. The binds are 4, node, 14, node, DVG name: the BP
	 * branch takes every type 4 row, and the type 14 branch only rows whose XML contains
	 * <isBP>false</isBP>.
	 */
	static final String selectGISProcEndBPext = "SELECT E1.* FROM EVENTS E1 WHERE ((E1.EVENT_TYPE = ? AND E1.NODE_ID = ?) OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')) " + selectExists;

	/**
	 * Type 14 rows for one node without the isBP restriction; the binds are event type, then node.
	 */
	static final String selectGISProcEndNotBP = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
             		+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
             		+ "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
             		+ "XFER_DIRECTION,USER_OP_FLAG " 
             		+ "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";	
	
	/**
	 * DVG form of the query above; the binds are 14, node, DVG name.
	 */
	static final String selectGISProcEndNotBPext = "SELECT E1.* FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? " + selectExists;
    
	/**
	 * Shared WHERE tail that matches open alerts: ALERT is set and ALERT_DELETED is still NULL for
	 * the given SLC instance.
	 */
	private static final String ALERTS_BY_SLC_INSTANCE_ID =
		" WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
	/**
	 * DVG form of the open-alert tail. The alert flags come from EVENTS_EXT for one DVG, joined to
	 * EVENTS on EVENT_ID; the binds are the SLC instance id, then the DVG name.
	 */
	private static final String ALERTS_BY_SLC_INSTANCE_ID_EXT = 
		" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL " +
		"AND EVENTS_EXT.DVG = ?";

	/**
	 * Selects only EVENT_ID, the single column the alert-id readers take with getString(1).
	 */
	private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID =
		"SELECT EVENT_ID FROM EVENTS "+ALERTS_BY_SLC_INSTANCE_ID;
	/**
	 * Qualifies EVENT_ID with EVENTS_EXT because both joined tables have that column.
	 */
	private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT =
		"SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT "+ALERTS_BY_SLC_INSTANCE_ID_EXT;
	/**
	 * One-row lookup by EVENT_ID for the SLC and rule identifiers that feed
	 * AlertHistory.EventInfo.
	 */
	private static final String GET_EVENTINFO_FROM_EVENT =
		"SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
	/**
	 * Looks up the rule instance id a single DVG holds for an event; it overrides the EVENTS value
	 * when present.
	 */
	private static final String GET_EVENTINFO_EVENT_EXT =
		"SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ";
	
	/**
	 * Five placeholders in this order: node, process name, process id, start and end DATE_TIME,
	 * both inclusive. Rows come in ascending SERIAL_NUM order; that column is used for ordering
	 * but is not selected.
	 */
	private static final String SQL_SELECT_STATS_DATE = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
			+ "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,"
			+ "DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
			+ "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,"
			+ "SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND "
			+ "PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM";

	/**
	 * ArrivedFile step rows for one node and process id, newest first. The second placeholder is
	 * PROC_ID, which receives the arrived-file key.
	 */
	private static final String arrivedFileSelectStmt = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                          + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                                          + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                          + "XFER_DIRECTION,USER_OP_FLAG " 
			                                          + "FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	// the route key pattern is bound as the third parameter
	private static final String routeSelectStmt = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                          + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME," 
			                                          + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                          + "XFER_DIRECTION,USER_OP_FLAG " 
			                                          + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? AND XML_STRING " +
			                                            "LIKE ?";

	/**
	 * Appended after the bound LIKE placeholder so route rows come newest first.
	 */
	private static final String routeSelectStmt2 = " ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	// the delivery key pattern is bound as the third parameter
	private static final String deliverySelectStmt = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                           + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                                           + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                           + "XFER_DIRECTION,USER_OP_FLAG " 
			                                           + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? AND XML_STRING " +
			                                             "LIKE ?";

	/**
	 * Appended after the bound LIKE placeholder so delivery rows come newest first.
	 */
	private static final String deliverySelectStmt2 = " ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	/**
	 * Latest ArrivedFile rows for a node; its only bind is NODE_ID, and the caller's count limits
	 * the rows.
	 */
	private static final String selectLastArrivedFiles =  "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
                                                          + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
                                                          + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
                                                          + "XFER_DIRECTION,USER_OP_FLAG " 
                                                          + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	/**
	 * Latest Route rows for a node; its only bind is NODE_ID.
	 */
	private static final String selectLastRoutes = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                       + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                                       + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                       + "XFER_DIRECTION,USER_OP_FLAG " 
			                                       + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	/**
	 * Latest Delivery rows for a node; its only bind is NODE_ID.
	 */
	private static final String selectLastDeliveries = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                           + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                                           + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                           + "XFER_DIRECTION,USER_OP_FLAG " 
			                                           + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	/**
	 * Every event of one process, in ascending SERIAL_NUM order; the binds are node, process name,
	 * process id.
	 */
	private static final String statsSelectStmt = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			                                    + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
			                                    + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
			                                    + "XFER_DIRECTION,USER_OP_FLAG " 
			                                    + "FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ";


	/**
	 * Open alerts of one SLC instance whose source event id is at most the given one. For example,
	 * a source event id of 500 keeps alerts with SLC_SRC_EVENT_ID 500 or lower. The bind order is
	 * source event id, then instance id.
	 */
	private static final String GET_SLC_FROM_INSTANCE_ID =
		"SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID =  ?";

	/**
	 * DVG form of the lookup above: the alert flags come from EVENTS_EXT for the given DVG. The
	 * binds are source event id, instance id, DVG name.
	 */
	private static final String GET_SLC_FROM_INSTANCE_ID_EXT =
		"SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT IS NOT NULL AND " +
		"EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? " +
		"AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";

	/**
	 * Every EVENTS row that carries the given rule instance id, returning the id with each
	 * EVENT_ID.
	 */
	private static final String GET_RULE_FROM_INSTANCE_ID =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";

	/**
	 * Same lookup against EVENTS_EXT, limited to one DVG.
	 */
	private static final String GET_RULE_FROM_INSTANCE_ID_EXT =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";
	
	/**
	 * Type 2 events for a node after a (DATE_TIME, SEQ_NUM) cursor. It takes rows at the cursor
	 * time with a higher SEQ_NUM, plus rows with any later time. It binds node, time, sequence,
	 * time again, and orders only by DATE_TIME, so rows sharing a time have no set order among
	 * themselves.
	 */
	private static final String SELECT_EVENT_FILE_COUNT_SQL =
		"SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
		"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID," +
		"PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2," +
		"SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_TYPE = " + 
		"2 AND NODE_ID = ?  AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) ORDER BY DATE_TIME";
	
	/**
	 * Counts rows with NODE_TYPE '3' whose XFER is still NULL; these are the rows that
	 * SELECT_XML_PLUS_SQL pages through.
	 */
	private static final String COUNT_XML_PLUS_SQL =
		"SELECT COUNT(*) FROM EVENTS WHERE NODE_TYPE = '3' AND XFER IS NULL";
	/**
	 * Pages through the same NODE_TYPE '3', null-XFER rows after a (DATE_TIME, SEQ_NUM) cursor.
	 * Unlike the file-count query it orders by both columns, so the last row of one page gives the
	 * cursor for the next page.
	 */
	private static final String SELECT_XML_PLUS_SQL =
		"SELECT EVENT_ID, DATE_TIME, SEQ_NUM, PART_KEY, XML_STRING, EVENT_TYPE, FILE_SIZE FROM EVENTS WHERE ((DATE_TIME = ? AND SEQ_NUM > ?) "+
		"OR (DATE_TIME > ?)) AND NODE_TYPE = '3' AND XFER IS NULL ORDER BY DATE_TIME, SEQ_NUM";
	
	/**
	 * Create a <code>SCCNotificationLookupJdbcDAO</code> object.
	 * @param databaseDelegate The implementation of <code>DatabaseDelegate</code>
	 * to use to get connections to use in queries.
	 */
	public SCCNotificationLookupJdbcDAO (DatabaseDelegate databaseDelegate) {
		// The superclass keeps the delegate; this instance then gets its own NoOpExceptionHandler
		// and RetryHandler, both installed before any query can run.
		super(databaseDelegate);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}
	
	/**
	 * Same setup as the one-argument constructor, except that the JDBCService is also passed to
	 * RecoverableDAO.
	 */
	public SCCNotificationLookupJdbcDAO (DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		super(databaseDelegate, jdbcService);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}
	
	/**
	 * Retrieves the SLC Events within the given date range.
	 * 
	 * @param slcID
	 *            The SLC ID to query for.
	 * @param startRange
	 *            The start date, inclusive.
	 * @param endRange
	 *            The end date, inclusive.
	 * @return A <code>List<String></code> in order of date desc containing the SLC Events,
	 * 		or an empty list if no events are found.
	 * @throws SQLException If any errors occur.
	 */
	public List<String> retrieveSlcEvents(String slcID, Date startRange, Date endRange, int maxActivities) throws SQLException, NodeServiceException {
		// Converts the Date bounds to strings, builds the command, runs it and returns the
		// collected XML strings. Any SQLException reaches the caller unchanged; other failures
		// become a logged CNCD038E NodeServiceException.
		try {
			// The pattern has two spaces between date and time, and formatting is in UTC. For
			// example, new Date(0) becomes "1970/01/01  00:00:00.000". A new formatter is made on
			// each call because SimpleDateFormat keeps mutable state.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			JdbcDbOperation dbOperation = retrieveSlcXmlDbOper(slcID, dateFormat.format(startRange), dateFormat.format(endRange), maxActivities);
			// The command returns a List of XML strings as Object, hence the unchecked cast.
			Object result = executeQuery(dbOperation);
			return (List<String>)result;
		} catch (SQLException ex) {
			// rethrow so it can be examined
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	/**
	 * Unlike the split constants above, this query binds the group-id pattern as a placeholder.
	 * The bind order is the pattern, then the start bound, then the end bound. The same maxRows
	 * goes both into the SQL rewrite and into setMaxRows on the statement.
	 */
	JdbcDbOperation retrieveSlcXmlDbOper(	final String slcID,
								 			final String startRange,
								 			final String endRange,
								 			final int maxRows) {
								     	  							   
		String  selectSQL3 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			   				+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
               				+ "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,"
               				+ "XFER_DIRECTION,USER_OP_FLAG " 
               				+ "FROM EVENTS WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
		// The statement text is computed once here. The command executes it, logs it and returns
		// it from getExecuteQuerySql, so all three see the same SQL.
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL3, maxRows);
		List<String> conjunctions = new ArrayList< String >();
		// LIKE rules apply to the id: for "SLC1" the pattern %<groupId>SLC1</groupId>% matches any
		// XML holding that exact element. A % or _ inside the id acts as a wildcard.
		conjunctions.add("%<groupId>" + slcID + "</groupId>%");
		conjunctions.add(startRange);
		conjunctions.add(endRange);
		return (new AbstractDatabaseCommand(statement, conjunctions) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List<String> result = new ArrayList<String>();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					// Also caps the rows on the JDBC side; setMaxRows takes 0 to mean no cap.
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						// Each row's XML is passed with the live ResultSet to addColumnDataToXml,
						// and the returned string is what is collected. The row must still be
						// current at this point, so nothing may advance rs between these two
						// lines.
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(statement);
					}
					// Closes only the statement; the ResultSet opened from it is not closed
					// separately here.
					close(pstmt);
				}
			}
			
			public String getExecuteQuerySql() {
				return statement;
			}			
		});
				 
	}

	/**
	 * Retrieves the FileAgent Activity List with <code>fileAgentName</code>.
	 * 
	 * @param fileAgentName
	 *            The FileAgent Name to query for.
	 * @return A <code>List</code> containing the CNC activities,
	 * 		or an empty list if no events are found.
	 * @throws SQLException If any errors occur.
	 */
	public List<String> retrieveFileAgentActivities(String fileAgentName, String nodeId, String ccName, int maxRows) throws SQLException, NodeServiceException {
		// Event type 12 rows submitted by the named file agent on one node, returned as XML
		// strings newest first, with at most maxRows rows.
		try {
			JdbcDbOperation dbOperation = retrieveXmlDbOper( fileAgentName, nodeId, ccName, maxRows);
			Object result = executeQuery(dbOperation);
			return (List<String>)result;
		} catch (SQLException ex) {
			// rethrow so it can be examined
			throw ex;
		 } catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation retrieveXmlDbOper(	final String fileAgentName, final String nodeId,
								 final String ccName,
								 final int maxRows) {
		// Node first, then agent name, matching NODE_ID = ? AND SUBMITTER = ? in selectSQL1.
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(fileAgentName);
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL1, maxRows);
		return (new AbstractDatabaseCommand(statement, conjunctions) {
		
			public Object executeQuery(Connection connection) throws Exception {
				List<String> result = new ArrayList<String>();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(statement);
					}
					close(pstmt);
				}
			}
		
			public String getExecuteQuerySql() {
				return statement;
			}			
		});
	}
		 
	/**
	 * Retrieves the Events with type <code>event</code> and node ID <code>nodeId</code>.
	 * 
	 * @param dvgName
	 *            The Name of the DVG for additional event filtering
	 * @param eventType
	 *            The type of notification event.
	 * @param nodeId
	 *            The node that generated the event.
	 * @return a List of Strings (XML docs)
	 * @throws SQLException If any errors occur.
	 */
	public Object retrieveXml_OBSOLETE(String dvgName, int eventType, String nodeId, int nodeType, String ccName, int maxRows) throws SQLException, NodeServiceException{
		// Chooses the plain or DVG builder of the streaming variant depending on whether dvgName
		// is null. It shares the exception handling of retrieveXml, but its commands read rows
		// straight from the ResultSet without the cached batching.
		try {
			JdbcDbOperation dbOperation = null;
			if (dvgName == null) {
				dbOperation = retrieveXmlDbOper_OBSOLETE(eventType, nodeId, nodeType, ccName, maxRows);
			} else {
				dbOperation = retrieveXmlDbOper_OBSOLETE(dvgName, eventType, nodeId, nodeType, ccName, maxRows);
			}
			Object result = executeQuery(dbOperation);
			return result;
        } catch (SQLException ex) {
            // rethrow so it can be examined
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}
	/**
	 * Entry point for events of one type from one node. A null dvgName selects the plain EVENTS
	 * query; otherwise the EXISTS or MySQL IN filter restricts the rows to processes seen in that
	 * DVG. The result is a List of XML strings as Object.
	 */
	public Object retrieveXml(String dvgName, int eventType, String nodeId, int nodeType, String ccName, int maxRows) throws SQLException, NodeServiceException{
		try {
			JdbcDbOperation dbOperation = null;
			if (dvgName == null) {
				dbOperation = retrieveXmlDbOper(eventType, nodeId, nodeType, ccName, maxRows);
			} else {
				dbOperation = retrieveXmlDbOper(dvgName, eventType, nodeId, nodeType, ccName, maxRows);
			}
			Object result = executeQuery(dbOperation);
			return result;
        } catch (SQLException ex) {
            // rethrow so it can be examined
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}

	/**
	 * Builds the non-DVG event read. The rows are copied into a CachedRowSet and then processed in
	 * windows of the agent's event batch size. One EventCacheManager serves each window while its
	 * rows are enriched.
	 */
	JdbcDbOperation retrieveXmlDbOper(	final int eventType, final String nodeId, final int nodeType,
								 final String ccName,
								 final int maxRows) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(eventType));
		conjunctions.add(nodeId);
 	   	final String selectSQLa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL, maxRows);
		return (new AbstractDatabaseCommand(selectSQLa, conjunctions) {
		
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					// A forward-only, read-only cursor is enough here, because populate reads the
					// result exactly once before any random access.
					pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					pstmt.setMaxRows(maxRows);
					rs = pstmt.executeQuery();
					// CachedRowSetImpl is the JDK's internal com.sun.rowset implementation. After
					// populate copies every row into memory, rs is closed at once and later access
					// goes through crs with absolute positioning.
					crs = new CachedRowSetImpl();
					crs.populate(rs);
					rs.close();
					// process the cached rows in batches of the agent's event batch size
					int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
					int startInx = 1;
					// Window end is start + batch − 1, clipped to the row count. Batch 100 over
					// 250 rows gives windows 1–100, 101–200, 201–250. With no rows the end is 0,
					// the loop below never runs, and an empty list is returned. The loop only
					// moves forward when the batch size is at least 1.
					int endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					while (startInx <= crs.size()) {
						// Built over the current window only and passed with every row in it, so
						// per-window data is gathered once per window rather than once per row.
						EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
						for (int i=startInx;i <= endInx;i++) {
							// Row positions in a CachedRowSet start at 1, which is why the window
							// counters start at 1 and end inclusively.
							crs.absolute(i);
							String notificationXML = crs.getString(XML_STRING);
							notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
							result.add(notificationXML);
						}
						// Starts the next window just past the previous one; once startInx passes
						// crs.size() the outer loop ends.
						startInx = endInx + 1;
						endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					}	
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectSQLa);
					}
					// The cached set, the already-closed ResultSet and the statement are closed in
					// that order. This also runs when populate or enrichment throws partway
					// through.
					close(crs);
					close(rs);
					close(pstmt);
			    }
			}

			public String getExecuteQuerySql() {
					return selectSQLa;
			}
		});
	}
	
	/**
	 * Same query and bind order as the non-DVG builder, but rows are enriched straight from the
	 * ResultSet, with no cached copy and no batching.
	 */
	JdbcDbOperation retrieveXmlDbOper_OBSOLETE(	final int eventType, final String nodeId, final int nodeType,
			 final String ccName,
			 final int maxRows) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Integer(eventType));
		conjunctions.add(nodeId);
		final String selectSQLa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL, maxRows);
		return (new AbstractDatabaseCommand(selectSQLa, conjunctions) {

			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectSQLa);
					}
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return selectSQLa;
			}
		});
	}

	/**
	 * Chooses the DVG query shape by database: MySQL gets the row-value IN subquery, all others
	 * the correlated EXISTS. The chosen text goes through the row-limit rewrite and is stored in
	 * QUERY_TO_EXECUTE, and the command is built from that value.
	 */
	JdbcDbOperation retrieveXmlDbOper(	final String dvgName,
								 final int eventType, final String nodeId, final int nodeType,
								 final String ccName,
								 final int maxRows) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(eventType));
		conjunctions.add(nodeId);
		conjunctions.add(dvgName);
		// The MySQL subquery repeats the node filter with its own placeholder, so nodeId is added
		// a second time to keep four values aligned with four placeholders.
		if (isMySQL()) {
			conjunctions.add(nodeId);
			QUERY_TO_EXECUTE = selectCommon + mysqlQuery;
		}
		else
			QUERY_TO_EXECUTE = selectCommon + selectExists;
		
		QUERY_TO_EXECUTE = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(QUERY_TO_EXECUTE, maxRows);
		
		return (new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					pstmt.setMaxRows(maxRows);
					rs = pstmt.executeQuery();
					crs = new CachedRowSetImpl();
					crs.populate(rs);
					rs.close();
					int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
					int startInx = 1;
					int endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					while (startInx <= crs.size()) {
						EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
						for (int i=startInx;i <= endInx;i++) {
							crs.absolute(i);
							String notificationXML = crs.getString(XML_STRING);
							notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
							result.add(notificationXML);
						}
						startInx = endInx + 1;
						endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					}	
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						// Reads the field, not a local copy, so it logs whatever the latest DVG
						// build on this instance stored there.
						queryLogger.debug(QUERY_TO_EXECUTE);
					}
					close(crs);
					close(rs);
					close(pstmt);
				}
			}
		
			public String getExecuteQuerySql() {
				return QUERY_TO_EXECUTE;
			}			
		});
	}

	/**
	 * Same DVG query selection as the current builder, but reads rows straight from the ResultSet
	 * without cached batches.
	 */
	JdbcDbOperation retrieveXmlDbOper_OBSOLETE(	final String dvgName,
								 final int eventType, final String nodeId, final int nodeType,
								 final String ccName,
								 final int maxRows) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Integer(eventType));
		conjunctions.add(nodeId);
		conjunctions.add(dvgName);
		if (isMySQL()) {
			conjunctions.add(nodeId);
			QUERY_TO_EXECUTE = selectCommon + mysqlQuery;
		}
		else
			QUERY_TO_EXECUTE = selectCommon + selectExists;
		
		QUERY_TO_EXECUTE = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(QUERY_TO_EXECUTE, maxRows);
		
		return (new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
		
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(QUERY_TO_EXECUTE);
					}
					close(pstmt);
				}
			}
		
			public String getExecuteQuerySql() {
				return QUERY_TO_EXECUTE;
			}			
		});
	}
	

	/**
	 * Retrieves the GIS process end events.
	 * 
	 * @param 
	 * 		dvgName name of DVG for filtering (can be null for no filtering)
	 * @param 
	 * 		monitoringBPs (boolean) are we monitoring Bps, if so do a BP specific query, else do another query to support it
	 *@param
	 * 		nodeId nodeId of this node
	 * @return 
	 * 		a List of Strings (XML docs)
	 * 
	 */
	public Object retrieveGISProcEndXml(String dvgName, String nodeId, String ccName, boolean monitoringBPs, int maxRows) 
		throws SQLException, NodeServiceException{
		// monitoringBPs picks between two queries. The BP query reads type 4 rows plus non-BP type
		// 14 rows; the other reads all type 14 rows. A non-null dvgName then switches to the
		// EXISTS-filtered form of the chosen query, giving four possible commands.
		try {
			JdbcDbOperation dbOperation = null;
			if (monitoringBPs) {
				if (dvgName == null)
					dbOperation = retrieveGISProcEndBP(nodeId, ccName, maxRows);
				else
					dbOperation = retrieveGISProcEndBP(dvgName, nodeId, ccName, maxRows);
			}
			else {
				if (dvgName == null)
					dbOperation = retrieveGISProcEndNotBP(nodeId, ccName, maxRows);
				else
					dbOperation = retrieveGISProcEndNotBP(dvgName, nodeId, ccName, maxRows);
			}
			
			Object result = executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
        	// rethrow so it can be examined
        	throw ex;
    	} catch (Exception ex) {
        	NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
        	logger.error(nse);
        	throw nse;
		}
	}

	/**
	 * Four values fill the two parenthesized branches: type 4 and node, then type 14 and node. The
	 * LIKE on <isBP>false</isBP> applies only to the type 14 branch.
	 */
	JdbcDbOperation retrieveGISProcEndBP(	final String nodeId, final String ccName, final int maxRows) {

		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(4));
		conjunctions.add(nodeId);		
		conjunctions.add(new Integer(14));
		conjunctions.add(nodeId);		
		final String selectGISProcEndBPa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectGISProcEndBP, maxRows);
		
		return (new AbstractDatabaseCommand(selectGISProcEndBPa, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectGISProcEndBPa);
					}
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return selectGISProcEndBPa;
			}			
		});
		
	}

	/**
	 * Same four values as the unfiltered BP query, plus the DVG name last for the single
	 * placeholder in selectExists.
	 */
	JdbcDbOperation retrieveGISProcEndBP(	final String dvgName, final String nodeId, final String ccName, final int maxRows) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(4));
		conjunctions.add(nodeId);	
		conjunctions.add(new Integer(14));
		conjunctions.add(nodeId);		
		conjunctions.add(dvgName);
		final String selectGISProcEndBPexta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectGISProcEndBPext, maxRows);

		return (new AbstractDatabaseCommand(selectGISProcEndBPexta, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs =  pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectGISProcEndBPexta);
					}
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return selectGISProcEndBPexta;
			}			
		});
	}

	/**
	 * Two values, type 14 and the node id, matching EVENT_TYPE = ? AND NODE_ID = ?.
	 */
	JdbcDbOperation retrieveGISProcEndNotBP(	final String nodeId, final String ccName, final int maxRows) {

		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(14));
		conjunctions.add(nodeId);
		final String selectGISProcEndNotBPa =  JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectGISProcEndNotBP, maxRows);

		return (new AbstractDatabaseCommand(selectGISProcEndNotBPa, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectGISProcEndNotBPa);
					}
					close(pstmt);
				}
			}
			public String getExecuteQuerySql() {
				return selectGISProcEndNotBPa;
			}			
		});    	
	}

	/**
	 * Type 14, the node id, then the DVG name for the EXISTS subquery.
	 */
	JdbcDbOperation retrieveGISProcEndNotBP(	 final String dvgName, final String nodeId, final String ccName, final int maxRows) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Integer(14));
		conjunctions.add(nodeId);
		conjunctions.add(dvgName);
		final String selectGISProcEndNotBPexta =  JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectGISProcEndNotBPext, maxRows);;
        
		return (new AbstractDatabaseCommand( selectGISProcEndNotBPexta, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while ( rs.next() ) {
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						result.add(notificationXML);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(selectGISProcEndNotBPexta);
					}
					close(pstmt);
				}
			}
			public String getExecuteQuerySql() {
				return selectGISProcEndNotBPexta;
			}			
		});    
	}
	/**
	 * 
	 * @param eventId id of event to get data on
	 * @return AlertHistory.EventInfo that contains
	 *     eventId,  (note that this will be a stringified long)
	 *     slcSourceEventId (long)
	 *     slcInstanceId (long)
	 *     ruleInstanceId (long)
	 * @throws Exception forcing the eventually calling method to deal with it sensibly
	 */
	public AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId,  String dvgName, String ccName)  throws Exception {
		// Without a DVG, the EVENTS lookup is returned as is, and may be null. With a DVG, both
		// tables are queried. The EVENTS_EXT rule instance id replaces the EVENTS one when an
		// EVENTS_EXT row exists. If EVENTS has no row, the EVENTS_EXT result is used, which has
		// only ruleInstanceId and eventId set. If neither table matches, null is returned.
		// Exceptions are not wrapped.
		AlertHistory.EventInfo eventInfo;
		if (dvgName != null) {
			JdbcDbOperation dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
			eventInfo = (AlertHistory.EventInfo) executeQuery(dbOperation);
		
			dbOperation = retrieveEventInfoFromEventExtDbOper(eventId, dvgName, ccName);
			AlertHistory.EventInfo eventInfo2 = (AlertHistory.EventInfo) executeQuery(dbOperation);
			if (eventInfo == null) {
				// Writes a stack trace to standard output, not to the logger.
				System.out.println(Util.stackTrace("UH OH!!! retrieveEventInfoForEvent DID NOT FIND AN ENTRY IN EVENTS for eventId=" + eventId + ", dvgName=" + dvgName));   // shouldn't arrive here
				eventInfo = eventInfo2;
			}
			else {
				if (eventInfo2 != null)
					eventInfo.ruleInstanceId = eventInfo2.ruleInstanceId;
			}
		}
		else {
			JdbcDbOperation dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
			eventInfo = (AlertHistory.EventInfo) executeQuery(dbOperation);
		}
		return eventInfo;
	}

	/**
	 * The conjunctions list is passed to the constructor, but executeQuery prepares the statement
	 * itself and binds the event id by hand.
	 */
	JdbcDbOperation retrieveEventInfoFromEventDbOper(final long eventId,  String ccName) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(eventId));
		return (new AbstractDatabaseCommand(GET_EVENTINFO_FROM_EVENT, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(GET_EVENTINFO_FROM_EVENT);
					pstmt.setLong(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						// getLong yields 0 for SQL NULL, so an event without an SLC or rule id
						// reports 0 in that field.
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(eventId);
					}
					return eventInfo;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(GET_EVENTINFO_FROM_EVENT);
					}
					close(rs);
					close(pstmt);
				}
			}
			public String getExecuteQuerySql() {
				return GET_EVENTINFO_FROM_EVENT;
			}			 
		});
	}

	/**
	 * Binds the event id and the DVG name by hand. A match fills only ruleInstanceId and eventId,
	 * which is all the merge in retrieveEventInfoForEvent reads.
	 */
	JdbcDbOperation retrieveEventInfoFromEventExtDbOper(final long eventId,  final String dvgName, String ccName) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(eventId));
		conjunctions.add(dvgName);

		return (new AbstractDatabaseCommand(GET_EVENTINFO_EVENT_EXT, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(GET_EVENTINFO_EVENT_EXT);
					pstmt.setLong(1, eventId);
					pstmt.setString(2, dvgName);

					rs = pstmt.executeQuery();
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(eventId);
					}
					return eventInfo;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(GET_EVENTINFO_EVENT_EXT);
					}
					close(rs);
					close(pstmt);
				
				}
			}
			public String getExecuteQuerySql() {
				return GET_EVENTINFO_EVENT_EXT;
			}			 
		});
	}


	/**
	 * True when the configured database type from the superclass is reported as MySQL by
	 * JdbcConfiguration. The DVG builders use it to pick the IN subquery.
	 */
	public boolean isMySQL() {
		if (JdbcConfiguration.isMY_SQL(super.getDbType()))
			return true;
		return false;
	}

	/**
	 * True when JdbcConfiguration reports the configured database type as Oracle.
	 */
	public boolean isOracle() {
		if (JdbcConfiguration.isOracle(super.getDbType()))
			return true;
		return false;
	}

	
	/**
	 * Runs a caller-supplied alert-id query with the DVG name as its only bind value, collecting
	 * column 1 as strings. The limit passed to the rewrite is the open-alert maximum plus one; a
	 * maximum of 50 gives 51.
	 */
	JdbcDbOperation retrieveAlertsExtEventId(String statement1, final String dvgName, String ccName) {
		 final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statement1, (AlertHistory.getMaxOpenAlerts() + 1));
		return (new AbstractDatabaseCommand() {
			public Object executeQuery( Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setString(1, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						// Null or empty ids are skipped with a warning, so the list can be shorter
						// than the number of rows returned.
						if (eventId == null || eventId.length() < 1) {
							logger.warn("NULL or Empty Event ID String returned");
							continue;
						} 
						result.add(eventId);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(statement);
					}
					close(rs);
					close(pstmt);
				}
			}
			public String getExecuteQuerySql() {
				return statement;
			}			
		});
	}

	/**
	 * Like retrieveAlertsExtEventId, but the single bound value is a long event id. The query text
	 * is supplied by the caller and must take exactly that one parameter.
	 */
	JdbcDbOperation retrieveMoreAlertsEventId(String statement1, final String ccName, final long event_id) {
		 final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statement1, (AlertHistory.getMaxOpenAlerts() + 1));
		return (new AbstractDatabaseCommand() {
			public Object executeQuery( Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, event_id);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						if (eventId == null || eventId.length() < 1) {
							logger.warn("NULL or Empty Event ID String returned");
							continue;
						} 
						result.add(eventId);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(statement);
					}					
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return statement;
			}			
		});
	}
	
	/**
	 * Binds the event id first and the DVG name second. Unlike the other two alert-id builders, it
	 * passes a third argument, true, to the rewrite.
	 */
	JdbcDbOperation retrieveMoreAlertsExtEventId(String statement1, final String ccName, final long event_id,  final String dvgName ) {
		final String statement = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statement1, (AlertHistory.getMaxOpenAlerts() + 1), true);
		return (new AbstractDatabaseCommand() {
			public Object executeQuery( Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null; 
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, event_id);
					pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						if (eventId == null || eventId.length() < 1) {
							logger.warn("NULL or Empty Event ID String returned");
							continue;
						} 
						result.add(eventId);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(statement);
					}					
					close(rs);
					close(pstmt);
				}
			}

		public String getExecuteQuerySql() {
			return statement;
		}			
	});
}

	private static String truncate(String str, int len) {
		return StringUtil.truncateString(str, len);
	}


	/**
	 * Runs an already-bound statement and collects one enriched XML string per row, reading the
	 * XML from column 1. The ResultSet is closed here; the statement belongs to the caller. The
	 * queryString parameter is not read in the body.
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
	 * All process events for a node, process name and process id between two inclusive DATE_TIME
	 * strings, ascending by SERIAL_NUM. No row cap is applied. Every failure, SQLException
	 * included, becomes CCNS038E with the node id.
	 */
	public List getStats(String nodeId, String pName, String pNumber, String fromTime, String toTime)
			throws NodeServiceException {
		

		try {
			JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime,  toTime);
			List stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
        	logger.error(nse);
        	throw nse;
		}
	
	}
	

	/**
	 * Five values in the order node, process name, process id, from, to, matching
	 * SQL_SELECT_STATS_DATE. The plain SQL is used, with no row-limit rewrite.
	 */
	JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber, final String fromTime, final String toTime) {
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);
		conjunctions.add(fromTime);
		conjunctions.add(toTime);
		
		return (new AbstractDatabaseCommand(SQL_SELECT_STATS_DATE, conjunctions) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					stats = getStats(pstmt, SQL_SELECT_STATS_DATE);
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(SQL_SELECT_STATS_DATE);
					}
					close(pstmt);
				}
				return stats;
			}
			
			public String getExecuteQuerySql() {
				return SQL_SELECT_STATS_DATE;
			}			
		});
		
		
		
	}

	/**
	 * ArrivedFile rows for one node whose PROC_ID equals arrivedFileKey, newest first, with at
	 * most count rows.
	 */
	public List getArrivedFileStats(String nodeId, String arrivedFileKey, int count) throws NodeServiceException {
	    List stats = new ArrayList();
		try {
			JdbcDbOperation dbOperation = getArrivedFileStatsDbOperation(nodeId, arrivedFileKey, count);
			stats = (List)executeQuery(dbOperation);
			
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation getArrivedFileStatsDbOperation(final String nodeId, final String arrivedFileKey, final int maxRows) {
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(arrivedFileKey);
		
		final String arrivedFileSelectStmta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(arrivedFileSelectStmt,maxRows);
		return (new AbstractDatabaseCommand(arrivedFileSelectStmta, conjunctions) {
			public Object executeQuery( Connection connection
			                          ) throws Exception, NodeServiceException {
		        List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					// The inherited setMaxRows sets the JDBC cap before the query runs. The
					// finally block below sets it back to 0, meaning no cap, before closing.
					setMaxRows(pstmt, maxRows);					
					stats = getStats(pstmt, arrivedFileSelectStmta);
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(arrivedFileSelectStmta);
					}
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				return stats;
			}
			public String getExecuteQuerySql() {
				return arrivedFileSelectStmta;
			}			
		});
	}

	/**
	 * Route rows for a node on or after the given DATE_TIME string whose XML carries the route
	 * key, newest first, with at most count rows.
	 */
	public List getRouteStats(String nodeId, String routeKey, int count, String date) throws NodeServiceException {
	    List stats = new ArrayList();
		try {
			JdbcDbOperation dbOperation = getRouteStatsDbOperation(nodeId, routeKey, count, date);
			stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation getRouteStatsDbOperation(final String nodeId, final String routeKey, final int maxRows, final String date) {
			String query =  routeSelectStmt + routeSelectStmt2;

			List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(date);
		// The closing "</" anchors the key. Key R1 matches <FG.ROUTE_KEY>R1</FG.ROUTE_KEY> but not
		// R10, because R10 is followed by 0 rather than "</".
		conjunctions.add("%<FG.ROUTE_KEY>" + routeKey + "</%");
		
		final String querya = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(query,maxRows);
		return (new AbstractDatabaseCommand(querya, conjunctions) {
			public Object executeQuery( Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					
					stats = getStats(pstmt, querya);
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(querya);
					}
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				return stats;
			}
			
			public String getExecuteQuerySql() {
				return querya;
			}
		});
	}

	/**
	 * Delivery rows for a node on or after the given date whose XML carries the delivery key,
	 * newest first, with at most count rows.
	 */
	public List getDeliveryStats(String nodeId, String deliveryKey, int count, String date) throws NodeServiceException {
	    List stats = new ArrayList();
		try {
			JdbcDbOperation dbOperation = getDeliveryStatsDbOperation(nodeId, deliveryKey, count, date);
			stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation getDeliveryStatsDbOperation(final String nodeId, final String deliveryKey, final int  maxRows, final String date) {
		String query = deliverySelectStmt + deliverySelectStmt2;

			List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(date);
		// Anchored the same way as the route key, so only an exact element value followed by "</"
		// matches.
		conjunctions.add("%<FG.DELIVERY_KEY>" + deliveryKey + "</%");
		
		final String querya = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(query,maxRows);
			
		return (new AbstractDatabaseCommand(querya, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats(pstmt, querya);
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(querya);
					}
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				return stats;
			}
			
			public String getExecuteQuerySql() {
				return querya;
			}
		});
	}

	/**
	 * The three two-argument statistics methods differ only in which fixed step-name query they
	 * pass to getFgStats.
	 */
	public List getArrivedFileStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats(selectLastArrivedFiles, nodeId, count);
	}

	public List getRouteStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats(selectLastRoutes, nodeId, count);
	}

	public List getDeliveryStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats(selectLastDeliveries, nodeId, count);
	}

	/**
	 * Shared runner for the per-node "latest N" queries, which bind only the node id. Errors
	 * become CCNS038E with that node id.
	 */
	private List getFgStats(String query, String nodeId, int count) throws NodeServiceException {
	    List stats = new ArrayList();	    
		try {
			JdbcDbOperation dbOperation = getStatsDbOperation(query, nodeId, count);
			stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}


	/**
	 * Builds a command for any query with a single NODE_ID placeholder. maxRows goes into the SQL
	 * rewrite and also onto the statement, which is reset to 0 before closing.
	 */
	JdbcDbOperation getStatsDbOperation(final String query, final String nodeId, final int maxRows) {
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		
		final String querya = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(query,maxRows);
			
		return (new AbstractDatabaseCommand(querya, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats(pstmt, querya);
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(querya);
					}
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				return stats;
			}
			
			public String getExecuteQuerySql() {
				return querya;
			}
		});
	}

	
	/**
	 * All events of one process in SERIAL_NUM order, with at most maxRows rows. It uses
	 * statsSelectStmt, so no date range applies.
	 */
	public List getStats(String nodeId, String pName, String pNumber, int maxRows)  throws NodeServiceException {
		List stats = new ArrayList();	    
		try {
			JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
			stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
			throw nse;
		}
	}
	

	JdbcDbOperation getStatsForProcessDbOperation(final String nodeId, final String pName, final String pNumber, final int maxRows) {
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);

		final String statsSelectStmta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statsSelectStmt,maxRows);
			
		return (new AbstractDatabaseCommand(statsSelectStmta, conjunctions) {
		
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
					
				List stats = new ArrayList();
				PreparedStatement pstmt = null; 
				
					try {	        	       
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats(pstmt, statsSelectStmta);
	            } finally {
	            	if (queryLogger.isDebug()) {
	            		queryLogger.debug(statsSelectStmta);
	            	}
	            	setMaxRows(pstmt, 0);
					close(pstmt);
	            }
	            return stats;
			}
			public String getExecuteQuerySql() {
				return statsSelectStmta;
			}
		});		
	}

	/**
	 * Runs caller-built SQL with no bind values. Unlike the other statistics methods, it logs and
	 * rethrows the original exception instead of wrapping it.
	 */
	public List getCompletedProcess(String query, int maxRows) throws Exception {
	    List stats = new ArrayList();	    
		try {
			JdbcDbOperation dbOperation = getCompletedProcessDbOperation(query, maxRows);
			stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			logger.error(ex);
			throw ex;
		}
	}

	JdbcDbOperation getCompletedProcessDbOperation(final String querya, final int maxRows) {
		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(querya, maxRows);
		return (new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws Exception {
				ArrayList compProcs = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				try {
					// A plain Statement, because the text carries no placeholders. The result must
					// contain an XML_STRING column, since rows are read by that label.
					stmt = connection.createStatement();
					stmt.setMaxRows(maxRows);         					
					rs = stmt.executeQuery(query);		
					while (rs.next()) {
						
						String notificationXML = rs.getString(XML_STRING);
						notificationXML = addColumnDataToXml(rs, notificationXML);
						compProcs.add(notificationXML);
					}
		            
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(query);
					}					
					close(stmt);
				}
				return compProcs;
			}
			public String getExecuteQuerySql() {
				return query;
			}
		});
	}

	/*
	 Uses the EVENTS_EXT query when a DVG name is given, else the plain EVENTS query.
   */
	public ArrayList retrieveSLCsFromSlcInstanceId(long sourceEventId, long slcInstanceId, String dvgName, String ccName) throws Exception {
		JdbcDbOperation dbOperation = null; 
		if (dvgName == null)
			dbOperation = retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, ccName);
		else
			dbOperation =retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, dvgName, ccName);
		// The command returns an ArrayList of EventInfo, with each entry holding the source event
		// id, instance id and event id; an empty list means no open alerts matched.
		ArrayList result = (ArrayList)executeQuery( dbOperation);	
		return result;
	}

	/**
	 * Conjunctions list only the instance id, but the query has two placeholders; executeQuery
	 * prepares the statement itself and binds both values by hand, source event id first.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, String ccName) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(slcInstanceId));
		return (new AbstractDatabaseCommand(GET_SLC_FROM_INSTANCE_ID, conjunctions) {
			public Object executeQuery( Connection connection) throws SQLException {
	        	ArrayList list = new ArrayList();
	        	PreparedStatement pstmt = null; 
	        	ResultSet rs = null;
	        	try {
	        		pstmt = connection.prepareStatement(GET_SLC_FROM_INSTANCE_ID);
					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);
					
					rs = pstmt.executeQuery();
					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}	
					return list;
	        	} finally {
	        		if (queryLogger.isDebug()) {
	        			queryLogger.debug(GET_SLC_FROM_INSTANCE_ID);
	        		}
					close(rs);
					close(pstmt);
	        	}
	        }
			public String getExecuteQuerySql() {
				return GET_SLC_FROM_INSTANCE_ID;
			}
	    });
	}

		
	/**
	 * Binds source event id, instance id and DVG name by hand, in the placeholder order of
	 * GET_SLC_FROM_INSTANCE_ID_EXT.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId,  final long slcInstanceId,
														final String dvgName, String ccName) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(sourceEventId));
		conjunctions.add(new Long(slcInstanceId));
		conjunctions.add(dvgName);

		return (new AbstractDatabaseCommand(GET_SLC_FROM_INSTANCE_ID_EXT, conjunctions) {
			public Object executeQuery( Connection connection) throws SQLException {
	        	ArrayList list = new ArrayList();
	        	PreparedStatement pstmt = null; 
	        	ResultSet rs = null;
	        	try {
	        		pstmt = connection.prepareStatement(GET_SLC_FROM_INSTANCE_ID_EXT);
					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);
					pstmt.setString(3, dvgName);

					rs = pstmt.executeQuery();
					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}	
					return list;
	        	} finally {
	        		if (queryLogger.isDebug()) {
	        			queryLogger.debug(GET_SLC_FROM_INSTANCE_ID_EXT);
	        		}
					close(rs);
					close(pstmt);
	        	}
	        }
			public String getExecuteQuerySql() {
				return GET_SLC_FROM_INSTANCE_ID_EXT;
			}
	    });
	}

	/**
	 * Returns EventInfo entries holding only the rule instance id and event id, read from EVENTS
	 * or, when dvgName is given, from EVENTS_EXT for that DVG.
	 */
	public ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId, String dvgName, String ccName) throws Exception {
		JdbcDbOperation dbOperation = null; 
		if (dvgName == null)
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, ccName);
		else
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, dvgName, ccName);
		Object result =  executeQuery(dbOperation);
		return (ArrayList)result;
	}

	/**
	 * Binds the rule instance id by hand; each row becomes one EventInfo, and an empty list means
	 * no match.
	 */
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, String ccName)  {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(ruleInstanceId));
		return (new AbstractDatabaseCommand(GET_RULE_FROM_INSTANCE_ID, conjunctions) {
			public Object executeQuery( Connection connection) throws SQLException {
	        	ArrayList list = new ArrayList();
	        	PreparedStatement pstmt = null; 
	        	ResultSet rs = null;
	        	try {        		
	        		pstmt = connection.prepareStatement(GET_RULE_FROM_INSTANCE_ID);
					pstmt.setLong(1, ruleInstanceId);
					
					rs = pstmt.executeQuery();
					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}	
					
					return list;
	        	} finally {
	        		if (queryLogger.isDebug()) {
	        			queryLogger.debug(GET_RULE_FROM_INSTANCE_ID);
	        		}					
					close(rs);
					close(pstmt);
	        	}
	        }
			public String getExecuteQuerySql() {
				return GET_RULE_FROM_INSTANCE_ID;
			}
	    });
	}

	/**
	 * Binds the rule instance id, then the DVG name, matching GET_RULE_FROM_INSTANCE_ID_EXT.
	 */
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String dvgName, String ccName) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(new Long(ruleInstanceId));
		conjunctions.add(dvgName);

		return (new AbstractDatabaseCommand(GET_RULE_FROM_INSTANCE_ID_EXT, conjunctions) {
			public Object executeQuery( Connection connection) throws SQLException {
	        	ArrayList list = new ArrayList();
	        	PreparedStatement pstmt = null; 
	        	ResultSet rs = null;
	        	try {        		
	        		pstmt = connection.prepareStatement(GET_RULE_FROM_INSTANCE_ID_EXT);
					pstmt.setLong(1, ruleInstanceId);
					pstmt.setString(2, dvgName);
					
					rs = pstmt.executeQuery();
					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}	
					return list;
	        	} finally {
	        		if (queryLogger.isDebug()) {
	        			queryLogger.debug(GET_RULE_FROM_INSTANCE_ID_EXT);
	        		}						
					close(rs);
					close(pstmt);
	        	}
	        }
			public String getExecuteQuerySql() {
				return GET_RULE_FROM_INSTANCE_ID_EXT;
			}
	    });
	}

	
	/**
	 * Runs caller-built SQL through a plain Statement, reading XML from column 1. Rows are
	 * enriched one by one from the ResultSet, without cached batching.
	 */
	public List getStatsOld(String queryString, int maxRows) throws NodeServiceException {
		List stats = null;
        try {
			JdbcDbOperation dbOperation = queryStatsDbOperationOld(maxRows, queryString );
			stats = (List)executeQuery(dbOperation);
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}	
	
	JdbcDbOperation queryStatsDbOperationOld(final int maxRows, final String queryStringa) {
		final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(queryStringa, maxRows);
		return (new AbstractDatabaseCommand() {
			
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				try {
					stmt = connection.createStatement();
					stmt.setMaxRows(maxRows);
					// The info lines before and after the query show its elapsed time in the
					// regular log, apart from the debug output of SqlQueryLog.
					logger.info("SCCNotificationLookupJdbcDAO.getStats() initiating query: " +  queryString);
					rs = stmt.executeQuery(queryString);
					logger.info("SCCNotificationLookupJdbcDAO.getStats() query complete");  
					while (rs.next()) {
						String eventXml = rs.getString(1);
						eventXml = addColumnDataToXml(rs, eventXml);
						stats.add(eventXml);				
					}
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(queryString);
					}
					close(rs);
					close(stmt);
				}   				
				return stats;
			}
			public String getExecuteQuerySql() {
				return queryString;
			}
		});
	}

	
	/**
	 * Runs caller SQL with bound string values in placeholder order. The result is the enriched
	 * XML from column 1 of each row, with at most maxRows rows.
	 */
	public List<String> getStats(String queryString, List<String> values, int maxRows) throws NodeServiceException {
		List stats = null;
        try {
			JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString, values );
			stats = (List<String>)executeQuery(dbOperation);
			
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}

	JdbcDbOperation queryStatsDbOperation(final int maxRows, final String queryStringa, List<String> values) {
		 final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(queryStringa, maxRows,true);
		// The values list becomes the command's bind values, so its length and order must match
		// the placeholders in queryString.
		return (new AbstractDatabaseCommand(queryString,values) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					pstmt.setMaxRows(maxRows);

					logger.info("SCCNotificationLookupJdbcDAO.getStats() initiating query: " +  queryString);
					
					rs =  pstmt.executeQuery();

					logger.info("SCCNotificationLookupJdbcDAO.getStats() query complete");
					
					crs = new CachedRowSetImpl();
					crs.populate(rs);
					rs.close();
					
					int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
					int startInx = 1;
					int endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					while (startInx <= crs.size()) {
						EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
						for (int i=startInx;i <= endInx;i++) {
							crs.absolute(i);
							// Reads column 1, so the caller's SELECT must list the XML column
							// first.
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
                 		startInx = endInx + 1;
						endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					}	
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(queryString);
					}       
					close(crs);
				 	close(rs);
					close(pstmt);
				}   				
				return stats;
			}

			public String getExecuteQuerySql() {
				return  queryString;
			}
		});
	}

	/**
	 * Parameterless counterpart of the bound getStats, using the same cached batching and the same
	 * column 1 convention.
	 */
	public List getStats(String queryString, int maxRows) throws NodeServiceException {
		List stats = null;
        try {
			JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString );
			stats = (List)executeQuery(dbOperation);
			
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}

	/**
	 * A Statement with an explicit forward-only, read-only cursor. As in the bound variant, the
	 * result is copied into a CachedRowSet and closed before enrichment starts.
	 */
	JdbcDbOperation queryStatsDbOperation(final int maxRows, final String queryStringa) {
		 final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(queryStringa, maxRows,true);
		return (new AbstractDatabaseCommand() {
			
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					stmt = connection.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					stmt.setMaxRows(maxRows);

					logger.info("SCCNotificationLookupJdbcDAO.getStats() initiating query: " +  queryString);
					
					rs = stmt.executeQuery(queryString);

					logger.info("SCCNotificationLookupJdbcDAO.getStats() query complete");
					
					crs = new CachedRowSetImpl();
					crs.populate(rs);
					rs.close();
					
					int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
					int startInx = 1;
					int endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					while (startInx <= crs.size()) {
						EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
						for (int i=startInx;i <= endInx;i++) {
							crs.absolute(i);
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
                 		startInx = endInx + 1;
						endInx = (startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1);
					}	
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(queryString);
					}       
					close(crs);
				 	close(rs);
					close(stmt);
				}   				
				return stats;
			}
			public String getExecuteQuerySql() {
				return queryString;
			}
		});
	}

	/**
	 * Retrieves the FILE_COUNT events within the given date and seq-num range.
	 * 
	 * @param ns
	 *            The NodeService for the SCC_NODE.
	 * @param ccName
	 *            The ccName of the events
	 * @param dateTime
	 * 		      The start date, inclusive.
	 * @param seqNum
	 *            Only events at <code>dateTime</code> with a greater seqNum are included.
	 * @return A <code>List (ArrayList)</code> containing the NodeNotifications
	 * 		satisfying the matching criteria, oldest first,
	 * 		or an empty list if no notifications are found.
	 * @throws SQLException If any errors occur.
	 */
	public List retrieveFileCountEvents(NodeService ns, final String ccName, final String dateTime, final long seqNum) 
			throws SQLException, NodeServiceException {		
		// Type 2 events on the node of the given NodeService after the (dateTime, seqNum) cursor,
		// each turned into a NodeNotification. Rows whose notification cannot be built are left
		// out.
		try {
			JdbcDbOperation dbOperation = retrieveFileCountEventsDbOper(ns, ccName, dateTime, seqNum);
			List result = (List)executeQuery(dbOperation);
			return result;
        } catch (SQLException ex) {
            // rethrow so it can be examined
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}

	JdbcDbOperation retrieveFileCountEventsDbOper(	final NodeService ns, final String ccName, final String dateTime, final long seqNum) {
		List<Object> conjunctions = new ArrayList<Object>();
		// The date is added twice because both branches of the cursor condition need it. With date
		// T and sequence 5, the query returns rows at T with SEQ_NUM 6 or more and any row after
		// T.
		conjunctions.add(ns.getNodeId());
		conjunctions.add(dateTime);
		conjunctions.add(new Long(seqNum));
		conjunctions.add(dateTime);

		return (new AbstractDatabaseCommand(SELECT_EVENT_FILE_COUNT_SQL, conjunctions) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs =  pstmt.executeQuery();
					while ( rs.next() ) {
					// createNotification returns null when the row cannot be read or parsed; such
					// rows are dropped without stopping the loop.
					NodeNotification notif = createNotification(ns, rs);
					if (notif != null) {
						result.add(notif);
					}
				}
				return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(SELECT_EVENT_FILE_COUNT_SQL);
					}       
					close(rs);
					close(pstmt);
				}
			}			

			public String getExecuteQuerySql() {
				return SELECT_EVENT_FILE_COUNT_SQL;
			}
		});
	}

	
	/*
	 * Returns the number of XML_PLUS records marked as incomplete
	 * @see com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO#getXMLPlusCount()
	 */
	public long getXMLPlusCount() throws Exception {
		// Returns how many rows getXMLPlus can still page through. A SQLException reaches the
		// caller unchanged; other errors become CNCD038E.
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusCountDbOper();
			// The command returns a boxed long, so this cast unboxes it without loss.
			long result = (Long)executeQuery(dbOperation);
			return result;
        } catch (SQLException ex) {
            // rethrow so it can be examined
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
	}

	JdbcDbOperation retrieveXMLPlusCountDbOper() {

		return (new AbstractDatabaseCommand() {
			
			public Object executeQuery(Connection connection) throws Exception {
				long result = 0;
				Statement stmt = null; 
				ResultSet rs = null;
				try {
					stmt = connection.createStatement();
					rs = stmt.executeQuery(COUNT_XML_PLUS_SQL);
					// COUNT(*) yields exactly one row; the loop keeps the last value read, and 0
					// remains if no row comes back.
					while ( rs.next() ) 
						result = rs.getLong(1);
					
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(COUNT_XML_PLUS_SQL);
					}       
					close(rs);
					close(stmt);
				}
			}
			
			public String getExecuteQuerySql() {
				return COUNT_XML_PLUS_SQL;
			}			
		});
	}
	/**
	 * Reads one page of NODE_TYPE '3', null-XFER rows after the (dateTime, seqNum) cursor, with at
	 * most limit rows. The DATE_TIME and SEQ_NUM of the last element give the cursor for the next
	 * call.
	 */
	public List<XMLStringPlus> getXMLPlus(String dateTime, String seqNum, int limit) throws Exception {
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusDbOper(dateTime, seqNum, limit);
			List result = (List)executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			// rethrow so it can be examined
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation retrieveXMLPlusDbOper(final String dateTime, final String seqNum, final int limit_query) {
		List<Object> conjunctions = new ArrayList<Object>();
		conjunctions.add(dateTime);
		// The sequence number is bound as the caller's string; the date appears twice for the two
		// branches of the cursor condition.
		conjunctions.add(seqNum);
		conjunctions.add(dateTime);
		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(SELECT_XML_PLUS_SQL, limit_query);
		return (new AbstractDatabaseCommand(query, conjunctions) {
			
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					while ( rs.next() ) {
						XMLStringPlus data = new XMLStringPlus();
						data.setEventID(rs.getLong("EVENT_ID"));
						data.setLogDateTime(rs.getString("DATE_TIME"));
						data.setPartKey(rs.getDate("PART_KEY"));
						data.setSeqNum(rs.getString("SEQ_NUM"));
						String xml = rs.getString("XML_STRING");
						data.setXmlString(xml);
						// Direction and node name come from the XML, not from columns.
						data.setXferDirection(XMLUtil.extractElement("direction", xml));
						data.setNodeName(XMLUtil.extractElement("nodeName", xml));
						String eventType = rs.getString("EVENT_TYPE");
						// The transfer flag is set only for event type "2". FILE_SIZE 1024 with
						// adapter "Mailbox" gives xfer false, and any other adapter gives true.
						// When the adapter element yields null or the type differs, setXfer is not
						// called. A NULL FILE_SIZE reads as 0 and still passes the check.
						if ("2".equals(eventType)) {
							long fileSize = rs.getLong("FILE_SIZE");
							if (fileSize >= 0) {
								String adapterType = XMLUtil.extractElement("SESSION.ADAPTER_TYPE", data.getXmlString());
								if (adapterType != null) {
									data.setXfer(!"Mailbox".equals(adapterType));
								}
							}
						}
						result.add(data);
					}
					return result;
				} finally {
					if (queryLogger.isDebug()) {
						queryLogger.debug(SELECT_XML_PLUS_SQL);
					}
					close(rs);
					close(pstmt);
				}
			}			
			
			public String getExecuteQuerySql() {
				return SELECT_XML_PLUS_SQL;
			}
		});
	}
	
	/**
	 * Turns the current row into a NodeNotification. Any SQLException while reading its columns is
	 * logged as CREC003E and returns null. A failure while constructing the notification is logged
	 * as CREC002E and also leaves null.
	 */
	private NodeNotification createNotification(NodeService ns, ResultSet rs)  {
		if (logger.isDebug()) {
			logger.debug("Creating notification for incompelete event  ");
		}
		boolean error = false;
		String eventXml = null;
		long eventID = 0;
		long seqNum = 0;
		try {
			eventXml = rs.getString(XML_STRING);
			eventXml = addColumnDataToXml(rs, eventXml);
			eventID = rs.getLong("EVENT_ID");
			seqNum = rs.getLong("SEQ_NUM");
		} catch (SQLException sqle) {
			error = true;
			logger.error(new EngineMessage("CREC003E"), sqle);
		}
		
		// Stops before construction so no notification is built from XML that was only partly
		// read.
		if (error) {
			return null;
		}

		NodeNotification notif = null;
		try { 
			notif = new NodeNotification(ns, eventXml);
		} catch (Exception ioe) {
			logger.error(new EngineMessage("CREC002E"), ioe);
			
		}
		return notif;
	}
}
