package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

/*
 * Jdbc DAO provides access to perform database operations on Events
 * Database operations are performed via jdbc
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO
{
   
 
    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

    private static final int MAX_NODEID_SIZE = 25;

    private static final int MAX_COL_SIZE = 255;

    private static final int ALT_MAX_COL_SIZE = 2048;

    private static final int ALT_MAX_XML_COL_SIZE = 4000;

    private static final int MAX_NUM_IN_CLAUSE = 1000;
 
    private static final int MAX_MIN_COL_SIZE = 8;

    private static final int MAX_BATCH_ID_COL_SIZE = 100;

    private static final int MAX_BATCH_NUMBER_COL_SIZE = 13;

    private static final int MAX_TIME_COL_SIZE = 30;

    private static final int MAX_MAILBOX_COL_SIZE = 32;

    private static final int SYSOPTS_MAX_COL_SIZE = 1024;
    
    private String QUERY_TO_EXECUTE;   // Identifies which query to use 
    
    public static boolean DEBUG = false;
   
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
  * Continues the LIKE literal opened at the end of SQL_SELECT_SLC_EVENTS1; the group id placed
  * between the two strings becomes part of that quoted pattern, so % and _ in it act as wildcards
  * and only the two DATE_TIME bounds are bind parameters.
  */
 static final String SQL_SELECT_SLC_EVENTS2 = "</groupId>%' AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID DESC";
 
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
  * Explicit column lists here list SERVER_DATA_3 twice, so anything read by position counts it
  * twice. The ext variants return E1.* in table column order instead.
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
 
 static final String XML_STRING = "XML_STRING";
 
 /**
  * Suffix that must follow a WHERE clause ending in a space, on a query that aliases EVENTS as E1.
  * It adds one bind parameter, DVG, after the outer query's parameters, and supplies the ORDER BY.
  */
 static final String selectExists = "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? " + 
                                    "AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID " 
                                      + "AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.EVENT_ID DESC"; 
 
 static final String selectCommon = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? ";
 
 /**
  * Binds EVENT_TYPE, NODE_ID, then DVG.
  */
 static final String selectSQLext = selectCommon +   selectExists;
 
 /**
  * Row-value IN form of the selectExists filter, appended to selectCommon. Binds EVENT_TYPE,
  * NODE_ID, DVG, then NODE_ID again. Rows with a null PROC_ID are dropped because NULL never
  * matches inside IN.
  */
 static final String mysqlQuery = "AND ( NODE_ID, PROC_ID , ORIG_NODE) IN "
 + " ( SELECT DISTINCT E2.NODE_ID, E2.PROC_ID, E2.ORIG_NODE FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " 
 + "AND E2.NODE_ID = ?" + " AND E2.PROC_ID IS NOT NULL) ORDER BY E1.EVENT_ID DESC";
  
 /**
  * Binds EVENT_TYPE, NODE_ID, NODE_TYPE for each branch, six values in all. The second branch
  * matches only events whose XML holds <isBP>false</isBP>.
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
  * AND binds tighter than OR, so the EXISTS filter from selectExists restricts only the second,
  * isBP-false branch. Binds seven values: six for the two branches, then DVG.
  */
 static final String selectGISProcEndBPext = 
   "SELECT E1.* FROM EVENTS E1 WHERE "
   + "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? "
   + "AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%') "
   + selectExists;
 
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
  * Binds EVENT_TYPE, NODE_ID, NODE_TYPE, then DVG.
  */
 static final String selectGISProcEndNotBPext =
   "SELECT E1.* FROM EVENTS E1 WHERE "
   + "E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? "
   + selectExists;

