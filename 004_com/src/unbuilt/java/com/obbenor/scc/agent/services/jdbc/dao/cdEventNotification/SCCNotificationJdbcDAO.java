package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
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
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import java.util.Arrays;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import java.sql.Types;
import com.obbenor.component.common.util.StringUtil;
import java.util.Iterator;
import java.sql.Statement;

/*
 * Jdbc DAO provides access to perform database operations on Events
 * Database operations are performed via jdbc
 */
/**
 * Reads EVENTS rows for one node, filtered by STEP_NAME ('ArrivedFile', 'Route', 'Delivery') or by
 * process. Each read is wrapped as a JdbcDbOperation and run through the inherited executeQuery.
 */
// Database query and update operations for event notifications.
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO
{
   
 
	// logging
    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

    /**
     * Same value as the length NODE_ID is cut to in setSqlParmValues, which passes the literal 25
     * to truncate rather than this constant; a change to the column width needs both places edited
     * together.
     */
    private static final int MAX_NODEID_SIZE = 25;

    /**
     * Same value as the 255-character cut that setSqlParmValues applies to SUBMITTER, SHORT_MSG,
     * SOURCE_FILE, DEST_FILE and the four USER_DATA and ten SERVER_DATA columns before they are
     * bound.
     */
    private static final int MAX_COL_SIZE = 255;

    /**
     * Same value as the 2048-character cut applied to SLC_ID, SLC_SOURCE_1 and SLC_SOURCE_2 on
     * insert, where the binder again uses the literal rather than this field.
     */
    private static final int ALT_MAX_COL_SIZE = 2048;

    /**
     * Same value as the 4000-character cut applied to the trimmed XML_STRING both on insert and in
     * the two EVENTS update binders.
     */
    private static final int ALT_MAX_XML_COL_SIZE = 4000;

    /**
     * Same bound as the chunk size in buildEachEventList, which splits a long list of event IDs
     * into IN lists of at most 1000 entries joined with OR.
     */
    private static final int MAX_NUM_IN_CLAUSE = 1000;
 
    private static final int MAX_MIN_COL_SIZE = 8;

    private static final int MAX_BATCH_ID_COL_SIZE = 100;

    private static final int MAX_BATCH_NUMBER_COL_SIZE = 13;

    private static final int MAX_TIME_COL_SIZE = 30;

    private static final int MAX_MAILBOX_COL_SIZE = 32;

    private static final int SYSOPTS_MAX_COL_SIZE = 1024;
    
    

    /**
     * Written by the DVG- and dialect-aware builders just before they hand it to the
     * AbstractDatabaseCommand constructor. The getExecute...Sql methods that return this field
     * read it when they are called, so they show whichever statement was built last on this DAO
     * instance, which need not be the one belonging to their own command.
     */
    private String QUERY_TO_EXECUTE;   // Identifies which query to use 
    

	
    /**
     * Set once at class load from the DEBUG_PRE system property; when true, the insert, update and
     * delete paths print their decisions and bound values to standard output rather than to the
     * logger.
     */
    public static boolean DEBUG = false;
   
    /**
     * Name of the system property read in the static block, which repeats the same literal instead
     * of referring to this constant.
     */
    private static final String DEBUG_PRE = "DEBUG_PRE";

    //Get the comments if any for the events for which alerts are deleted

 static final String selectOldEventAlertComments = "SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC," +
    " ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";

//SQL to get SLC event data by group id (the group id and SQL_SELECT_SLC_EVENTS2 follow)
static final String SQL_SELECT_SLC_EVENTS1 = "SELECT " +

 "XML_STRING," +

 "USER_DATA_1," + "USER_DATA_2," + "USER_DATA_3," + "USER_DATA_4," + "SERVER_DATA_1," +

 "SERVER_DATA_2," +  "SERVER_DATA_3," + "SERVER_DATA_3," + "SERVER_DATA_4," + "SERVER_DATA_5," +

 "SERVER_DATA_6," + "SERVER_DATA_7," + "SERVER_DATA_8," + "SERVER_DATA_9," + "SERVER_DATA_10," +

 "ACTION_ID," + "ACTIONS_COMPLETED," + "ALERT," + "DATE_TIME," +

 "DEST_FILE," + "EMAIL_FLAG," + "EVENT_ID," + "EVENT_TYPE," + "FILE_SIZE," + "FROM_NODE," +

 "MSG_ID," + "NODE_ID," + "NODE_TYPE," + "ORIG_NODE," + "PERCENT_COMPLETE," + "PROC_ID," + "PROC_NAME," +

 "REMOTE_NODE," + "RET_CODE," + "RULE_ID," +  "RULE_INSTANCE_ID," + "SEQ_NUM," + "SHORT_MSG," + "SLC_FLAG," +

 "SLC_ID," +  "SLC_INSTANCE_ID,"  + "SLC_SOURCE_1,"  + "SLC_SOURCE_2," + "SLC_SRC_EVENT_ID," + "SOURCE_FILE," +

 "STEP_NAME," + "SUBMITTER," + "TRAP_FLAG,"  + "USER_OP_FLAG" +

 " FROM EVENTS" +

 " WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE '%<groupId>";
 
 /**
  * Closes the LIKE pattern that SQL_SELECT_SLC_EVENTS1 opens, so a group id concatenated between
  * the two pieces must equal the whole text of a groupId element; the two DATE_TIME placeholders
  * that follow make the range inclusive at both ends. retrieveSlcXmlDbOper builds the same filter
  * with the pattern bound as a parameter.
  */
 static final String SQL_SELECT_SLC_EVENTS2 = "</groupId>%' AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID DESC";
 
 /**
  * Type 12 events of one node whose SUBMITTER equals the second parameter, newest EVENT_ID first;
  * retrieveXmlDbOper(String, String, String, int) builds the same text inline and binds node ID
  * then submitter.
  */
 static final String selectSQL1 = 
   "SELECT XML_STRING, "
   + "USER_DATA_1,"
   + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
   + "SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,"
   + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,"
   + "SERVER_DATA_9,SERVER_DATA_10,"
   + "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,"
   + "FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
   + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
   + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
   + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG"
   + " FROM EVENTS"
   + " WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? ORDER BY EVENT_ID DESC";
 
 /**
  * Events matching one EVENT_TYPE, NODE_ID and NODE_TYPE, newest first; the three placeholders are
  * bound in that order by the non-DVG retrieveXmlDbOper, which builds an identical literal.
  */
 static final String selectSQL = 
   "SELECT " 
   + "XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
   + "SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,"
   + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,"
   + "SERVER_DATA_9,SERVER_DATA_10,"
   + "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
   + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
   + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
   + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
   + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
   + "USER_OP_FLAG FROM EVENTS"
   + " WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? ORDER BY EVENT_ID DESC";
 
 /**
  * Column label that the XML readers fetch by name; most statements also list it first, which lets
  * getStats and queryStatsDbOperation read it as column 1.
  */
 static final String XML_STRING = "XML_STRING";
 
 /**
  * Correlated filter that keeps an E1 row only when some event with an EVENTS_EXT row for the
  * bound DVG shares its NODE_ID, PROC_ID and ORIG_NODE. It also carries the ORDER BY, so it must
  * be appended last to whatever it extends.
  */
 static final String selectExists = "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? " + 
                                    "AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID " 
                                      + "AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.EVENT_ID DESC"; 
 
 /**
  * Base filter for one event type on one node using the alias E1, which selectExists and
  * mysqlQuery refer to; it selects every column with E1.*.
  */
 static final String selectCommon = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? ";
 
 /**
  * Three parameters in placeholder order: event type, node ID, then the DVG inside the EXISTS
  * subquery.
  */
 static final String selectSQLext = selectCommon +   selectExists;
 
 /**
  * Row-value IN alternative to selectExists for MySQL; its subquery binds the DVG and then the
  * node ID again, and it leaves out events whose PROC_ID is NULL, so a caller must bind four
  * values where the EXISTS form takes three.
  */
 static final String mysqlQuery = "AND ( NODE_ID, PROC_ID , ORIG_NODE) IN "
 + " ( SELECT DISTINCT E2.NODE_ID, E2.PROC_ID, E2.ORIG_NODE FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " 
 + "AND E2.NODE_ID = ?" + " AND E2.PROC_ID IS NOT NULL) ORDER BY E1.EVENT_ID DESC";
  
 /**
  * Two OR'ed groups on EVENT_TYPE, NODE_ID and NODE_TYPE, where only the second group also
  * requires the text <isBP>false</isBP> inside XML_STRING; six placeholders, three per group,
  * newest first.
  */
 static final String selectGISProcEndBP =  
   "SELECT " 
   + "XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
   + "SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,"
   + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,"
   + "SERVER_DATA_9,SERVER_DATA_10,"
   + "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
   + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
   + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
   + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
   + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
   + "USER_OP_FLAG FROM EVENTS"
   + " WHERE (EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?) OR"
   + " (EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? AND XML_STRING LIKE '%<isBP>false</isBP>%')"
   + " ORDER BY EVENT_ID DESC";
 
 /**
  * The same two groups followed by selectExists, which adds a seventh placeholder for the DVG and
  * the final ORDER BY.
  */
 static final String selectGISProcEndBPext = 
   "SELECT E1.* FROM EVENTS E1 WHERE "
   + "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? "
   + "AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%') "
   + selectExists;
 
 /**
  * One EVENT_TYPE, NODE_ID and NODE_TYPE filter with no XML test, three placeholders, newest
  * first.
  */
 static final String selectGISProcEndNotBP =
   "SELECT " 
   + "XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
   + "SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,"
   + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,"
   + "SERVER_DATA_9,SERVER_DATA_10,"
   + "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
   + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
   + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
   + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
   + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
   + "USER_OP_FLAG FROM EVENTS"
   + " WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?"
   + " ORDER BY EVENT_ID DESC";
 
 /**
  * selectGISProcEndNotBP limited through selectExists to processes that have an EVENTS_EXT row for
  * a DVG; four placeholders with the DVG last.
  */
 static final String selectGISProcEndNotBPext =
   "SELECT E1.* FROM EVENTS E1 WHERE "
   + "E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? "
   + selectExists;

/**
 * Every event whose ACTIONS_COMPLETED is still 0, on all nodes, oldest DATE_TIME first;
 * retrieveIncompleteEventsByCCNameDbOper builds the same text and binds nothing.
 */
private static final String SELECT_EVENT_INFO_SQL =
        "SELECT " 
                + "XML_STRING," 
                + "USER_DATA_1," 
                + "USER_DATA_2," 
                + "USER_DATA_3,USER_DATA_4,SERVER_DATA_1," 
                + "SERVER_DATA_2," 
                + "SERVER_DATA_3," 
                + "SERVER_DATA_3," 
                + "SERVER_DATA_4,SERVER_DATA_5," 
                + "SERVER_DATA_6," 
                + "SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9," 
                + "SERVER_DATA_10," 
                + "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE," 
                + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," 
                + "NODE_ID,NODE_TYPE," 
                + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE," 
                + "RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG," 
                + "SLC_ID,SLC_INSTANCE_ID," 
                + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE," 
                + "STEP_NAME,SUBMITTER,TRAP_FLAG," 
                + "USER_OP_FLAG FROM EVENTS WHERE " +   
                  "ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";
 
  // SQL Requests
  private static final String SQL_EVENTS_EXT_INSERT = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY,"
          + " RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED,"
          + " ALERT, DATE_TIME )" + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
  
  // max rows to insert in a single batched statement
	// upper bound on the number of EVENTS_EXT rows sent in one batch
  private static int BATCH_INSERT_LIMIT;
  
  /**
   * Eleven placeholders ending with EVENT_ID; updateEventInformationDbOper binds them in exactly
   * this order, with ALERT taking the severity and SLC_FLAG the SLC completion time.
   */
  public static final String UPDATE_ACTIONS_COMPLETED = "UPDATE EVENTS SET ACTIONS_COMPLETED = ? "
          + " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?,"
          + " TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";  
  
  /**
   * Ten placeholders keyed by EVENT_ID and DVG together, so only the row of one DVG changes even
   * when the event has rows for several.
   */
  public static final String UPDATE_ACTIONS_COMPLETED_EXT = "UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID "
      + "= ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?,"  
      + " USER_OP_FLAG = ? , ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";
  
  /**
   * One placeholder, the event ID; removes the EVENTS row only, leaving any EVENTS_EXT rows for
   * that event.
   */
  public final static String DELETE_EVENT = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
  /**
   * Removes every EVENTS row; deleteAllEvents runs this before clearing EVENTS_EXT.
   */
  public final static String DELETE_ALL = "DELETE FROM EVENTS";
  /**
   * Removes every EVENTS_EXT row, the second step of deleteAllEvents.
   */
  public final static String DELETE_EXT_ALL = "DELETE FROM EVENTS_EXT";
  
 /**
  * %events% is replaced by the OR'ed IN lists from buildEachEventList before the statement is
  * prepared; the three placeholders are user, description and the update time in milliseconds.
  */
 static final String UPDATE_EVENTS_NONSLC = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?, "
     + " ALERT_UPD_TIME=? WHERE %events% ";
 /**
  * Here the replaced lists sit inside parentheses so that their ORs stay under the DVG test;
  * without them AND would bind tighter than OR and later IN lists would match rows of any DVG.
  */
 static final String UPDATE_EVENTS_EXT_NONSLC = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  "
     + "ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";
 
 // the delete alert populator sequence by eventId statements
 private static final String UPDATE_ALERTS_BY_EVENT_ID = "UPDATE EVENTS SET "
   + "ALERT_DELETED=?, " + "ALERT_DELETED_BY=?, " + "ALERT_DESC=?, "
   + "ALERT_UPD_TIME=? " + "WHERE EVENT_ID=?";
 
 /**
  * The EVENTS_EXT form sets no ALERT_DESC, so it binds one value fewer than its EVENTS counterpart
  * and adds the DVG after the event ID.
  */
 private static final String UPDATE_ALERTS_EXT_BY_EVENT_ID = "UPDATE EVENTS_EXT SET "
   + "ALERT_DELETED=?, " + "ALERT_DELETED_BY=?, " + "ALERT_UPD_TIME=? "
   + "WHERE EVENT_ID=? AND DVG=?";
 
 /**
  * Shared WHERE tail selecting open alerts, meaning ALERT set and ALERT_DELETED still NULL, of one
  * SLC instance whose source event ID is at or below the bound value.
  */
 private static final String ALERTS_BY_SLC_INSTANCE_ID = 
   " WHERE SLC_SRC_EVENT_ID <= ? AND "
   + "SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
 
 /**
  * Join form of the same tail for EVENTS_EXT, where the alert state comes from the EVENTS_EXT row
  * and the DVG is bound third.
  */
 private static final String ALERTS_BY_SLC_INSTANCE_ID_EXT = 
     " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? "
     + "AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL "
     + "AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
 
 /**
  * Selects the IDs that UPDATE_ALERTS_BY_SLC_INSTANCE_ID would change, since both end in the same
  * tail and take the same last two values.
  */
 private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID = 
   "SELECT EVENT_ID" + " FROM EVENTS " +
   ALERTS_BY_SLC_INSTANCE_ID;
 
 private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT = 
     "SELECT EVENTS_EXT.EVENT_ID" + " FROM EVENTS, EVENTS_EXT " +
     ALERTS_BY_SLC_INSTANCE_ID_EXT;
 
 /**
  * Binds the deleted flag, user, description and time first, then the source event ID and instance
  * ID of the shared tail, six values in all.
  */
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID = "UPDATE EVENTS " +
   "SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? " +
   ALERTS_BY_SLC_INSTANCE_ID;
 
 /**
  * Portable form that correlates the outer EVENTS_EXT row through the alias EX inside an IN
  * subquery, avoiding an UPDATE with a join.
  */
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT = "UPDATE EVENTS_EXT EX "
      + "SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? "
      + "WHERE EVENT_ID IN (SELECT EVENT_ID FROM EVENTS "
      + "WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND EX.ALERT IS NOT NULL "
   + "AND EX.ALERT_DELETED IS NULL AND EX.DVG = ? AND EX.EVENT_ID = EVENT_ID)";
 
 /**
  * MySQL form that updates EVENTS_EXT through a two-table join, with the same six values in the
  * same order as the portable form.
  */
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT_MYSQL = 
  "UPDATE EVENTS_EXT, EVENTS "
     + "SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
     ALERTS_BY_SLC_INSTANCE_ID_EXT;
 
 /**
  * One placeholder, the event ID; the three columns come back in the order
  * retrieveEventInfoFromEventDbOper reads them by name.
  */
 private static final String GET_EVENTINFO_FROM_EVENT = "SELECT SLC_INSTANCE_ID, "
   + "SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
 
 /**
  * Rule instance of one event within one DVG, taken from EVENTS_EXT; event ID first, DVG second.
  */
 private static final String GET_EVENTINFO_EVENT_EXT = "SELECT RULE_INSTANCE_ID "
     + "FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? "; 

 /**
  * Same effect as UPDATE_ALERTS_BY_SLC_INSTANCE_ID with 'Y' written as a literal, leaving five
  * placeholders: user, description, time, source event ID, instance ID.
  */
 static final String UPDATE_EVENTS_SLC = "UPDATE EVENTS SET "
   + "ALERT_DELETED = 'Y', "
   + "ALERT_DELETED_BY = ?, "
   + "ALERT_DESC = ?, "
   + "ALERT_UPD_TIME = ? "
   + "WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
 
 static final String OLD_UPDATE_EVENTS_EXT_SLC = "UPDATE EVENTS_EXT SET "
      + "ALERT_DELETED = 'Y', "
      + "ALERT_DELETED_BY = ?, "
      + "ALERT_UPD_TIME = ? "
      + "WHERE DVG=? AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
 
 /**
  * MySQL join form; the placeholder order is user, time, DVG, source event ID, instance ID, which
  * is the order updateEventsExtSLCDbOper fills its value list.
  */
 private static final String UPDATE_EVENTS_EXT_SLC_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET "
      + "EVENTS_EXT.ALERT_DELETED = 'Y', "
      + "EVENTS_EXT.ALERT_DELETED_BY = ?, "
      + "EVENTS_EXT.ALERT_UPD_TIME = ?  "
      + "WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? "
   + "AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";
    
 /**
  * Portable form with the same five placeholders in the same order, correlating EVENTS_EXT to
  * EVENTS inside an IN subquery.
  */
 private static final String UPDATE_EVENTS_EXT_SLC = "UPDATE EVENTS_EXT SET "
      + "EVENTS_EXT.ALERT_DELETED = 'Y', "
      + "EVENTS_EXT.ALERT_DELETED_BY = ?, "
      + "EVENTS_EXT.ALERT_UPD_TIME = ? "
      + "WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENTS.EVENT_ID " 
      + "FROM EVENTS  WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND EVENTS_EXT.DVG = ? "
      + "AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT "
      + "NULL AND EVENTS_EXT.ALERT_DELETED IS NULL)";

 /**
  * IDs of alerts already marked deleted, newest first, with no parameters.
  */
 private static final String GET_DELETED_ALERTS_EVENT_ID = 
   "SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND "
   + "ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC"; 

	/**
	 * DVG-scoped form: the DVG is the only placeholder.
	 */
	private static final String GET_DELETED_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC";
	/**
	 * IDs of alerts still open, newest first; retrieveOpenAlertIDs uses the same text.
	 */
	private static final String GET_OPEN_ALERTS_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC";
	private static final String GET_OPEN_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC";
	/**
	 * Next page of open alerts: only IDs below the bound one, so passing the smallest ID of the
	 * previous page continues the list without repeats.
	 */
	private static final String GET_MORE_OPEN_ALERTS_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? ORDER BY EVENT_ID DESC";
	/**
	 * The EVENT_ID bound comes first and the DVG second, the order retrieveMoreAlertsExtEventId
	 * binds them.
	 */
	private static final String GET_MORE_OPEN_ALERTS_EXT_EVENT_ID =
		"SELECT EVENT_ID FROM EVENTS_EXT WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? AND DVG = ? ORDER BY EVENT_ID DESC";
	/**
	 * One event by ID; XML_STRING is column 1, which retrieveEventXMLdbOper reads by index before
	 * enriching it.
	 */
	private static final String GET_EVENT_XML =
		"SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";
	/**
	 * Process history of one node within an inclusive DATE_TIME range, oldest EVENT_ID first; five
	 * placeholders: node, process name, process ID, start, end.
	 */
	private static final String SQL_SELECT_STATS_DATE =
		"SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID";
	/**
	 * ArrivedFile steps of one node whose PROC_ID equals the bound key, newest first.
	 */
	private static final String arrivedFileSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";
	/**
	 * Open-ended LIKE pattern completed by routeSelectStmt2; a route key placed between the two
	 * pieces must be the leading text of an FG.ROUTE_KEY element followed by a closing tag.
	 */
	private static final String routeSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? AND XML_STRING LIKE '%<FG.ROUTE_KEY>";
	private static final String routeSelectStmt2 = "</%' ORDER BY EVENT_ID DESC";
	/**
	 * Delivery counterpart of routeSelectStmt, completed by deliverySelectStmt2, matching inside
	 * FG.DELIVERY_KEY.
	 */
	private static final String deliverySelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? AND XML_STRING LIKE '%<FG.DELIVERY_KEY>";
	private static final String deliverySelectStmt2 = "</%' ORDER BY EVENT_ID DESC";
	/**
	 * Latest ArrivedFile steps of one node with no key filter; the node ID is the only
	 * placeholder.
	 */
	private static final String selectLastArrivedFiles =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";
	/**
	 * Latest Route steps of one node with the node ID as the only placeholder.
	 */
	private static final String selectLastRoutes =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY EVENT_ID DESC";
	/**
	 * Latest Delivery steps of one node with the node ID as the only placeholder.
	 */
	private static final String selectLastDeliveries =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY EVENT_ID DESC";
	/**
	 * Whole history of one process on one node, oldest EVENT_ID first.
	 */
	private static final String statsSelectStmt =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ";
	/**
	 * Open alerts of one SLC instance up to a source event ID; the EXT form below joins EVENTS_EXT
	 * for the alert state and adds the DVG as a third placeholder.
	 */
	private static final String GET_SLC_FROM_INSTANCE_ID =
		"SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID =  ?";
	private static final String GET_SLC_FROM_INSTANCE_ID_EXT =
		"SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
	/**
	 * Events tied to one rule instance, with the EXT form adding the DVG.
	 */
	private static final String GET_RULE_FROM_INSTANCE_ID =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
	private static final String GET_RULE_FROM_INSTANCE_ID_EXT =
		"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

	/**
	 * Type 2 events of one node after a (DATE_TIME, SEQ_NUM) position: the same time with a larger
	 * sequence number, or any later time, in DATE_TIME order; the date is bound twice.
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

	/**
	 * Pieces that buildEachEventList writes as literals: the opening of each IN list, its closing
	 * parenthesis and the OR between lists.
	 */
	private static final String EVENT_ID_IN_CLAUSE = " EVENT_ID IN (";
	private static final String CLOSE_PAREN_CLAUSE = ") ";
	private static final String OR_CLAUSE = "OR";

	/**
	 * Closes one event's alert only if it is still open, so running it again changes no rows and
	 * reports 0.
	 */
	static final String UPDATE_EVENTS_LINKED =
		"UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? " +
			"AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

	/**
	 * DVG-scoped form of UPDATE_EVENTS_LINKED with no description column; placeholders are user,
	 * time, event ID, DVG.
	 */
	static final String UPDATE_EVENTS_EXT_LINKED =
		"UPDATE EVENTS_EXT SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND DVG = ? " +
			"AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
	static {
		// equalsIgnoreCase on a missing property, which getProperty returns as null, yields false,
		// so DEBUG stays off unless the property is set to true in any letter case.
		DEBUG = "true".equalsIgnoreCase(System.getProperty("DEBUG_PRE"));
		// Default batch size, overridden by the running agent's setting when available
		BATCH_INSERT_LIMIT = 100;
		// This block runs once when the class loads, so when no agent exists at that moment the
		// default of 100 stays for the life of the class, and a later agent setting is not picked
		// up.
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
	 * Returns a map from event ID string to SCCComment for every alert already marked deleted,
	 * built by the command below; the cast relies on that command returning its HashMap.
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
		// The query has no placeholders, so the value list handed to the command is empty.
		List l = new ArrayList();
		return new AbstractDatabaseCommand(sql, l) {
			public Object executeQuery(Connection connection) throws Exception {
				Map result =  new HashMap();
				PreparedStatement pstmt = null;

				try {
					pstmt             = prepareStatement(connection);
					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
						// Column 1 is read as text, so map keys are event ID strings rather than
						// numbers.
						String eventId = rs.getString(1);
						String userId = rs.getString(2);
						String comment = rs.getString(3);
						// ALERT_UPD_TIME holds the System.currentTimeMillis values written by the
						// alert-closing methods in this class; a NULL column reads as 0 through
						// getLong.
						long time = rs.getLong(4);
						String timeString = SCCNotification.getDateFormat().format(new Date(time));
						SCCComment c = new SCCComment(timeString, userId, comment);
						// A repeated EVENT_ID would replace the earlier entry, since HashMap keeps
						// one value per key; the map has no ordering.
						result.put(eventId, c);
					}			
				}
				finally {
					// Closing the statement also closes the ResultSet it produced, as JDBC
					// requires.
					close(pstmt);
				}
				return result;
			}
			public String getExecuteQuerySql() {
				return sql;
			}
		};
	}
     
     /** Retrieve events for SLCs. */
     @Override
     public List<String> retrieveSlcEvents(final String slcID,
			final Date startRange, final Date endRange,
			final int maxActivities) throws SQLException, NodeServiceException {
    	
    	// Both range ends are rendered as zero-padded, year-first text in UTC with two spaces
    	// between date and time; comparing such text with DATE_TIME as strings orders by time only
    	// when DATE_TIME is stored in this same layout.
    	try {
    		// SimpleDateFormat keeps internal state and is not thread-safe, so a fresh instance
    		// per call avoids sharing one between concurrent callers.
    		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    		// maxActivities becomes the row cap of the query; the formatted strings are passed
    		// rather than the Date objects.
    		JdbcDbOperation dbOperation = retrieveSlcXmlDbOper(slcID, dateFormat.format(startRange), dateFormat.format(endRange), maxActivities);
    		Object result = executeQuery(dbOperation);
    		return (List<String>) result;
    	} catch (SQLException ex) {
    		throw ex;
    	} catch (Exception ex) {
    		NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
    	}
    }
     

     
     /**
      * Builds the SLC event read: event types 6 and 66 whose XML contains the given group id,
      * inside the inclusive text range, newest first, capped at maxRows rows.
      */
     JdbcDbOperation retrieveSlcXmlDbOper(final String slcID,
    		 final String startRange, final String endRange, 
			final int maxRows) {
    	final String selectSQL3 = "SELECT " + 
                "XML_STRING," + // Required! Do not delete or comment this as it is used below.
                "USER_DATA_1," +
                "USER_DATA_2," +
                "USER_DATA_3," +
                "USER_DATA_4," +
                "SERVER_DATA_1," +
                "SERVER_DATA_2," +
                "SERVER_DATA_3," +
                "SERVER_DATA_3," +
                "SERVER_DATA_4," +
                "SERVER_DATA_5," +
                "SERVER_DATA_6," + 
                "SERVER_DATA_7," +
                "SERVER_DATA_8," +
                "SERVER_DATA_9," +
                "SERVER_DATA_10," +
                "ACTION_ID," + 
                "ACTIONS_COMPLETED," +
                "ALERT," + 
                "DATE_TIME," + 
                "DEST_FILE," +
                "EMAIL_FLAG," + 
                "EVENT_ID," + 
                "EVENT_TYPE," + 
                "FILE_SIZE," + 
                "FROM_NODE," + 
                "MSG_ID," + 
                "NODE_ID," + 
                "NODE_TYPE," + 
                "ORIG_NODE," + 
                "PERCENT_COMPLETE," + 
                "PROC_ID," + 
                "PROC_NAME," + 
                "REMOTE_NODE," + 
                "RET_CODE," + 
                "RULE_ID," +    
                "RULE_INSTANCE_ID," +  
                "SEQ_NUM," + 
                "SHORT_MSG," + 
                "SLC_FLAG," + 
                "SLC_ID," + 
                "SLC_INSTANCE_ID," + 
                "SLC_SOURCE_1," + 
                "SLC_SOURCE_2," + 
                "SLC_SRC_EVENT_ID," + 
                "SOURCE_FILE," + 
                "STEP_NAME," + 
                "SUBMITTER," +
                "TRAP_FLAG," + 
                "USER_OP_FLAG " + 
			"FROM " + 
                 "EVENTS " + 
                 "WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE ? " + 
                 		"AND DATE_TIME >= ? AND DATE_TIME <= ? " + 
                 		"ORDER BY EVENT_ID DESC";
                 
		// Value order must follow the placeholders: LIKE pattern, start, end. Example: slcID G7
		// becomes the pattern %<groupId>G7</groupId>%, so G70 does not match; a % or _ inside the
		// id would still act as a LIKE wildcard.
		List<String> l = new ArrayList<String>();
		// The SLC id is bound as a parameter of the LIKE pattern
		l.add("%<groupId>" + slcID + "</groupId>%");
		l.add(startRange);
		l.add(endRange);

		// Create select database operation
		return new AbstractDatabaseCommand(selectSQL3, l) {

			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List<String> result = new ArrayList<String>();
				PreparedStatement pstmt = null;
				try {
					// prepareStatement is inherited from AbstractDatabaseCommand and is given the
					// SQL and value list passed to the constructor.
					pstmt = prepareStatement(connection);
					// setMaxRows makes the driver stop after maxRows rows; because rows come
					// newest first, the cap keeps the most recent events, and 0 means no cap under
					// JDBC.
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
		                   // Read by label, so moving XML_STRING within the select list would not
		                   // break this line, though the inline comment in the SQL asks to keep
		                   // it.
		                   String notificationXML = rs.getString("XML_STRING");
		                   // The row's XML and the open ResultSet go to addColumnDataToXml, and
		                   // its return value, not the raw column, is what the list holds.
		                   notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
		                   result.add(notificationXML);
					}
					return result;
				} finally {
					// The finally block closes the statement even when reading a row throws, and
					// the ResultSet goes with it.
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return selectSQL3;
			}

		};
}

	/**
	 * Type 12 events of one node submitted by the named file agent, newest first, as enriched XML
	 * strings; the same SQLException and wrapping rules as retrieveSlcEvents apply.
	 */
	@Override
	public List<String> retrieveFileAgentActivities(
			final String fileAgentName, final String nodeId,
			final String ccName, final int maxRows) throws SQLException,
			NodeServiceException {
		try {
			JdbcDbOperation dbOperation = retrieveXmlDbOper(fileAgentName, nodeId, ccName, maxRows);
			Object result = executeQuery(dbOperation);
			return (List<String>) result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	   /**
	    * Values in placeholder order: node ID first, then the agent name matched against
	    * SUBMITTER; ccName does not take part in the query.
	    */
	   JdbcDbOperation retrieveXmlDbOper(final String fileAgentName, final String nodeId, final String ccName, final int maxRows) {

				 List l = new ArrayList();
				 l.add(nodeId);
				 l.add(fileAgentName);
		
				 // Create select database operation
				 return new AbstractDatabaseCommand(
				 				 
				 "SELECT XML_STRING, " +
                 "USER_DATA_1," +
                 "USER_DATA_2," +
                 "USER_DATA_3," +
                 "USER_DATA_4," +
                 "SERVER_DATA_1," +
                 "SERVER_DATA_2," +
                 "SERVER_DATA_3," +
                 "SERVER_DATA_3," +
                 "SERVER_DATA_4," +
                 "SERVER_DATA_5," +
                 "SERVER_DATA_6," + 
                 "SERVER_DATA_7," +
                 "SERVER_DATA_8," +
                 "SERVER_DATA_9," +
                 "SERVER_DATA_10," +
                 "ACTION_ID," + 
                 "ACTIONS_COMPLETED," +
                 "ALERT," + 
                 "DATE_TIME," + 
                 "DEST_FILE," +
                 "EMAIL_FLAG," + 
                 "EVENT_ID," + 
                 "EVENT_TYPE," + 
                 "FILE_SIZE," + 
                 "FROM_NODE," + 
                 "MSG_ID," + 
                 "NODE_ID," + 
                 "NODE_TYPE," + 
                 "ORIG_NODE," + 
                 "PERCENT_COMPLETE," + 
                 "PROC_ID," + 
                 "PROC_NAME," + 
                 "REMOTE_NODE," + 
                 "RET_CODE," + 
                 "RULE_ID," +    
                 "RULE_INSTANCE_ID," +  
                 "SEQ_NUM," + 
                 "SHORT_MSG," + 
                 "SLC_FLAG," + 
                 "SLC_ID," + 
                 "SLC_INSTANCE_ID," + 
                 "SLC_SOURCE_1," + 
                 "SLC_SOURCE_2," + 
                 "SLC_SRC_EVENT_ID," + 
                 "SOURCE_FILE," + 
                 "STEP_NAME," + 
                 "SUBMITTER," +
                 "TRAP_FLAG," + 
                 "USER_OP_FLAG " + 
				 "FROM " +
				 "EVENTS " +
				 "WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? " +
				 "ORDER BY EVENT_ID DESC"
				  ,l) {

        @Override
        public Object executeQuery(Connection connection) throws Exception {
					List result = new ArrayList();
					PreparedStatement pstmt = null;
					try {
						pstmt = prepareStatement(connection);
						// The row cap applies before the XML is enriched, so at most maxRows
						// strings are built.
						pstmt.setMaxRows(maxRows);
						ResultSet rs = pstmt.executeQuery();
						while (rs.next()) {
		                    String notificationXML = rs.getString("XML_STRING");
		                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
		                    result.add(notificationXML);
						}
						return result;
					} finally {
						close(pstmt);
					}
				}

        @Override
        public String getExecuteQuerySql() {
					// Returns a copy of the constructor's SQL; both copies must be edited together
					// or the logged text will differ from what runs.
					return "SELECT XML_STRING, " +
                    "USER_DATA_1," +
                    "USER_DATA_2," +
                    "USER_DATA_3," +
                    "USER_DATA_4," +
                    "SERVER_DATA_1," +
                    "SERVER_DATA_2," +
                    "SERVER_DATA_3," +
                    "SERVER_DATA_3," +
                    "SERVER_DATA_4," +
                    "SERVER_DATA_5," +
                    "SERVER_DATA_6," + 
                    "SERVER_DATA_7," +
                    "SERVER_DATA_8," +
                    "SERVER_DATA_9," +
                    "SERVER_DATA_10," +
                    "ACTION_ID," + 
                    "ACTIONS_COMPLETED," +
                    "ALERT," + 
                    "DATE_TIME," + 
                    "DEST_FILE," +
                    "EMAIL_FLAG," + 
                    "EVENT_ID," + 
                    "EVENT_TYPE," + 
                    "FILE_SIZE," + 
                    "FROM_NODE," + 
                    "MSG_ID," + 
                    "NODE_ID," + 
                    "NODE_TYPE," + 
                    "ORIG_NODE," + 
                    "PERCENT_COMPLETE," + 
                    "PROC_ID," + 
                    "PROC_NAME," + 
                    "REMOTE_NODE," + 
                    "RET_CODE," + 
                    "RULE_ID," +    
                    "RULE_INSTANCE_ID," +  
                    "SEQ_NUM," + 
                    "SHORT_MSG," + 
                    "SLC_FLAG," + 
                    "SLC_ID," + 
                    "SLC_INSTANCE_ID," + 
                    "SLC_SOURCE_1," + 
                    "SLC_SOURCE_2," + 
                    "SLC_SRC_EVENT_ID," + 
                    "SOURCE_FILE," + 
                    "STEP_NAME," + 
                    "SUBMITTER," +
                    "TRAP_FLAG," + 
                    "USER_OP_FLAG " + 
					"FROM " +
					"EVENTS " +
					"WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? " +
					"ORDER BY EVENT_ID DESC";
				}
		
				 };
	}

/**
 * Method to retrieve XML for EVENT_TYPE/NODE_ID/NODE_TYPE, restricted to the given DVG when one is set.
 */
@Override
public Object retrieveXml(final String dvgName,
		final int eventType, final String nodeId, final int nodeType,
		final String ccName, final int maxRows) throws SQLException, NodeServiceException  {
	
		// A null DVG reads EVENTS alone; any other value switches to the variant that keeps only
		// events whose process has an EVENTS_EXT row for that DVG.
		try {
			JdbcDbOperation dbOperation = null;
			if (dvgName == null) {
				dbOperation = retrieveXmlDbOper(eventType, nodeId, nodeType, ccName, maxRows);
			} else {
				dbOperation = retrieveXmlDbOper(dvgName, eventType, nodeId, nodeType, ccName, maxRows);
			}
			// The result is the list of enriched XML strings built by the chosen command, returned
			// as Object.
			Object result = executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}      
		}
	
	JdbcDbOperation retrieveXmlDbOper(final int eventType, final String nodeId, final int nodeType, final String ccName, final int maxRows) {
	
			 List l = new ArrayList();
			 // Values are boxed so the untyped list holds event type, node ID and node type in
			 // placeholder order.
			 l.add(new Integer(eventType));
			 l.add(nodeId);
			 l.add(new Integer(nodeType));
			 
			 // Create select database operation
		     JdbcDbOperation operation = new AbstractDatabaseCommand(
		    		 "SELECT XML_STRING, " +
		             "USER_DATA_1," +
		             "USER_DATA_2," +
		             "USER_DATA_3," +
		             "USER_DATA_4," +
		             "SERVER_DATA_1," +
		             "SERVER_DATA_2," +
		             "SERVER_DATA_3," +
		             "SERVER_DATA_3," +
		             "SERVER_DATA_4," +
		             "SERVER_DATA_5," +
		             "SERVER_DATA_6," + 
		             "SERVER_DATA_7," +
		             "SERVER_DATA_8," +
		             "SERVER_DATA_9," +
		             "SERVER_DATA_10," +
		             "ACTION_ID," + 
		             "ACTIONS_COMPLETED," +
		             "ALERT," + 
		             "DATE_TIME," + 
		             "DEST_FILE," +
		             "EMAIL_FLAG," + 
		             "EVENT_ID," + 
		             "EVENT_TYPE," + 
		             "FILE_SIZE," + 
		             "FROM_NODE," + 
		             "MSG_ID," + 
		             "NODE_ID," + 
		             "NODE_TYPE," + 
		             "ORIG_NODE," + 
		             "PERCENT_COMPLETE," + 
		             "PROC_ID," + 
		             "PROC_NAME," + 
		             "REMOTE_NODE," + 
		             "RET_CODE," + 
		             "RULE_ID," +    
		             "RULE_INSTANCE_ID," +  
		             "SEQ_NUM," + 
		             "SHORT_MSG," + 
		             "SLC_FLAG," + 
		             "SLC_ID," + 
		             "SLC_INSTANCE_ID," + 
		             "SLC_SOURCE_1," + 
		             "SLC_SOURCE_2," + 
		             "SLC_SRC_EVENT_ID," + 
		             "SOURCE_FILE," + 
		             "STEP_NAME," + 
		             "SUBMITTER," +
		             "TRAP_FLAG," + 
		             "USER_OP_FLAG " + 
		    		 "FROM " +
		    		 "EVENTS " +
		    		 "WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? " +
		    		 "ORDER BY EVENT_ID DESC"
		    		  ,l) {
	
		        @Override
		        public Object executeQuery(Connection connection) throws Exception {
		        			List result = new ArrayList();
		        			PreparedStatement pstmt = null;
		        			try {
		        				pstmt = prepareStatement(connection);
		        				// Caps the rows at maxRows, newest first because of the ORDER BY.
		        				pstmt.setMaxRows(maxRows);
		        				ResultSet rs = pstmt.executeQuery();
		        				while (rs.next()) {
		        					String notificationXML = rs.getString("XML_STRING");
				                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
				                    result.add(notificationXML);
		        				}
		        				return result;
		        			} finally {
		        				close(pstmt);
		        			}
		        		}
	
		        @Override
		        public String getExecuteQuerySql() {
		        			// Mirror of the constructor SQL, kept so the inherited executor can
		        			// report the statement; edit both together.
		        			return "SELECT XML_STRING, " +
		                            "USER_DATA_1," +
		                            "USER_DATA_2," +
		                            "USER_DATA_3," +
		                            "USER_DATA_4," +
		                            "SERVER_DATA_1," +
		                            "SERVER_DATA_2," +
		                            "SERVER_DATA_3," +
		                            "SERVER_DATA_3," +
		                            "SERVER_DATA_4," +
		                            "SERVER_DATA_5," +
		                            "SERVER_DATA_6," + 
		                            "SERVER_DATA_7," +
		                            "SERVER_DATA_8," +
		                            "SERVER_DATA_9," +
		                            "SERVER_DATA_10," +
		                            "ACTION_ID," + 
		                            "ACTIONS_COMPLETED," +
		                            "ALERT," + 
		                            "DATE_TIME," + 
		                            "DEST_FILE," +
		                            "EMAIL_FLAG," + 
		                            "EVENT_ID," + 
		                            "EVENT_TYPE," + 
		                            "FILE_SIZE," + 
		                            "FROM_NODE," + 
		                            "MSG_ID," + 
		                            "NODE_ID," + 
		                            "NODE_TYPE," + 
		                            "ORIG_NODE," + 
		                            "PERCENT_COMPLETE," + 
		                            "PROC_ID," + 
		                            "PROC_NAME," + 
		                            "REMOTE_NODE," + 
		                            "RET_CODE," + 
		                            "RULE_ID," +    
		                            "RULE_INSTANCE_ID," +  
		                            "SEQ_NUM," + 
		                            "SHORT_MSG," + 
		                            "SLC_FLAG," + 
		                            "SLC_ID," + 
		                            "SLC_INSTANCE_ID," + 
		                            "SLC_SOURCE_1," + 
		                            "SLC_SOURCE_2," + 
		                            "SLC_SRC_EVENT_ID," + 
		                            "SOURCE_FILE," + 
		                            "STEP_NAME," + 
		                            "SUBMITTER," +
		                            "TRAP_FLAG," + 
		                            "USER_OP_FLAG " + 
		    		 "FROM " +
		    		 "EVENTS " +
		    		 "WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? " +
		    		 "ORDER BY EVENT_ID DESC";
		    		}
	
		};
		
		return operation;
	}

@Override
public Object retrieveGISProcEndXml(final String dvgName, 
		final String nodeId, final String ccName, final boolean difFlag, final int maxRows)throws SQLException, NodeServiceException {
	try {
		// difFlag chooses the query that accepts type 4 events plus type 14 events marked isBP
		// false; without it every type 14 event is read. dvgName then chooses the EVENTS-only or
		// DVG-restricted form.
		JdbcDbOperation dbOperation = null;
		if (difFlag) {
			// Monitoring business process(es).
			if (dvgName == null) {
				dbOperation = retrieveGISProcEndBP(nodeId, ccName, maxRows);
			} else {
				dbOperation = retrieveGISProcEndBP(dvgName, nodeId, ccName, maxRows);
			}
		} else {
			if (dvgName == null) {
				dbOperation = retrieveGISProcEndNotBP(nodeId, ccName, maxRows);
			} else {
				dbOperation = retrieveGISProcEndNotBP(dvgName, nodeId, ccName, maxRows);
			}
		}

		// Both branches produce a command returning enriched XML strings, so the caller gets the
		// same shape either way.
		Object result = executeQuery(dbOperation);
		return result;
	} catch (SQLException ex) {
		throw ex;
	} catch (Exception ex) {
		NodeServiceException nse = new NodeServiceException(
				new EngineMessage("CNCD038E", ""), ex);
		logger.error(nse);
		throw nse;
	}      
}

/**
 * Six values fill both OR groups in order; node type 3 appears in both, and only the second group
 * also tests the XML for <isBP>false</isBP>.
 */
JdbcDbOperation retrieveGISProcEndBP(
		final String nodeId,
		final String ccName, final int maxRows) {

	 // Parameters of the first OR'ed condition group
	 List l = new ArrayList();
	 l.add(new Integer(4));
	 l.add(nodeId);
	 l.add(new Integer(3));
	 
	 // Parameters of the second group, which only matches non-BP events
	 l.add(new Integer(14));
	 l.add(nodeId);
	 l.add(new Integer(3));
	 
	// Create select database operation
	 return new AbstractDatabaseCommand("SELECT XML_STRING, " +
	             "USER_DATA_1," +
	             "USER_DATA_2," +
	             "USER_DATA_3," +
	             "USER_DATA_4," +
	             "SERVER_DATA_1," +
	             "SERVER_DATA_2," +
	             "SERVER_DATA_3," +
	             "SERVER_DATA_3," +
	             "SERVER_DATA_4," +
	             "SERVER_DATA_5," +
	             "SERVER_DATA_6," + 
	             "SERVER_DATA_7," +
	             "SERVER_DATA_8," +
	             "SERVER_DATA_9," +
	             "SERVER_DATA_10," +
	             "ACTION_ID," + 
	             "ACTIONS_COMPLETED," +
	             "ALERT," + 
	             "DATE_TIME," + 
	             "DEST_FILE," +
	             "EMAIL_FLAG," + 
	             "EVENT_ID," + 
	             "EVENT_TYPE," + 
	             "FILE_SIZE," + 
	             "FROM_NODE," + 
	             "MSG_ID," + 
	             "NODE_ID," + 
	             "NODE_TYPE," + 
	             "ORIG_NODE," + 
	             "PERCENT_COMPLETE," + 
	             "PROC_ID," + 
	             "PROC_NAME," + 
	             "REMOTE_NODE," + 
	             "RET_CODE," + 
	             "RULE_ID," +    
	             "RULE_INSTANCE_ID," +  
	             "SEQ_NUM," + 
	             "SHORT_MSG," + 
	             "SLC_FLAG," + 
	             "SLC_ID," + 
	             "SLC_INSTANCE_ID," + 
	             "SLC_SOURCE_1," + 
	             "SLC_SOURCE_2," + 
	             "SLC_SRC_EVENT_ID," + 
	             "SOURCE_FILE," + 
	             "STEP_NAME," + 
	             "SUBMITTER," +
	             "TRAP_FLAG," + 
	             "USER_OP_FLAG " + 
	 "FROM " +
	 "EVENTS " +
	 "WHERE " +
	 "(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?) " +
	 "OR " +
	 "(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') " +
	 "ORDER BY EVENT_ID DESC"
	  ,l) {

@Override
public Object executeQuery(Connection connection) throws Exception {
		List result = new ArrayList();
		PreparedStatement pstmt = null;
		try {
			pstmt = prepareStatement(connection);
			// Row cap applied to the combined result of both OR groups, newest first.
			pstmt.setMaxRows(maxRows);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String notificationXML = rs.getString("XML_STRING");
                notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
                result.add(notificationXML);
			}
			return result;
		} finally {
			close(pstmt);
		}
	}

@Override
public String getExecuteQuerySql() {
	return "SELECT XML_STRING, " +
            "USER_DATA_1," +
            "USER_DATA_2," +
            "USER_DATA_3," +
            "USER_DATA_4," +
            "SERVER_DATA_1," +
            "SERVER_DATA_2," +
            "SERVER_DATA_3," +
            "SERVER_DATA_3," +
            "SERVER_DATA_4," +
            "SERVER_DATA_5," +
            "SERVER_DATA_6," + 
            "SERVER_DATA_7," +
            "SERVER_DATA_8," +
            "SERVER_DATA_9," +
            "SERVER_DATA_10," +
            "ACTION_ID," + 
            "ACTIONS_COMPLETED," +
            "ALERT," + 
            "DATE_TIME," + 
            "DEST_FILE," +
            "EMAIL_FLAG," + 
            "EVENT_ID," + 
            "EVENT_TYPE," + 
            "FILE_SIZE," + 
            "FROM_NODE," + 
            "MSG_ID," + 
            "NODE_ID," + 
            "NODE_TYPE," + 
            "ORIG_NODE," + 
            "PERCENT_COMPLETE," + 
            "PROC_ID," + 
            "PROC_NAME," + 
            "REMOTE_NODE," + 
            "RET_CODE," + 
            "RULE_ID," +    
            "RULE_INSTANCE_ID," +  
            "SEQ_NUM," + 
            "SHORT_MSG," + 
            "SLC_FLAG," + 
            "SLC_ID," + 
            "SLC_INSTANCE_ID," + 
            "SLC_SOURCE_1," + 
            "SLC_SOURCE_2," + 
            "SLC_SRC_EVENT_ID," + 
            "SOURCE_FILE," + 
            "STEP_NAME," + 
            "SUBMITTER," +
            "TRAP_FLAG," + 
            "USER_OP_FLAG " + 
	"FROM " +
	"EVENTS " +
	"WHERE " +
	"(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?) " +
	"OR " +
	"(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') " +
	"ORDER BY EVENT_ID DESC";
}

}; 
}

/**
 * Method to retrieve job XML for EVENT_TYPE/NODE_ID and specified DVG.
 */
JdbcDbOperation retrieveXmlDbOper(final String dvgName, final int eventType, final String nodeId, 
		final int nodeType, final String ccName, final int maxRows) {

	 // Values common to both dialects: event type, node ID and the DVG of the subquery.
	 List l = new ArrayList();
	 l.add(new Integer(eventType));
	 l.add(nodeId);
	 l.add(dvgName);
	 if(isMySQL()){//MySQL only
		 l.add(nodeId); //Need to add one more place holder if this is MySQL DB
		 // MySQL form: the DISTINCT subquery lists each node, process and origin triple once,
		 // binds the node ID a second time and drops processes whose PROC_ID is NULL.
		 QUERY_TO_EXECUTE = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? " +
				 "AND ( NODE_ID, PROC_ID , ORIG_NODE) IN  ( SELECT DISTINCT E2.NODE_ID, E2.PROC_ID, E2.ORIG_NODE FROM EVENTS E2, EVENTS_EXT X " +
				     						"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E2.NODE_ID = ? AND E2.PROC_ID IS NOT NULL) ORDER BY E1.EVENT_ID DESC";
	 }else{//For Other DB
		 // Correlated EXISTS form for other databases; SQL equality never holds for NULL, so
		 // events without a PROC_ID or ORIG_NODE are not returned here either.
		 QUERY_TO_EXECUTE = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? " +
				                    "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X " +
				                    "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) " +
				                    "ORDER BY E1.EVENT_ID DESC";		 
	 } 
	 
	// Create select database operation
	 return new AbstractDatabaseCommand(
		QUERY_TO_EXECUTE
	 ,l) {

@Override
public Object executeQuery(Connection connection) throws Exception {
			List result = new ArrayList();
			PreparedStatement pstmt = null;
			try {
				pstmt = prepareStatement(connection);
				// The cap applies to rows from E1.*, which includes XML_STRING read by name below.
				pstmt.setMaxRows(maxRows);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
	                String notificationXML = rs.getString("XML_STRING");
                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
                    result.add(notificationXML);
				}
				return result;
			} finally {
				close(pstmt);
			}
		}

@Override
public String getExecuteQuerySql() {
			// Reads the shared field when called, so it can show a statement built afterwards by
			// another builder on this DAO instance.
			return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
		}

};

}


    /**
     * Wraps the two OR groups in parentheses so the EXISTS filter on the DVG applies to both;
     * seven values with the DVG last.
     */
    JdbcDbOperation retrieveGISProcEndBP(final String dvgName, final String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(dvgName);
        return new AbstractDatabaseCommand("SELECT E1.* " +
                        "FROM EVENTS E1 " + 
                        "WHERE " + 
                        "((E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR "  + 
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')) " +
                        "AND EXISTS (SELECT * FROM  " +
                        "EVENTS E2, EVENTS_EXT X " + 
                        "WHERE X.DVG = ? " + 
                        "AND E2.EVENT_ID = X.EVENT_ID " + 
                        "AND E1.NODE_ID = E2.NODE_ID " + 
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " + 
                        "ORDER BY E1.EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    // Row cap set before execution, with rows ordered newest first.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return "SELECT E1.* " +
                        "FROM EVENTS E1 " +
                        "WHERE " +
                        "((E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR "  +
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')) " +
                        "AND EXISTS (SELECT * FROM  " +
                        "EVENTS E2, EVENTS_EXT X " +
                        "WHERE X.DVG = ? " +
                        "AND E2.EVENT_ID = X.EVENT_ID " +
                        "AND E1.NODE_ID = E2.NODE_ID " +
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " +
                        "ORDER BY E1.EVENT_ID DESC";
            }
        };
    }


    /**
     * Type 14 events of node type 3 for one node, newest first, capped at maxRows, with no DVG
     * filter.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(final String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        return new AbstractDatabaseCommand("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                        + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                        + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                        + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                        + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                        + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                        + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                        + "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? ORDER BY EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    // At most maxRows rows, newest first.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                                + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                                + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                                + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                                + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                                + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                                + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                                + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                                + "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? ORDER BY EVENT_ID DESC";
                                }
        };
    }


    /**
     * DVG-restricted form of the type 14 read; four values with the DVG last, matched through the
     * correlated EXISTS subquery.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(final String dvgName, final String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(dvgName);
        return new AbstractDatabaseCommand("SELECT E1.* " + 
                        "FROM EVENTS E1 " + 
                        "WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? " + 
                        "AND EXISTS (SELECT * FROM  " + 
                        "EVENTS E2, EVENTS_EXT X " + 
                        "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " + 
                        "AND E1.NODE_ID = E2.NODE_ID " + 
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " + 
                        "ORDER BY E1.EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    // Same cap as the other readers; rows from E1.* are enriched the same way.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }
            public String getExecuteQuerySql() {
                return "SELECT E1.* " +
                                "FROM EVENTS E1 " +
                                "WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? " +
                                "AND EXISTS (SELECT * FROM  " +
                                "EVENTS E2, EVENTS_EXT X " +
                                "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " +
                                "AND E1.NODE_ID = E2.NODE_ID " +
                                "AND E1.PROC_ID = E2.PROC_ID " +
                                "AND E1.ORIG_NODE = E2.ORIG_NODE) " +
                                "ORDER BY E1.EVENT_ID DESC";
                                }
        };
    }

    /**
     * Returns SCCNotification objects, not XML strings, for every event whose ACTIONS_COMPLETED is
     * still 0, oldest first; rows that cannot be read or parsed are left out.
     */
    public Object retrieveIncompleteEventsByCCName(String ccName) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation = retrieveIncompleteEventsByCCNameDbOper(ccName);
            Object result = executeQuery(dbOperation);
            return result;
        } catch (SQLException ex) {
            //Don't log an error for SQLExceptions at this level
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * No placeholders, so the list is empty and the query covers all nodes.
     */
    JdbcDbOperation retrieveIncompleteEventsByCCNameDbOper(final String ccName) {
        List l = new ArrayList();
        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                        + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                        + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                        + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                        + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                        + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                        + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                        + "FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();

                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    // No row cap is set, so every incomplete event is read and turned into an
                    // object in one pass.
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        // A null return means the row could not be read or parsed; it is skipped
                        // and the scan goes on.
                        SCCNotification notif = createNotificationWithOnlyEventInfo(rs);
                        if (notif != null) {
                            result.add(notif);
                        }
                    }
                    return result;
                } finally {
                    // The ResultSet is closed explicitly before its statement; closing the
                    // statement alone would also close it.
                    close(rs);
                    close(pstmt);
                }
            }
            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                                + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                                + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                                + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                                + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                                + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                                + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                                + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                                + "FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";
                                }
        };
    }


    /**
     * Turns one row into an SCCNotification built with this DAO, logging and returning null on any
     * failure instead of throwing, so one bad row does not end the caller's loop.
     */
    private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs) {

        // The debug check keeps this per-row log call out of the way when debug logging is off.
        if(logger.isDebug()) {
            logger.debug("Creating notification for incomplete event  ");
        }

        boolean error = false;

        String eventXml = null;

        try {
            // A failure reading the column or enriching the XML sets error and returns null below,
            // before any object is built.
            eventXml = (String) rs.getString("XML_STRING");

            // Add the column data to the XML
            eventXml = addColumnDataToXml(rs, eventXml);
        }
        catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
        }

        if (error) {
            return null;
        }

        SCCNotification notif = null;

        try {
            // The constructor gets this DAO and the enriched XML; any exception it throws is
            // logged and leaves notif null.
            notif = new SCCNotification(this, eventXml);
        }
        catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
        }

        return notif;
    }


    /**
     * Same failure rules as createNotificationWithOnlyEventInfo, but builds a NodeNotification
     * bound to the given NodeService.
     */
    private NodeNotification createNotification(NodeService ns, ResultSet rs) {

        if(logger.isDebug()) {
            logger.debug("Creating notification for incompelete event  ");
        }

        boolean error = false;

        String eventXml = null;

        long eventID = 0;
        long seqNum = 0;

        try {
            // Any SQLException from the reads below sets error, so the method returns null rather
            // than a half-built notification.
            eventXml = (String) rs.getString("XML_STRING");

            // Add the column data to the XML
            eventXml = addColumnDataToXml(rs, eventXml);

            eventID = rs.getLong("EVENT_ID");
            seqNum = rs.getLong("SEQ_NUM");
        }
        catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
        }

        if (error) {
            return null;
        }

        NodeNotification notif = null;

        try {
            // A parse failure in the NodeNotification constructor is logged and leaves notif null.
            notif = new NodeNotification(ns, eventXml);
        }
        catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
        }

        return notif;
    }


    public void insertNotification(SCCNotification notif) throws SQLException, NodeServiceException {
        // Duplicate-key errors are not ignored on this path.
        insertNotification(notif, false);
    }

    /**
     * Inserts the EVENTS row and then, when the notification has a non-global DVG, one EVENTS_EXT
     * row per DVG value; ignoreDuplicateError is passed through to the inherited executors for
     * both steps.
     */
    public void insertNotification(SCCNotification notif, boolean ignoreDuplicateError) throws SQLException, NodeServiceException {

        // Debug output goes to standard output, not the logger.
        if(DEBUG) {
            System.out.println("**** SCCNotificationJdbcDAO.insertNotification(SCCNotification)");
            System.out.println("  " + notif);
        }

        try {

            long startTime = 0, endTime = 0;
            // The operation is built before the timer starts, so the measured time covers only the
            // database call.
            JdbcDbOperation dbOperation = insertNotificationDbOper(notif);
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, ignoreDuplicateError);
            endTime = System.currentTimeMillis();

            //Increment the insert counters
            EventHandlerPerformance.incrementEventInserts();
            // Elapsed wall-clock milliseconds of the EVENTS insert alone; the EXT insert below
            // counts its own time.
            EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);

            // EVENTS_EXT rows are written only after the EVENTS insert returned without an
            // exception, in a separate batch call.
            if (notif.hasNonGlobalDvgs()) {
                insertNotificationExt(notif, ignoreDuplicateError);
            }

        } catch (SQLException ex) {
            //Don't log an error for SQLExceptions at this level
            throw ex;
        } catch (Exception ex) {
            // The message carries the notification text and the cause's message; the cause is also
            // kept as the exception's cause.
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CJDB031E",  notif.toString(), ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }
    }


    /**
     * Inserts the EXT rows of one notification as a single batch and adds one more insert and its
     * time to EventHandlerPerformance.
     */
    private void insertNotificationExt(SCCNotification notif, boolean ignoreDuplicateError) throws Exception {

        long startTime = 0, endTime = 0;
        JdbcDbOperation dbOperation = insertNotificationExtDbOper(notif);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        //Increment the insert counters
        EventHandlerPerformance.incrementEventInserts();
        EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);
    }


    /**
     * Batch form for several notifications; the whole batch counts as one insert in
     * EventHandlerPerformance whatever its row count.
     */
    private void insertNotificationExt(List<SCCNotification> notifs, boolean ignoreDuplicateError) throws Exception {

        long startTime = 0, endTime = 0;
        JdbcDbOperation dbOperation = insertNotificationExtDbOper(notifs);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        //Increment the insert counters
        EventHandlerPerformance.incrementEventInserts();
        EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);
    }


    /**
     * Builds a batch holding one EVENTS_EXT row per DVG value of the notification, in the order
     * getDvgValues returns them.
     */
    private JdbcDbOperation insertNotificationExtDbOper(final SCCNotification notif) {
        return new AbstractDatabaseCommand() {
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    List<String> dvgs = notif.getDvgValues();
                    // One statement, one batch entry per DVG
                    pstmt = (PreparedStatement)connection.prepareStatement("INSERT INTO EVENTS_EXT "
                                    + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                    + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                    for (String dvg : dvgs) {
                        // Parameters are overwritten for each DVG and addBatch records the current
                        // set, so every batch entry keeps its own values.
                        setSqlParmExtValues(notif, dvg, (PreparedStatement)pstmt);
                        pstmt.addBatch();
                    }
                    // The returned array has one update count per DVG row, in batch order.
                    int[] result = pstmt.executeBatch();
                    return result;
                }
                finally {
                    close(pstmt);
                }
            }
            // Debug text for batch entry number command: rebuilds that entry's values into a
            // DebuggablePreparedStatement. Any failure is logged as a warning and the plain SQL is
            // returned instead.
            public String getExecuteBatchSql(int command) {
                String stmt = "INSERT INTO EVENTS_EXT "
                                + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO EVENTS_EXT "
                                    + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                    + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                    List<String> dvgs = notif.getDvgValues();
                    if (command >= dvgs.size()){
                        logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size() + "  Statement requested: " + command);
                        command = 0;
                    }
                    // Example: with DVGs [A, B], command 1 renders B's row, while command 5 is
                    // logged as out of range and renders A's row.
                    String dvg = (String)dvgs.get(command);
                    setSqlParmExtValues(notif, dvg, (PreparedStatement)dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch(Throwable t){
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
                }
                return stmt;
            }
        };
    }

	/**
	 * Flattens the DVG rows of all notifications into one batch, in list order and then DVG order,
	 * so a batch index maps back to one notification and one DVG.
	 */
	private JdbcDbOperation insertNotificationExtDbOper(final List<SCCNotification> notifs)
	{
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
				// one statement carries the whole batch
				pstmt = connection.prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
				for (SCCNotification notif : notifs)
				{
					// Every notification's DVG values are used, global ones included; the caller
					// only passes notifications that have a non-global DVG.
					List<String> dvgs = notif.getDvgValues();
					for (String dvg : dvgs)
					{
						setSqlParmExtValues(notif, dvg, pstmt);
						pstmt.addBatch();
					}
				}
				// One update count per row of the flattened batch.
				int[] result = pstmt.executeBatch();
				return result;
				} finally {
					close(pstmt);
				}
			}
			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(stmt);
					int index = command;
					SCCNotification theNotif = null;
					for (SCCNotification notif : notifs)
					{
						int notifDvgs = notif.getDvgValues().size();
						// Example: DVG counts 2 and 3 with command 3. The first pass gives index
						// 1, not below 0, and command becomes 1; the second gives -2, so the
						// second notification is chosen and its DVG at position 1 is rendered.
						index = index - notifDvgs;
						if (index < 0)
						{
							theNotif = notif;
							break;
						}
						command = command - notifDvgs;
					}

					// When command is past the total row count no notification is chosen and
					// theNotif stays null; the exception that follows is caught below, so the
					// plain SQL is returned with a warning.
					List<String> dvgs = theNotif.getDvgValues();
					if (command >= dvgs.size())
					{
						logger.warn(
								"insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist."
										+ "  Total statements: " + dvgs.size() + "  Statement requested: " + command);
						command = 0;
					}
					String dvg = dvgs.get(command);
					setSqlParmExtValues(theNotif, dvg, dbs);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				}
				catch (Throwable t)
				{
					logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	/**
	 * Inserts all EVENTS rows in one batch, then writes EVENTS_EXT rows for the notifications with
	 * non-global DVGs in batches bounded by BATCH_INSERT_LIMIT.
	 */
	@Override
	public void insertNotification(final List<SCCNotification> notifs, boolean ignoreDuplicateError)
			throws SQLException, NodeServiceException
	{
		try
		{
			long startTime = 0l;
			long endTime = 0l;
			JdbcDbOperation dbOperation = insertNotificationDbOper(notifs);
			startTime = System.currentTimeMillis();
			// The EVENTS batch runs first, so no EXT row is written for a list whose EVENTS insert
			// threw.
			executeBatchUpdate(dbOperation, ignoreDuplicateError);
			endTime = System.currentTimeMillis();
			// Counts each notification as one insert, unlike the EXT path which counts one per
			// batch.
			EventHandlerPerformance.incrementEventInserts(notifs.size());
			EventHandlerPerformance.incrementEventInsertTime(endTime - startTime);

			if (DEBUG)
			{
				System.out.println("**** SCCNotificationJdbcDAO.insertNotification(List<SCCNotification>) with this many notifications: " + notifs.size());
				for (SCCNotification notif : notifs)
				{
					System.out.println("  " + notif);
				}
			}

			// A batch is sent once its DVG row count reaches the limit, so it can exceed the limit
			// by one notification's rows. Example with limit 100: notifications with 60 and 50
			// DVGs flush together as 110 rows, and a third with 30 goes out in the final flush.
			int batchSize = 0;
			List<SCCNotification> batch = new ArrayList<SCCNotification>();
			for (SCCNotification notif : notifs)
			{
				if (notif.hasNonGlobalDvgs())
				{
					batch.add(notif);
					batchSize += notif.getDvgValues().size();
					if (batchSize >= BATCH_INSERT_LIMIT)
					{
						insertNotificationExt(batch, ignoreDuplicateError);
						// The same list object is cleared and reused after each flush, and
						// batchSize restarts at 0.
						batch.clear();
						batchSize = 0;
					}
				}
			}
			// Sends the remainder that never reached the limit; nothing is sent when no
			// notification had a non-global DVG.
			if (batch.size() > 0)
			{
				insertNotificationExt(batch, ignoreDuplicateError);
			}
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			// The whole list is rendered into the error message, so a failure on a large batch
			// yields a long log entry.
			SCCNotification[] notifArray = notifs.toArray(new SCCNotification[0]);
			String notifList = Arrays.toString(notifArray);
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CJDB034E", notifList, ex.getMessage()), ex);
			logger.error(nse);
			throw nse;
		}
	}

	/**
	 * Fills the twelve EVENTS_EXT insert placeholders for one DVG: event ID, DVG, log date as
	 * PART_KEY, rule and action IDs, rule instance, e-mail, trap and user-operation times,
	 * actions-completed time, severity as ALERT and the event time text.
	 */
	protected void setSqlParmExtValues(SCCNotification notif, String dvg, PreparedStatement pstmt) throws SQLException
	{
		pstmt.setLong(1, notif.getID());
		pstmt.setString(2, dvg);
		pstmt.setDate(3, notif.getLogDate());
		pstmt.setString(4, notif.getRuleId(dvg));
		pstmt.setString(5, notif.getActionID(dvg));
		// Per-DVG rule instance, which may be absent for a DVG that matched no rule.
		Long longValue = notif.getRuleInstanceId(dvg);
		if (longValue != null)
		{
			pstmt.setLong(6, (Long) longValue);
		}
		else
		{
			// A missing rule instance is bound as a NUMERIC NULL; passing the null Long to setLong
			// would throw on unboxing.
			pstmt.setNull(6, java.sql.Types.NUMERIC);
		}
		pstmt.setLong(7, notif.getEMailCompletionTime(dvg));
		pstmt.setLong(8, notif.getTrapCompletionTime(dvg));
		pstmt.setLong(9, notif.getUserOpCompletionTime(dvg));
		if (DEBUG)
		{
			System.out.println("SCCNotificationJdbcDAO.setSqlParmExtValues() for notif=" + notif);
			System.out.println("  dvg=" + dvg);
			System.out.println("  notif.isTriedMatchingRules(dvg)=" + notif.isTriedMatchingRules(dvg));
			System.out.println("  notif.isMatchesLinkedRule(dvg) =" + notif.isMatchesLinkedRule(dvg));
			System.out.println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
		}
		// When rules were tried for this DVG and none matched, ACTIONS_COMPLETED gets the current
		// time instead of the notification's value, marking the row as needing no later update.
		if (isDbUpdateWarranted(notif, dvg))
		{
			pstmt.setLong(10, notif.getActionsCompletionTime(dvg));
			if (DEBUG)
			{
				System.out.println("  +++ setting actions completed flag to " + notif.getActionsCompletionTime(dvg));
			}
		}
		else
		{
			pstmt.setLong(10, System.currentTimeMillis());
			if (DEBUG)
			{
				System.out
						.println(
								"  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
			}
		}
		// The severity getter fills the ALERT column; position 12 takes the same event time text
		// used for DATE_TIME in EVENTS.
		pstmt.setString(11, notif.getServerity(dvg));
		pstmt.setString(12, notif.getDateTimeAsString());
	}

	/**
	 * Binds all 50 placeholders of the EVENTS insert by position. The calls are not in index
	 * order, so match each index to the column list in insertNotificationDbOper when editing: 22
	 * SLC_FLAG, 23 TRAP_FLAG, 24 EMAIL_FLAG, 25 USER_OP_FLAG, 26 ACTIONS_COMPLETED, 50 PART_KEY.
	 */
	protected void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException
	{
		pstmt.setLong(1, notif.getID());
		pstmt.setInt(2, notif.getEventType());
		// NODE_ID is cut to 25 characters, free text to 255, SLC fields to 2048 and the XML to
		// 4000, through StringUtil.truncateString.
		pstmt.setString(3, truncate(notif.getNodeID(), 25));
		pstmt.setString(4, notif.getNodeType());
		// MSG_ID takes the message ID and position 6, RET_CODE, takes the condition code.
		pstmt.setString(5, notif.getMessageId());
		pstmt.setString(6, notif.getConditionCode());
		pstmt.setString(7, notif.getProcessId());
		pstmt.setString(8, notif.getProcessName());
		pstmt.setString(9, notif.getStepName());
		pstmt.setString(10, truncate(notif.getSubmitter(), 255));
		pstmt.setString(11, notif.getRemoteNode());
		pstmt.setString(12, truncate(notif.getShortTxt(), 255));
		pstmt.setLong(13, notif.getFileSizeValue());
		// setInt takes a primitive, so a null percentage is written as -1 instead.
		if (null != notif.getPercentComplete())
		{
			pstmt.setInt(14, notif.getPercentComplete());
		}
		else
		{
			pstmt.setInt(14, -1);
		}
		// DATE_TIME is stored as the notification's time text, which is what the range and cursor
		// queries in this class compare against as strings.
		pstmt.setString(15, notif.getDateTimeAsString());
		// The trimmed XML is what later reads return through XML_STRING before addColumnDataToXml
		// adds the column data back.
		pstmt.setString(16, truncate(notif.createTrimmedXmlString(), 4000));
		pstmt.setString(17, truncate(notif.getSlaId(), 2048));
		pstmt.setString(18, truncate(notif.getSlaSource1(), 2048));
		pstmt.setString(19, truncate(notif.getSlaSource2(), 2048));
		pstmt.setString(20, notif.getSlaInstanceId());
		pstmt.setString(21, notif.getSlaSourceEventId());
		// Positions 27 to 32 are bound before 22 to 26; JDBC only cares about the index, not the
		// order of the calls.
		pstmt.setString(27, truncate(notif.getSourceFile(), 255));
		pstmt.setString(28, notif.getFromNode());
		pstmt.setString(29, truncate(notif.getDestFile(), 255));
		pstmt.setString(30, notif.getServerity());
		// ALERT at 30 takes the severity, RULE_ID and ACTION_ID follow at 31 and 32.
		pstmt.setString(31, notif.getRuleId());
		pstmt.setString(32, notif.getActionID());
		// SLC_FLAG receives the SLC completion time; 23 is TRAP_FLAG and 24 EMAIL_FLAG, matching
		// the column list even though the calls appear swapped.
		pstmt.setLong(22, notif.getSlaCompletionTime());
		pstmt.setLong(24, notif.getEMailCompletionTime());
		pstmt.setLong(23, notif.getTrapCompletionTime());
		pstmt.setLong(25, notif.getUserOpCompletionTime());
		if (DEBUG)
		{
			System.out.println("SCCNotificationJdbcDAO.setSqlParmValues() for notif=" + notif);
			System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
			System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
			System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
		}
		// When the update is warranted the notification's own completion time is stored; if that
		// value is 0 the event is later returned by retrieveIncompleteEventsByCCName, which reads
		// rows with ACTIONS_COMPLETED = 0.
		if (isDbUpdateWarranted(notif))
		{
			pstmt.setLong(26, notif.getActionsCompletionTime());
			if (DEBUG)
			{
				System.out.println("  +++ setting actions completed flag to " + notif.getActionsCompletionTime());
			}
		}
		else
		{
			// mark the actions as completed now so the event needs no later update
			pstmt.setLong(26, System.currentTimeMillis());
			if (DEBUG)
			{
				System.out
						.println(
								"  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
			}
		}
		pstmt.setString(33, truncate(notif.getUserData1(), 255));
		pstmt.setString(34, truncate(notif.getUserData2(), 255));
		pstmt.setString(35, truncate(notif.getUserData3(), 255));
		pstmt.setString(36, truncate(notif.getUserData4(), 255));
		pstmt.setString(37, notif.getOrigNode());
		// SEQ_NUM takes the statistics sequence number, the value retrieveFileCountEvents pages on
		// together with DATE_TIME.
		pstmt.setLong(38, notif.getStatSequenceNumber());
		if (notif.getRuleInstanceId() != null)
		{
			pstmt.setLong(39, notif.getRuleInstanceId());
		}
		else
		{
			// A missing rule instance becomes a NUMERIC NULL, avoiding the unboxing failure
			// setLong would hit.
			pstmt.setNull(39, java.sql.Types.NUMERIC);
		}
		pstmt.setString(40, truncate(notif.getServerData1(), 255));
		pstmt.setString(41, truncate(notif.getServerData2(), 255));
		pstmt.setString(42, truncate(notif.getServerData3(), 255));
		pstmt.setString(43, truncate(notif.getServerData4(), 255));
		pstmt.setString(44, truncate(notif.getServerData5(), 255));
		pstmt.setString(45, truncate(notif.getServerData6(), 255));
		pstmt.setString(46, truncate(notif.getServerData7(), 255));
		pstmt.setString(47, truncate(notif.getServerData8(), 255));
		pstmt.setString(48, truncate(notif.getServerData9(), 255));
		pstmt.setString(49, truncate(notif.getServerData10(), 255));
		// PART_KEY takes the log date, as in the EVENTS_EXT insert.
		pstmt.setDate(50, notif.getLogDate());
	}

	/**
	 * Single-row EVENTS insert; executeUpdate and getExecuteUpdateSql both bind through the DAO's
	 * setSqlParmValues, so the logged text shows the real values.
	 */
	JdbcDbOperation insertNotificationDbOper(final SCCNotification notif)
	{
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
				// The 50 columns and 50 placeholders here must stay in step with setSqlParmValues;
				// an unbound index makes the driver reject the statement.
				pstmt = connection.prepareStatement(
						"INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY)"
								+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");

				setSqlParmValues(notif, pstmt);

				// Returns the driver's count of inserted rows.
				int result = pstmt.executeUpdate();
				return result;
				} finally {
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				String stmt = "INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY)"
						+ " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)";
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(stmt);
					setSqlParmValues(notif, dbs);
					// getValueStatementAndPositionValuePairs renders the statement with its bound
					// values; if binding throws, a warning is logged and the plain SQL is
					// returned.
					stmt = dbs.getValueStatementAndPositionValuePairs();
				}
				catch (Throwable t)
				{
					logger.warn("insertNotificationDbOper.getExecuteUpdateSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	/**
	 * Batched EVENTS insert, one entry per notification in list order, so batch entry i is
	 * notification i.
	 */
	JdbcDbOperation insertNotificationDbOper(final List<SCCNotification> notifs) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");
    				for (int i=0 ; i < notifs.size(); i++ ) {
    					SCCNotification notif = notifs.get(i);
						setSqlParmValues(notif, pstmt);
						// Each addBatch records the values just bound, so the next notification's
						// binding does not disturb earlier entries.
						pstmt.addBatch();
					}
    				int[] result=pstmt.executeBatch();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}

			@Override
    		public String getExecuteBatchSql(int command) {
    			String stmt = "INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)";
    			try {
    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");
    				// An index past the end renders the first notification with a warning rather
    				// than failing the debug call.
    				if (command >= notifs.size()) {
    					logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+notifs.size()+"  Statement requested: "+command);
    					command=0;  // just to make sure we don't throw an exception
    				}
    				setSqlParmValues(notifs.get(command), dbs);
    				stmt = dbs.getValueStatementAndPositionValuePairs();
    			} catch (Throwable t) {
    				logger.warn("insertNotificationDbOper.getExecuteBatchSql:"+t.getMessage());
    			}
    			return stmt;
    		}
    	};
    }

	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#updateEventInformationDB(com.obbenor.scc.common.SCCNotification)
	 */
	@Override
	public void updateEventInformationDB(SCCNotification notif) throws SQLException, NodeServiceException {
		// Writes rule results back to the EVENTS row only when isDbUpdateWarranted holds, the same
		// test the insert paths use to decide what goes into ACTIONS_COMPLETED.
		if (DEBUG) {
			System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification)");
			System.out.println("  "+notif);
			System.out.println("  notif.isTriedMatchingRules()="+notif.isTriedMatchingRules());
			System.out.println("  notif.isMatchesLinkedRule() ="+notif.isMatchesLinkedRule());
			System.out.println("  notif.isMatchesRule()       ="+notif.isMatchesRule());
		}
        try {
        	if (isDbUpdateWarranted(notif)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event");
				
				long startTime = 0;
				long endTime = 0;
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
				
				startTime = System.currentTimeMillis();
				// false means duplicate errors are not ignored for this update.
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				// Update counters are touched only when the update actually ran.
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
			}
        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}
	
	/**
	 * Checks with a null DVG name, the form this class uses for the EVENTS row throughout.
	 */
	private boolean isDbUpdateWarranted(SCCNotification notif) {
		return isDbUpdateWarranted(notif, null);
	}

	/**
	 * True when rules have not been tried yet, or a linked rule or a plain rule matched; false
	 * only when rules were tried and none matched. Example: tried with a plain rule match gives
	 * true; tried with no match of either kind gives false.
	 */
	private boolean isDbUpdateWarranted(SCCNotification notif, String dvgName) {
		return ( (!notif.isTriedMatchingRules(dvgName)) ||
				 ( notif.isMatchesLinkedRule(dvgName)) ||
				 ( notif.isMatchesRule(dvgName)) );
	}


    /**
     * Builds the EVENTS update of rule results keyed by EVENT_ID. The anonymous class declares its
     * own setSqlParmValues with the same signature as the DAO's insert binder, so calls inside it
     * bind the eleven update values, not the 50 insert ones.
     */
    JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ACTIONS_COMPLETED = ?  , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
					setSqlParmValues(notif, pstmt);
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    		
        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
				// Order follows the SET list: actions time, severity as ALERT, rule ID, action ID,
				// XML, trap, e-mail, user-operation and SLC times, rule instance, then EVENT_ID.
				pstmt.setLong(1, notif.getActionsCompletionTime());
				pstmt.setString(2, notif.getServerity());
				pstmt.setString(3, notif.getRuleId());
				pstmt.setString(4, notif.getActionID());
				// The XML is cut to 4000 characters, the same cap the insert uses.
				pstmt.setString(5, truncate(notif.createTrimmedXmlString(), 4000));
				pstmt.setLong(6, notif.getTrapCompletionTime());
				pstmt.setLong(7, notif.getEMailCompletionTime());
				pstmt.setLong(8, notif.getUserOpCompletionTime());
				pstmt.setLong(9, notif.getSlaCompletionTime());
				if (notif.getRuleInstanceId() != null) {
					pstmt.setLong(10, notif.getRuleInstanceId());
				} else {
					// A missing rule instance is written as NULL so the unboxing in setLong never
					// sees null.
					pstmt.setNull(10, java.sql.Types.NUMERIC);
				}
				pstmt.setLong(11, notif.getID());
        	}

			@Override
    		public String getExecuteUpdateSql() {
    			String cmdString=null;
    			
					try {
	    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS SET ACTIONS_COMPLETED = ?  , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
	    				setSqlParmValues(notif, dbs);
						cmdString = dbs.getValueStatementAndPositionValuePairs();
					} catch (SQLException e) {
						logger.warn("Ignore error : "+e.getMessage());
					}
				
    			return cmdString;
    		}
    			
    	};

    }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#updateEventInformationDB(com.obbenor.scc.common.SCCNotification, java.lang.String)
	 */
	@Override
	public void updateEventInformationDB(SCCNotification notif, String dvgName) throws SQLException, NodeServiceException {
		// A null DVG falls back to the EVENTS update; otherwise only the EVENTS_EXT row for that
		// DVG is considered.
		if (dvgName == null) {
			updateEventInformationDB(notif);
			return;
		}
		if (DEBUG) {
			System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification, dvgName)");
			System.out.println("  "+notif);
			System.out.println("  dvgName                     ="+dvgName);
			System.out.println("  notif.isTriedMatchingRules(dvgName)="+notif.isTriedMatchingRules(dvgName));
			System.out.println("  notif.isMatchesLinkedRule(dvgName) ="+notif.isMatchesLinkedRule(dvgName));
			System.out.println("  notif.isMatchesRule(dvgName)       ="+notif.isMatchesRule(dvgName));
		}
        try {
        	// The warranted test uses the DVG's own rule state, so one DVG can be updated while
        	// another is not.
        	if (isDbUpdateWarranted(notif, dvgName)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event");
				
				long startTime = 0;
				long endTime = 0;
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvgName);
				
				startTime = System.currentTimeMillis();
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
			}
        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}

    /**
     * EVENTS_EXT update of one DVG's rule results, keyed by event ID and DVG, binding through the
     * three-argument setSqlParmValues declared inside it.
     */
    JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif,
    		final String dvgName) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?");
					setSqlParmValues(notif, pstmt, dvgName);
					if (DEBUG) {
						System.out.println("%%%%%%%%%%%%%%%%% SCCNotificationJdbcDAO.updateEventInformationDbOper() updating EVENTS_EXT");
						System.out.println("  dvgName="+dvgName);
						System.out.println("  notif="+notif.toString());
					}
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    		
        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
				// Order follows the SET list: rule ID, action ID, rule instance, e-mail, trap,
				// user-operation and actions times, severity, then the key columns.
				pstmt.setString(1, notif.getRuleId(dvgName));
				pstmt.setString(2, notif.getActionID(dvgName));
				// setLongInPstmt writes a null Long as a NUMERIC NULL instead of failing on
				// unboxing.
				setLongInPstmt(pstmt, 3, notif.getRuleInstanceId(dvgName));
				setLongInPstmt(pstmt, 4, notif.getEMailCompletionTime(dvgName));
				setLongInPstmt(pstmt, 5, notif.getTrapCompletionTime(dvgName));
				setLongInPstmt(pstmt, 6, notif.getUserOpCompletionTime(dvgName));
				setLongInPstmt(pstmt, 7, notif.getActionsCompletionTime(dvgName));
				pstmt.setString(8, notif.getServerity(dvgName));
				// EVENT_ID and DVG together select the one row to change.
				pstmt.setLong(9, notif.getID());
				pstmt.setString(10, dvgName);
        	}


        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
				pstmt.setLong(1, notif.getActionsCompletionTime());
				pstmt.setString(2, notif.getServerity());
				pstmt.setString(3, notif.getRuleId());
				pstmt.setString(4, notif.getActionID());
				pstmt.setString(5, truncate(notif.createTrimmedXmlString(), 4000));
				pstmt.setLong(6, notif.getTrapCompletionTime());
				pstmt.setLong(7, notif.getEMailCompletionTime());
				pstmt.setLong(8, notif.getUserOpCompletionTime());
				pstmt.setLong(9, notif.getSlaCompletionTime());
				if (notif.getRuleInstanceId() != null) {
					setLongInPstmt(pstmt, 10, notif.getRuleInstanceId());
				} else {
					pstmt.setNull(10, java.sql.Types.NUMERIC);
				}
				pstmt.setLong(11, notif.getID());
        	}


			@Override
    		public String getExecuteUpdateSql() {
    			String cmdString=null;
    			
					try {
	    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?");
	    				setSqlParmValues(notif, dbs, dvgName);
						cmdString = dbs.getValueStatementAndPositionValuePairs();
					} catch (SQLException e) {
						logger.warn("Ignore error : "+e.getMessage());
					}
				
    			return cmdString;
    		}
    			
    	};

    }

	/**
	 * Binds a Long or a NUMERIC NULL; handing null straight to setLong would throw a
	 * NullPointerException on unboxing.
	 */
	private void setLongInPstmt(PreparedStatement pstmt, int column, Long value) throws SQLException {
		if (value != null) {
			pstmt.setLong(column, value);
		} else {
			pstmt.setNull(column, java.sql.Types.NUMERIC);
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#deleteNotification(com.obbenor.scc.common.SCCNotification)
	 */
	@Override
	public void deleteNotification(SCCNotification notif) throws SQLException, NodeServiceException {
        // Removes no rows: it writes the notification's rule results to EVENTS and then to each
        // DVG's EVENTS_EXT row, each step gated by isDbUpdateWarranted for its own scope.
        try {
        	if (DEBUG) {
        		System.out.println(">>>>>>>>>> ######### SCCNotificationJdbcDAO.deleteNotification: "+notif);
    			System.out.println("  notif.isTriedMatchingRules()="+notif.isTriedMatchingRules());
    			System.out.println("  notif.isMatchesLinkedRule() ="+notif.isMatchesLinkedRule());
    			System.out.println("  notif.isMatchesRule()       ="+notif.isMatchesRule());
        	}
        	if (isDbUpdateWarranted(notif)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS");
				
				long startTime = 0;
				long endTime = 0;
				// Reuses the EVENTS update builder, so this path stores the same eleven columns as
				// updateEventInformationDB.
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
				
				startTime = System.currentTimeMillis();
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS!!");
			}
        	
        	// Every DVG value is visited, and each is checked and written on its own; an exception
        	// on one DVG stops the loop and skips the rest.
        	List<String> dvgs = notif.getDvgValues();
        	for (String dvg : dvgs) {
        		if (DEBUG) {
        			System.out.println("  *** deleteNotification Now dealing with dvg: "+dvg);
        			System.out.println("  notif.isTriedMatchingRules(dvg)="+notif.isTriedMatchingRules(dvg));
        			System.out.println("  notif.isMatchesLinkedRule(dvg) ="+notif.isMatchesLinkedRule(dvg));
        			System.out.println("  notif.isMatchesRule(dvg)       ="+notif.isMatchesRule(dvg));
        		}
            	if (isDbUpdateWarranted(notif, dvg)) {
            		if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS_EXT for dvg="+dvg);
    				
    				long startTime = 0;
    				long endTime = 0;
    				// Same EVENTS_EXT update that updateEventInformationDB uses for a named DVG.
    				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvg);
    				
    				startTime = System.currentTimeMillis();
    				executeUpdate(dbOperation,false);
    				endTime = System.currentTimeMillis();
    				EventHandlerPerformance.incrementEventUpdates();
    				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
    			} else {
    				if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS_EXT for dvg="+dvg+" !!");
    			}
        		
        	}
        	
        	if (DEBUG) System.out.println("<<<<<<<<<< ######### SCCNotificationJdbcDAO.deleteNotification: "+notif);

        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}

	
    /**
     * Removes one EVENTS row by ID; EVENTS_EXT rows of the event are not touched by this
     * statement.
     */
    JdbcDbOperation deleteNotificationDbOper(final SCCNotification notif) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS WHERE EVENT_ID = ?");
					pstmt.setLong(1, notif.getID());
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    			
			@Override
    		public String getExecuteUpdateSql() {
    			return "DELETE FROM EVENTS WHERE EVENT_ID = ?";
    		}
    			
    	};

    }


	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#deleteAllEvents()
	 */
	@Override
	public void deleteAllEvents() throws Exception {
		    // Clears EVENTS and then EVENTS_EXT as two separate operations; if the first throws,
		    // the second never runs.
		    JdbcDbOperation dbOperation = deleteAllNotificationDbOper();
		    executeUpdate(dbOperation);

		    dbOperation = deleteExtAllNotificationDbOper();
		    executeUpdate(dbOperation);
	}

	JdbcDbOperation deleteAllNotificationDbOper() {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "DELETE FROM EVENTS";
			}
		};
	}

	JdbcDbOperation deleteExtAllNotificationDbOper() {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS_EXT");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "DELETE FROM EVENTS_EXT";
			}
		};
	}

	/**
	 * Marks the alerts of the listed events deleted in one UPDATE, on EVENTS without a DVG or on
	 * that DVG's EVENTS_EXT rows, and returns the row count reported by executeUpdate.
	 */
	public int deleteNonSlcEventsBatched(final String user, final List eventIds, String dvgName, String description) throws Exception {
		JdbcDbOperation dbOperation;
		int numberDeleted = 0;
		
		if(dvgName == null){
			dbOperation = deleteNonSlcEventsBatchedDbOper(user, eventIds, null);
			numberDeleted = executeUpdate(dbOperation);
		} else {
			dbOperation = deleteNonSlcEventsExtBatchedDbOper(user, eventIds, dvgName);
			numberDeleted = executeUpdate(dbOperation);
		}
		

		return numberDeleted;
	}

	/**
	 * This set of events will be located in the main EVENTS table, and they were NON-SLC-related,
	 * so just blast them en-mass.
	 */
	JdbcDbOperation deleteNonSlcEventsBatchedDbOper(final String user, final List eventIds, final String description) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				// An empty or null list returns 0 before any SQL is built, since an empty IN list
				// would not be valid SQL.
				if( (eventIds == null) || ( eventIds.size() == 0) ) {
					return 0;
				}
				PreparedStatement pstmt = null;
				// IDs go into the SQL text, not into placeholders, chunked into IN lists by
				// buildEachEventList; every entry must be a String, since buildEventList casts
				// each one.
				String eventIdStr = buildEachEventList(eventIds);
				// replaceAll treats the inserted text as a regex replacement in which $ and
				// backslash are special; plain digits, commas and spaces pass through unchanged.
				String statementStr = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ".replaceAll("%events%", eventIdStr);
				try {
					pstmt = connection.prepareStatement(statementStr);
					if(user != null) {
						pstmt.setString(1, user);
					} else {
						// A null user is bound as a VARCHAR NULL rather than through setString.
						pstmt.setNull(1, Types.VARCHAR);		
					}
					if(description != null) {
						pstmt.setString(2, description);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					// Update time in milliseconds, the unit retrieveOldEventAlertComments expects
					// when it formats ALERT_UPD_TIME.
					pstmt.setLong(3, System.currentTimeMillis());
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ";
			}
		};
	}

	/**
	 * This set of events will be located in the EVENTS_EXT table, and they were NON-SLC-related,
	 * so just blast them en-mass.
	 */
	JdbcDbOperation deleteNonSlcEventsExtBatchedDbOper(final String user, final List eventIds, final String dvgName) {
		// Same as the EVENTS form but limited to one DVG; its placeholders are user, time, DVG,
		// with no description.
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				if( (eventIds == null) || ( eventIds.size() == 0) ) {
					return 0;
				}
				PreparedStatement pstmt = null;
				String eventIdStr = buildEachEventList(eventIds);
				// The event lists sit inside parentheses so their ORs stay under the DVG test.
				String statementStr = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ".replaceAll("%events%", eventIdStr);
				try {
					pstmt = connection.prepareStatement(statementStr);
					if(user != null) {
						pstmt.setString(1, user);
					} else {
						pstmt.setNull(1, Types.VARCHAR);		
					}
					pstmt.setLong(2, System.currentTimeMillis());
					// The DVG is the last placeholder because it sits in the WHERE clause after
					// the SET values.
					pstmt.setString(3, dvgName);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";
			}
		};
	}

	/**
	 * Marks the alert of one event as deleted, in the EVENTS_EXT table when a DVG is given,
	 * otherwise in the EVENTS table.
	 */
	public boolean updateAlertByEventId(String user, long eventId, String dvgName, String comment, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		int results = 0;
		// Without a DVG the EVENTS row is updated; with one, only that DVG's EVENTS_EXT row is.
		if(dvgName == null){
			dbOperation = updateAlertByEventIdDbOper(user, eventId, null, ccName);
			results = executeUpdate(dbOperation);	
		} else {
			dbOperation = updateAlertExtByEventIdDbOper(user, eventId, dvgName, null, ccName);
			results = executeUpdate(dbOperation);
		}
		// True when at least one row was reported updated, false when the ID matched nothing.
		return results > 0;		
	}

	/**
	 * Closes one event's alert on EVENTS by ID, setting the flag, user, comment and time; a null
	 * user or comment is bound as VARCHAR NULL.
	 */
	JdbcDbOperation updateAlertByEventIdDbOper(final String user, final long eventId, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					pstmt.setString(1, "Y");
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					if(comment != null) {
						pstmt.setString(3, comment);
					} else {
						pstmt.setNull(3, Types.VARCHAR);	
					}
					// Millisecond timestamp, read back by retrieveOldEventAlertComments.
					pstmt.setLong(4, System.currentTimeMillis());
					pstmt.setLong(5, eventId);
					pstmt.execute();
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?";
			}
		};
	}

	/**
	 * EVENTS_EXT form for one event and DVG, with no description column; placeholders are flag,
	 * user, time, event ID, DVG.
	 */
	JdbcDbOperation updateAlertExtByEventIdDbOper(final String user, final long eventId, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?");
					pstmt.setString(1, "Y");
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					pstmt.setLong(3, System.currentTimeMillis());
					pstmt.setLong(4, eventId);
					pstmt.setString(5, dvgName);
					pstmt.execute();
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?";
			}
		};
	}

	/**
	 * Collects the IDs of the open alerts an SLC close would hit, then runs the close only when
	 * that list is not empty, and returns the list. Both steps use the same WHERE conditions.
	 */
	public List updateAlertsBySLCId(String user, long sourceEventId, long slcInstanceId, String dvgName, String comment, String ccName) throws Exception {
		ArrayList result;
		JdbcDbOperation dbOperation;

		if(dvgName == null){
			// Example: source event 50 and instance 9 select open alerts of instance 9 whose
			// SLC_SRC_EVENT_ID is 50 or lower.
			dbOperation = retrieveAlertsEventIdBySLCId("SELECT EVENT_ID FROM EVENTS  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL", sourceEventId, slcInstanceId, null, ccName);
			result = (ArrayList)executeQuery(dbOperation);
		} else {
			dbOperation = retrieveAlertsEventIdBySLCId("SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?", sourceEventId, slcInstanceId, dvgName, ccName);
			result = (ArrayList)executeQuery(dbOperation);
		}

		// Skipping the update when nothing matched saves a write; an empty list is still returned
		// to the caller.
		if(result != null && result.size() > 0 ) {
			if(dvgName == null){
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, slcInstanceId, null, ccName);
			} else {
				// The DVG form runs dialect-specific SQL, chosen inside the builder.
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, slcInstanceId, dvgName, null, ccName);
			}
			executeUpdate(dbOperation);
		}
		return result; 
	}	

	/**
	 * Binds source event ID and instance ID, and the DVG as the third value only when one is
	 * given, which matches the two statements updateAlertsBySLCId passes in.
	 */
	JdbcDbOperation retrieveAlertsEventIdBySLCId(final String statement, final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);
					if(dvgName != null) {
						pstmt.setString(3, dvgName);
					}
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId;
						eventId = rs.getString(1);
						// Null or empty IDs are logged and left out of the result.
						if (eventId == null || eventId.length() < 1) {
							logger.warn("NULL or Empty Event ID String returned");
						} else {
							result.add(eventId);
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}


	/**
	 * EVENTS close for one SLC instance; the list holds six values in placeholder order: flag,
	 * user, comment, time, source event ID, instance ID.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String comment, final String ccName) {
		List l = new ArrayList();
		l.add("Y");
		l.add(user);
		l.add(comment);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand("UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL", l) { 
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);


					// After prepareStatement has bound the list, positions 2 and 3 are bound again
					// so a null user or comment goes in as a VARCHAR NULL.
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					if(comment != null) {
						pstmt.setString(3, comment);
					} else {
						pstmt.setNull(3, Types.VARCHAR);	
					}
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
			}
		};
	}


	/**
	 * EVENTS_EXT close for one DVG; the SQL depends on the dialect and is stored in
	 * QUERY_TO_EXECUTE before the command is built.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String dvgName, final String comment, final String ccName) {
		List l = new ArrayList();
		l.add("Y");
		l.add(user);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		// Order matches both dialect statements: flag, user, time, source event ID, instance ID,
		// DVG.
		l.add(dvgName);
		
		if(isMySQL()) {
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
		} else {
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT EX SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND EX.ALERT IS NOT NULL AND EX.ALERT_DELETED IS NULL AND EX.DVG = ? AND EX.EVENT_ID = EVENT_ID)";
		}
		
		return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) { 
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);


					// Only the user is bound again; the other five values come from the list.
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return QUERY_TO_EXECUTE;
			}
		};
	}
	
	/**
	 * Returns an EventInfo struct containing the eventId, the ruleInstanceId, 
	 * the slcSourceEventId, and the slcInstanceId
	 */
	public AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId, String dvgName, String ccName) throws Exception {
		// Reads EVENTS first; with a DVG, the EVENTS_EXT rule instance replaces the one from
		// EVENTS, and when EVENTS has no row the EXT result is used as it is.
		JdbcDbOperation dbOperation;
		AlertHistory.EventInfo eventInfo = null;
		
		//Executes regardless of dvg specification
		dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
		// Null when no EVENTS row has this ID.
		eventInfo = (AlertHistory.EventInfo)executeQuery(dbOperation);

		//Executes as a follow-up query in case a dvg is specified
		if(dvgName != null) {
			AlertHistory.EventInfo eventInfo2 = null;
			dbOperation = retrieveEventInfoFromEventExtDbOper(eventId, dvgName, ccName);
			eventInfo2 = (AlertHistory.EventInfo)executeQuery(dbOperation);
			
			// Handles the case where there is an EVENTS_EXT row for the event
			// but no matching EVENTS row
			if(eventInfo == null)
			{
				// Printed to standard output with the current stack, not through the logger.
				System.out.println(Util.stackTrace("UH OH!!! retrieveEventInfoForEvent DID NOT FIND AN ENTRY IN EVENTS for eventId=" + eventId + ", dvgName=" + dvgName));
				// Falls back to the EVENTS_EXT record, whose SLC fields were never filled in.
				eventInfo = eventInfo2;
			}
			else if(eventInfo2 != null)
			{	
				//replace the ruleInstanceId with the correct one from EVENTS_EXT
				eventInfo.ruleInstanceId = eventInfo2.ruleInstanceId;
			}
        } 
		return eventInfo;
	}

	/**
	 * Builds the EventInfo from the first matching row; NULL numeric columns read as 0 through
	 * getLong.
	 */
	JdbcDbOperation retrieveEventInfoFromEventDbOper(final long eventId, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		return new AbstractDatabaseCommand("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?", l) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// This command prepares its own statement from the literal and binds the ID
					// itself, without calling prepareStatement.
					pstmt = connection.prepareStatement("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?");
					pstmt.setLong(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(eventId);
					}
					return eventInfo;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return "SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
			}
		};
	}
	
	/**
	 * Only RULE_INSTANCE_ID and the event ID are filled; the SLC fields keep their defaults.
	 */
	JdbcDbOperation retrieveEventInfoFromEventExtDbOper(final long eventId, final String dvgName, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		l.add(dvgName);
		return new AbstractDatabaseCommand("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ", l) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ");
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
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return "SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ";
			}
		};
	}
 

	/**
	 * Closes open alerts of one SLC instance up to the given source event, in EVENTS or in one
	 * DVG's EVENTS_EXT rows, and returns true when any row changed.
	 */
	public boolean updateEventsSLC(final String user, final long slcSourceEventId, final long slcInstanceId, String dvgName, String description, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		int result = 0;
		if(dvgName == null){
			dbOperation = updateEventsSLCDbOper(user, slcSourceEventId, slcInstanceId, null, ccName);
			result = executeUpdate(dbOperation);
		} else {
			dbOperation = updateEventsExtSLCDbOper(user, slcSourceEventId, slcInstanceId, dvgName, ccName);
			result = executeUpdate(dbOperation);
		}
		
		return result > 0;
	}

	/**
	 * Five values in placeholder order with the flag written as the literal 'Y': user,
	 * description, time, source event ID, instance ID.
	 */
	JdbcDbOperation updateEventsSLCDbOper(final String user, final long slcSourceEventId,
			final long slcInstanceId, final String description, final String ccName) {
		List l = new ArrayList();
		l.add(user);
		l.add(description);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(slcSourceEventId));
		l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand("UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ", l) {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Only null values are bound again as VARCHAR NULL; non-null ones keep the
					// binding made from the list.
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

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
			}
		};
	}


	/**
	 * Asks JdbcConfiguration whether the inherited database type is MySQL; the builders use the
	 * answer to choose join-style or subquery-style SQL.
	 */
	private boolean isMySQL() {
		if(JdbcConfiguration.isMY_SQL(super.getDbType())) {
			return true;
		}
		return false;
	}

    //==============================    JdbcDbOperation Methods    ==============================\\


    JdbcDbOperation updateEventsExtSLCDbOper(String user, long slcSourceEventId, long slcInstanceId, String dvgName, String ccName) {
        // List order is user, time, DVG, source event ID, instance ID, the placeholder order of
        // both dialect statements.
        List l = new ArrayList();

        l.add(user);
        l.add(new Long(System.currentTimeMillis()));
        l.add(dvgName);
        l.add(new Long(slcSourceEventId));
        l.add(new Long(slcInstanceId));



        // MySQL updates through a join of the two tables; other databases use an IN subquery
        // correlated on EVENTS_EXT.
        if (isMySQL()) {
            QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";
        } else {
            QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENTS.EVENT_ID FROM EVENTS  WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL)";
        }

        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                int num;
                try {
                    pstmt = prepareStatement(connection);

                    // A null user is bound again as VARCHAR NULL after the list has been applied.
                    if (user == null)
                        pstmt.setNull(1, Types.VARCHAR);

                    num = pstmt.executeUpdate();
                } finally {
                    close(pstmt);
                }
                return num;
            }

            public String getExecuteUpdateSql() {
                return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
            }
        };
    }

    /**
     * Event IDs, as strings, of alerts already marked deleted, newest first, taken from EVENTS or
     * from one DVG's EVENTS_EXT rows.
     */
    public ArrayList retrieveDeletedAlertIDs(String dvgName, String ccName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC", ccName);
        } else {
            dbOperation = retrieveAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC", dvgName, ccName);
        }
        Object result = executeQuery(dbOperation);
        return (ArrayList) result;
    }

    /**
     * Same shape as retrieveDeletedAlertIDs for alerts that are still open.
     */
    public ArrayList retrieveOpenAlertIDs(String dvgName, String ccName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC", ccName);
        } else {
            dbOperation = retrieveAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC", dvgName, ccName);
        }
        Object result = executeQuery(dbOperation);
        return (ArrayList) result;
    }

    /**
     * Runs a query without placeholders and keeps non-empty IDs in result order.
     */
    JdbcDbOperation retrieveAlertsEventId(final String statement, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * Same, with the DVG bound as the only value, so the statement must have exactly one
     * placeholder.
     */
    JdbcDbOperation retrieveAlertsExtEventId(final String statement, final String dvgName, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    pstmt.setString(1, dvgName);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * Pages through open alerts below event_id. Example: with event_id 500 the list starts at the
     * largest open ID under 500, and passing that page's last ID fetches the next page.
     */
    public ArrayList retrieveMoreOpenAlertIDs(String ccName, long event_id, String dvgName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveMoreAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? ORDER BY EVENT_ID DESC", ccName, event_id);
        } else {
            dbOperation = retrieveMoreAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? AND DVG = ? ORDER BY EVENT_ID DESC", ccName, event_id, dvgName);
        }
        Object result = executeQuery(dbOperation);

        return (ArrayList) result;
    }

    JdbcDbOperation retrieveMoreAlertsEventId(final String statement, String ccName, final long event_id) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    pstmt.setLong(1, event_id);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * EVENT_ID is bound first and DVG second, the placeholder order of the statement
     * retrieveMoreOpenAlertIDs passes.
     */
    JdbcDbOperation retrieveMoreAlertsExtEventId(final String statement, String ccName, final long event_id, final String dvgName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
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
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * Returns the enriched XML of one event, or null when the ID matches no row or its XML is
     * NULL.
     */
    public String retrieveEventXML(String eventId, String ccName) throws Exception {


        JdbcDbOperation dbOperation = retrieveEventXMLdbOper(eventId, ccName);
        Object result = executeQuery(dbOperation);
        return (String) result;

    }

    JdbcDbOperation retrieveEventXMLdbOper(final String eventId, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                String result = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?");
                    pstmt.setString(1, eventId);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        result = rs.getString(1);
                        // Only a non-null XML value is passed to addColumnDataToXml.
                        if (result != null) {
                            result = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, result);
                        }
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }

                return result;
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";
            }
        };
    }

    /**
     * Joins IDs with a comma and a space; example ["3", "7", "9"] gives "3, 7, 9", and an empty
     * list gives an empty string.
     */
    private String buildEventList(List eventIds) {
        StringBuffer eventIdSB = new StringBuffer();
        boolean firstTime = true;
        Iterator eventIter = eventIds.iterator();

        while (eventIter.hasNext()) {
            String eventId = (String) eventIter.next();
            if (!firstTime) {
                eventIdSB.append(", "); // if not the first, add a comma
            }
            firstTime = false;
            eventIdSB.append(eventId);
        }

        String eventIdStr = eventIdSB.toString();
        return eventIdStr;

    }

    /**
     * Example with 2500 IDs: chunks 0-999, 1000-1999 and 2000-2499 yield " EVENT_ID IN (...) OR
     * EVENT_ID IN (...) OR EVENT_ID IN (...) "; with 3 IDs a single IN list is produced.
     */
    private String buildEachEventList(List eventIds) {
        // The event IDs are split into IN clauses of at most 1000 entries each, joined with OR.
        StringBuffer eventListSb = new StringBuffer();
        int start = 0;
        int end = 0;

        while (end < eventIds.size()) {

            // Inside the loop end is always below the size, so start simply takes the previous
            // end.
            start = (end < eventIds.size()) ? end : start;
            end = ((end + 1000) < eventIds.size()) ? (end + 1000) : eventIds.size();

            // OR goes before every chunk except the one starting at 0.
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
     * Delegates to StringUtil.truncateString for the column caps used in the binders.
     */
    private static String truncate(String str, int len) {
        return StringUtil.truncateString(str, len);
    }

    /**
     * Reads column 1 as the event XML, so every query passed here must list XML_STRING first; it
     * closes the ResultSet and leaves the statement to the caller.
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
     * Process history of one node between two DATE_TIME strings, both inclusive, oldest first;
     * every failure, SQLException included, is wrapped in NodeServiceException.
     */
    public List getStats(String nodeId, String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException {
        try {
            JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
            List stats = (List) executeQuery(dbOperation);
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * Five values in placeholder order; no row cap is set, so the whole range is read.
     */
    JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber, final String fromTime, final String toTime) {
        List l = new ArrayList();
        l.add(nodeId);
        l.add(pName);
        l.add(pNumber);
        l.add(fromTime);
        l.add(toTime);
        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE," +
                "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID", l) {
            public Object executeQuery(Connection connection) throws Exception {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    stats = SCCNotificationJdbcDAO.this.getStats(pstmt, "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +
                            "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
                            "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE" +
                            ",FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE" +
                            ",RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID" +
                            ",SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +
                            "FROM EVENTS" +
                            " WHERE NODE_ID = ?" +
                            " AND PROC_NAME = ?" +
                            " AND PROC_ID = ?" +
                            " AND DATE_TIME >= ?" +
                            " AND DATE_TIME <= ?" +
                            " ORDER BY EVENT_ID");
                } finally {
                    close(pstmt);
                }
                return stats;
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +
                        "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
                        "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE" +
                        ",FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE" +
                        ",RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID" +
                        ",SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +
                        "FROM EVENTS" +
                        " WHERE NODE_ID = ?" +
                        " AND PROC_NAME = ?" +
                        " AND PROC_ID = ?" +
                        " AND DATE_TIME >= ?" +
                        " AND DATE_TIME <= ?" +
                        " ORDER BY EVENT_ID";
            }
        };
    }

    /**
     * ArrivedFile steps of one node whose PROC_ID equals the key, newest first, at most count
     * rows.
     */
    public List getArrivedFileStats(
            String nodeId,
            String arrivedFileKey,
            int count
    )
            throws NodeServiceException {
        List stats = new ArrayList();
        try {
            JdbcDbOperation dbOperation = getArrivedFileStatsDbOperation(nodeId, arrivedFileKey, count);
            stats = (List) executeQuery(dbOperation);
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
            logger.error(nse);
            throw nse;
        }
    }

	JdbcDbOperation getArrivedFileStatsDbOperation(final String nodeId, final String arrivedFileKey, final int maxRows){

		List l=new ArrayList();
		l.add(nodeId);
		l.add(arrivedFileKey);

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand(

		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

		"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

		"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

		"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

		"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

		"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC",l){
			
			

			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// setMaxRows here is the inherited helper, not the JDBC method called
					// directly.
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

								"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

								"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

								"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

								"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

								"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC");
				} finally {
					// The row cap is set back to 0 before the statement is closed.
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	
				"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";}};
		return cmd;
	}

	/**
	 * Route steps of one node at or after the given DATE_TIME text whose XML carries the route key
	 * in FG.ROUTE_KEY, newest first, capped at count.
	 */
	@Override
	public List getRouteStats(String nodeId, String routeKey, int count, String date)
			throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getRouteStatsDbOperation(nodeId, routeKey, count, date);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	JdbcDbOperation getRouteStatsDbOperation(final String nodeId, final String routeKey, final int maxRows, final String date){

		final String query =
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? AND " +

			"XML_STRING LIKE ? ORDER BY EVENT_ID DESC";

		// Example: routeKey R1 binds the pattern %<FG.ROUTE_KEY>R1</%, which also matches R10 only
		// if its text continues with a closing tag right after R1; a % or _ in the key acts as a
		// LIKE wildcard.
		List l =new ArrayList();
		l.add(nodeId);
		l.add(date);
		// route key is bound as a parameter rather than concatenated into the SQL
		l.add("%<FG.ROUTE_KEY>"+routeKey+"</%");

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// The cap keeps the newest rows because of the descending order.
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}




	/**
	 * Delivery counterpart of getRouteStats, matching the key inside FG.DELIVERY_KEY.
	 */
	@Override
	public List getDeliveryStats(String nodeId, String deliveryKey, int count, String date)
			throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getDeliveryStatsDbOperation(nodeId, deliveryKey, count, date);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);

			throw nse;
		}
		return stats;
	}

	JdbcDbOperation getDeliveryStatsDbOperation(final String nodeId, final String deliveryKey, final int maxRows, final String date){

		final String query =
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? AND XML_STRING LIKE ? " +

				"ORDER BY EVENT_ID DESC";



		// Example: deliveryKey D4 binds the pattern %<FG.DELIVERY_KEY>D4</%.
		List l =new ArrayList();
		l.add(nodeId);
		l.add(date);
		// delivery key is bound as a parameter rather than concatenated into the SQL
		l.add("%<FG.DELIVERY_KEY>"+deliveryKey+"</%");

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}




	/**
	 * Latest ArrivedFile steps of a node, any key, at most count rows.
	 */
	@Override
	public List getArrivedFileStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

					"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

					"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

					"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

					"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

					"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC", nodeId, count );

	}





	/**
	 * Latest Route steps of a node, any key, at most count rows.
	 */
	@Override
	public List getRouteStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY EVENT_ID DESC", nodeId, count );
	}



	/**
	 * Latest Delivery steps of a node, any key, at most count rows.
	 */
	@Override
	public List getDeliveryStats(String nodeId, int count) throws NodeServiceException {
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY EVENT_ID DESC", nodeId, count );
	}

	/**
	 * Runs a query whose only placeholder is the node ID, capped at count rows, wrapping any
	 * failure in NodeServiceException.
	 */
	private List getFgStats(String query, String nodeId, int count) throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getStatsDbOperation(query, nodeId, count);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	JdbcDbOperation getStatsDbOperation(final String query, final String nodeId, final int maxRows){

		List l =new ArrayList();
		l.add(nodeId);
		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// With newest-first queries the cap keeps the latest steps.
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}


	/**
	 * Whole history of one process, oldest first, at most maxRows rows; since rows run oldest
	 * first the cap keeps the earliest events.
	 */
	@Override
	public List getStats(String nodeId, String pName, String pNumber,
			int maxRows) throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	JdbcDbOperation getStatsForProcessDbOperation(final String nodeId, final String pName, final String pNumber,
			final int maxRows){

		List l =new ArrayList();
		l.add(nodeId);
		l.add(pName);
		l.add(pNumber);

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ",l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, 

			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ");
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ";}};
		return cmd;
	}

	

	/**
	 * Runs the caller's SQL text as it is through a plain Statement; the result must have an
	 * XML_STRING column. Failures are logged and rethrown unchanged.
	 */
	@Override
	public List getCompletedProcess(String query,int maxRows)throws Exception
	{
		List stats = new ArrayList();
		try
		{
			JdbcDbOperation dbOperation = getCompletedProcessDbOperation(query,maxRows);
			stats = (List) this.executeQuery(dbOperation);
			return stats;
		}
		catch(Exception ex)
		{
			logger.error(ex);
			throw ex;
		}
	}
	
	JdbcDbOperation getCompletedProcessDbOperation(final String query, final int maxRows)
	{
		return new AbstractDatabaseCommand()
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					ArrayList compProcs = new ArrayList();
					Statement stmt = null ;
					ResultSet rs = null ;
					
					try
					{
						stmt = connection.createStatement() ;
						// A maxRows of 0 means no cap under JDBC.
						stmt.setMaxRows(maxRows);
						
						rs = stmt.executeQuery(query) ;
						while (rs.next()) 
						{
							String notificationXML = rs.getString("XML_STRING"); 

							// Add the row's column data to the notification xml
							notificationXML = addColumnDataToXml(rs,notificationXML);
							
							compProcs.add(notificationXML);
						}
					}
					finally
					{
						// Closing the Statement also closes its ResultSet.
						close(stmt);
					}
					
					return compProcs;
				}

				@Override
				public String getExecuteQuerySql() {
					return query;
				}
				
			};
	}
	
	/**
	 * Lists open alerts of one SLC instance up to sourceEventId as EventInfo records holding the
	 * SLC source, instance and event IDs.
	 */
	@Override
	public ArrayList retrieveSLCsFromSlcInstanceId(long sourceEventId, long slcInstanceId, String dvgName, String ccName) throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		if(dvgName == null)
			dbOperation = retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, ccName);
		else
			dbOperation = retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, dvgName, ccName);
		
		result = executeQuery(dbOperation);
		return (ArrayList)result;
	}
	
	/**
	 * executeQuery here prepares its own statement and binds both IDs, so the one-value list does
	 * not drive the query.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(slcInstanceId));
		final String sql = "SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID =  ?";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, sourceEventId);
						pstmt.setLong(2, slcInstanceId);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
							eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	
	/**
	 * DVG form: joins EVENTS_EXT for the alert state and binds the DVG third.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		l.add(dvgName);
		final String sql = "SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, sourceEventId);
						pstmt.setLong(2, slcInstanceId);
						pstmt.setString(3, dvgName);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
							eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	
	/**
	 * Event IDs sharing one rule instance, read from EVENTS or from one DVG's EVENTS_EXT rows.
	 */
	@Override
	public ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId, String dvgName, String ccName) throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		
		if(dvgName == null)
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, ccName);
		else
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, dvgName, ccName);
		
		result = executeQuery(dbOperation);
		return (ArrayList)result;
	}
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(ruleInstanceId));
		final String sql = "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, ruleInstanceId);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String dvgName, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(ruleInstanceId));
		l.add(dvgName);
		final String sql = "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, ruleInstanceId);
						pstmt.setString(2, dvgName);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	
	/**
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getStats(java.lang.String, int)
	 */
	@Override
	public List getStats(String queryString, int maxRows) throws NodeServiceException
	{
		// Runs the caller's SQL, treating column 1 as the event XML and capping the rows at
		// maxRows.
		List stats = null;
		try
		{
			JdbcDbOperation dbOperation = this.queryStatsDbOperation(maxRows,queryString);
			stats = (List) this.executeQuery(dbOperation);
			return stats;
		}
		catch(Exception ex)
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	JdbcDbOperation queryStatsDbOperation(final int maxRows,final String queryString)
	{
		return new AbstractDatabaseCommand()
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					List stats = new ArrayList();
					Statement stmt = null ;
					ResultSet rs = null ;
					
					try
					{
						stmt = connection.createStatement() ;
						stmt.setMaxRows(maxRows);
						
						rs = stmt.executeQuery(queryString) ;
						while (rs.next()) 
						{
							String eventXml = rs.getString(1); 

							// Add the row's column data to the event xml
							eventXml = addColumnDataToXml(rs,eventXml);
							
							stats.add(eventXml);
						}
					}
					finally
					{
						close(rs);
						close(stmt);
					}
					
					return stats;
				}

				@Override
				public String getExecuteQuerySql()
				{
					return queryString;
				}
				
			};
	}
	
	
	/**
	 * Closes one still-open alert; the long passed in is bound to the EVENT_ID placeholder in both
	 * forms, and true means at least one row changed.
	 */
	@Override
	public boolean updateEventsLinked(String user, long ruleInstanceId, String dvgName, String description, String ccName)throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		
		// Overload resolution picks the four-argument updateEventsSLCDbOper and the five-argument
		// updateEventsExtSLCDbOper whose third argument is the String DVG, not the SLC forms.
		if(dvgName == null)
			dbOperation = updateEventsSLCDbOper(user, ruleInstanceId,null, ccName);
		else
			dbOperation = updateEventsExtSLCDbOper(user, ruleInstanceId, dvgName, null,ccName);
		
		result = executeUpdate(dbOperation);
		// executeUpdate returns an int, boxed into result and unboxed here.
		return ((Integer)result).intValue()>0?true:false;
	}
	
	/**
	 * Four values in placeholder order: user, description, time, event ID.
	 */
	JdbcDbOperation updateEventsSLCDbOper(final String user, final long ruleInstanceId, final String description, final String ccName)
	{
		List l = new ArrayList();
		l.add(user);
		l.add(description);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(ruleInstanceId));
		final String sql = "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public int executeUpdate(Connection connection) throws Exception
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = prepareStatement(connection);
						
						if(user == null)
							pstmt.setNull(1, Types.VARCHAR);
						if(description == null)
							pstmt.setNull(2, Types.VARCHAR);
						
						return pstmt.executeUpdate();
					}
					finally
					{
						close(pstmt);
					}
				}

				@Override
				public String getExecuteUpdateSql()
				{
					return sql;
				}
			};
	}
	/**
	 * Four values in placeholder order: user, time, event ID, DVG.
	 */
	JdbcDbOperation updateEventsExtSLCDbOper(final String user, final long ruleInstanceId, final String dvgName, final String description, final String ccName)
	{
		List l = new ArrayList();
		l.add(user);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(ruleInstanceId));
		l.add(dvgName);
		final String sql = "UPDATE EVENTS_EXT SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public int executeUpdate(Connection connection) throws Exception
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = prepareStatement(connection);
						
						if(user == null)
							pstmt.setNull(1, Types.VARCHAR);
						
						return pstmt.executeUpdate();
					}
					finally
					{
						close(pstmt);
					}
				}

				@Override
				public String getExecuteUpdateSql()
				{
					return sql;
				}
			};
	}

	/**
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#retrieveFileCountEvents(com.obbenor.scc.agent.services.node.NodeService, java.lang.String, java.lang.String, long)
	 */
	@Override
	public List retrieveFileCountEvents(NodeService ns, String ccName, String dateTime, long seqNum)
		throws SQLException, NodeServiceException
	{
		// Reads type 2 events of the service's node after a (DATE_TIME, SEQ_NUM) position and
		// returns them as NodeNotification objects; rows that cannot be read or parsed are
		// dropped.
		try
		{
			JdbcDbOperation dbOperation = retrieveFileCountEventsDbOper(ns,ccName, dateTime, seqNum);
			List result = (List)executeQuery(dbOperation);
			return result;
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex) 
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
		    throw nse;
		}
	}
		
	JdbcDbOperation retrieveFileCountEventsDbOper(final NodeService ns,final String ccName, final String dateTime, final long seqNum)
	{
		// dateTime is bound twice, once for the tie test and once for the later-time test. Example
		// at position (T, 7): a row at T with SEQ_NUM 8 is returned, one at T with 7 is not, and
		// any row after T is returned.
		List l = new ArrayList();
		l.add(ns.getNodeId());
		l.add(dateTime);
		l.add(Long.valueOf(seqNum));
		l.add(dateTime);
		final String sql = "SELECT XML_STRING," +
				"USER_DATA_1," +
				"USER_DATA_2," +
				"USER_DATA_3," +
				"USER_DATA_4," +
				"SERVER_DATA_1," +
				"SERVER_DATA_2," +
				"SERVER_DATA_3," +
				"SERVER_DATA_3," +
				"SERVER_DATA_4," +
				"SERVER_DATA_5," +
				"SERVER_DATA_6," +
				"SERVER_DATA_7," +
				 "SERVER_DATA_8," +
				"SERVER_DATA_9," +
				"SERVER_DATA_10," +
				
				"ACTION_ID," +
				"ACTIONS_COMPLETED," +
				"ALERT," +
				"DATE_TIME," +
				"DEST_FILE," +
				"EMAIL_FLAG," +
				"EVENT_ID," +
				"EVENT_TYPE," +
				"FILE_SIZE," +
				"FROM_NODE," +
				"MSG_ID," +
				"NODE_ID," +
				"NODE_TYPE," +
				"ORIG_NODE," +
				"PERCENT_COMPLETE," +
				"PROC_ID," +
				"PROC_NAME," +
				"REMOTE_NODE," +
				"RET_CODE," +
				"RULE_ID," +
				"RULE_INSTANCE_ID," +
				"SEQ_NUM," +
				"SHORT_MSG," +
				"SLC_FLAG," +
				"SLC_ID," +
				"SLC_INSTANCE_ID," +
				"SLC_SOURCE_1," +
				"SLC_SOURCE_2," +
				"SLC_SRC_EVENT_ID," +
				"SOURCE_FILE," +
				"STEP_NAME," +
				"SUBMITTER," +
				"TRAP_FLAG," +
				"USER_OP_FLAG" +
				" FROM EVENTS WHERE EVENT_TYPE = 2 AND NODE_ID = ?  AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) ORDER BY DATE_TIME";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					List result = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
			        try
			        {
			        	pstmt = prepareStatement(connection);
			        	rs = pstmt.executeQuery();

			        	while (rs.next())
			        	{
			        		// Rows that fail to read or parse give null and are skipped.
			        		NodeNotification notif = createNotification(ns, rs);
			        		if(notif != null)
			        			result.add(notif);
			        	}
			        	
			        	return result;
			        }
			        finally
			        {
			        	close(rs);
			        	close(pstmt);
			        }
				}

				@Override
				public String getExecuteQuerySql() 
				{
					return sql;
				}
			};
	}

}