/**
 * Events with no completed actions, oldest first.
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
  private static int BATCH_INSERT_LIMIT;
  
  /**
   * Eleven bind parameters in column order, with EVENT_ID last.
   */
  public static final String UPDATE_ACTIONS_COMPLETED = "UPDATE EVENTS SET ACTIONS_COMPLETED = ? "
          + " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?,"
          + " TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";  
  
  /**
   * EVENT_ID and DVG are the last two parameters, so only the row for this DVG changes.
   */
  public static final String UPDATE_ACTIONS_COMPLETED_EXT = "UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID "
      + "= ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?,"  
      + " USER_OP_FLAG = ? , ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";
  
  public final static String DELETE_EVENT = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
  /**
   * No WHERE clause, so every row is removed.
   */
  public final static String DELETE_ALL = "DELETE FROM EVENTS";
  public final static String DELETE_EXT_ALL = "DELETE FROM EVENTS_EXT";
  
 /**
  * The %events% placeholder is replaced with a condition before execution. Binds ALERT_DELETED_BY,
  * ALERT_DESC, then ALERT_UPD_TIME.
  */
 static final String UPDATE_EVENTS_NONSLC = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?, "
     + " ALERT_UPD_TIME=? WHERE %events% ";
 /**
  * The %events% placeholder is replaced with a condition before execution. The parentheses keep
  * DVG applied to the whole condition even when it is a chain of ORs.
  */
 static final String UPDATE_EVENTS_EXT_NONSLC = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  "
     + "ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";
 
 // the delete alert populator sequence by eventId statements
 private static final String UPDATE_ALERTS_BY_EVENT_ID = "UPDATE EVENTS SET "
   + "ALERT_DELETED=?, " + "ALERT_DELETED_BY=?, " + "ALERT_DESC=?, "
   + "ALERT_UPD_TIME=? " + "WHERE EVENT_ID=?";
 
 private static final String UPDATE_ALERTS_EXT_BY_EVENT_ID = "UPDATE EVENTS_EXT SET "
   + "ALERT_DELETED=?, " + "ALERT_DELETED_BY=?, " + "ALERT_UPD_TIME=? "
   + "WHERE EVENT_ID=? AND DVG=?";
 
 /**
  * Shared by the select and the update, so both touch the same rows. ALERT_DELETED IS NULL makes a
  * repeated run skip rows already marked.
  */
 private static final String ALERTS_BY_SLC_INSTANCE_ID = 
   " WHERE SLC_SRC_EVENT_ID <= ? AND "
   + "SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
 
 /**
  * Needs both EVENTS and EVENTS_EXT in the FROM or UPDATE list for the join condition.
  */
 private static final String ALERTS_BY_SLC_INSTANCE_ID_EXT = 
     " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? "
     + "AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL "
     + "AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
 
 private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID = 
   "SELECT EVENT_ID" + " FROM EVENTS " +
   ALERTS_BY_SLC_INSTANCE_ID;
 
 private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT = 
     "SELECT EVENTS_EXT.EVENT_ID" + " FROM EVENTS, EVENTS_EXT " +
     ALERTS_BY_SLC_INSTANCE_ID_EXT;
 
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID = "UPDATE EVENTS " +
   "SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? " +
   ALERTS_BY_SLC_INSTANCE_ID;
 
 /**
  * The correlated subquery ties each EVENTS_EXT row, via alias EX, to its EVENTS row. Binds
  * deleted flag, deleted by, time, SLC_SRC_EVENT_ID bound, SLC_INSTANCE_ID, then DVG, the same
  * order as the MySQL form.
  */
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT = "UPDATE EVENTS_EXT EX "
      + "SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? "
      + "WHERE EVENT_ID IN (SELECT EVENT_ID FROM EVENTS "
      + "WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND EX.ALERT IS NOT NULL "
   + "AND EX.ALERT_DELETED IS NULL AND EX.DVG = ? AND EX.EVENT_ID = EVENT_ID)";
 
 /**
  * Multi-table UPDATE form for MySQL, bound in the same order as
  * UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT.
  */
 private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT_MYSQL = 
  "UPDATE EVENTS_EXT, EVENTS "
     + "SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
     ALERTS_BY_SLC_INSTANCE_ID_EXT;
 
 /**
  * Gives the SLC instance and source event id that the SLC alert updates filter on.
  */
 private static final String GET_EVENTINFO_FROM_EVENT = "SELECT SLC_INSTANCE_ID, "
   + "SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
 
 private static final String GET_EVENTINFO_EVENT_EXT = "SELECT RULE_INSTANCE_ID "
     + "FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? "; 

 /**
  * ALERT_DELETED is always set to 'Y'. Binds deleted by, description, time, SLC_SRC_EVENT_ID
  * bound, then SLC_INSTANCE_ID.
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
 
 private static final String UPDATE_EVENTS_EXT_SLC_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET "
      + "EVENTS_EXT.ALERT_DELETED = 'Y', "
      + "EVENTS_EXT.ALERT_DELETED_BY = ?, "
      + "EVENTS_EXT.ALERT_UPD_TIME = ?  "
      + "WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? "
   + "AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";
    
 /**
  * Binds deleted by, time, DVG, SLC_SRC_EVENT_ID bound, then SLC_INSTANCE_ID, the same order as
  * UPDATE_EVENTS_EXT_SLC_MYSQL.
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
  * Newest first.
  */
 private static final String GET_DELETED_ALERTS_EVENT_ID = 
   "SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND "
   + "ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC"; 

}
