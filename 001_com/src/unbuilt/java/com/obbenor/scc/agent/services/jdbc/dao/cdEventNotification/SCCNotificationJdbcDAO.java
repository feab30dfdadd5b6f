package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

/**
 * JDBC data access object that reads and writes event notification records,
 * with the constants, SQL statement strings and static state it uses.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
    
    /** The max nodeid size*/
    public final static int MAX_NODEID_SIZE = 25;
    /** The max column size*/
    public final static int MAX_COL_SIZE = 255;
    /** The max node type size*/
    public final static int MAX_NODE_TYPE_SIZE = 19;
    /** The max alert size*/
    public final static int MAX_ALERT_SIZE = 1;    
    /** The (alternative) max column size*/
    public final static int ALT_MAX_COL_SIZE = 2048;    
    private static final int ALT_MAX_XML_COL_SIZE = 4000;
    /**
     * Oracle rejects an IN list with more than 1000 expressions, so values are limited to this
     * many per clause.
     */
    private static final int MAX_NUM_IN_CLAUSE = 1000;
    
    private static final int MAX_MIN_COL_SIZE = 8;
    private static final int MAX_BATCH_ID_COL_SIZE = 100;
    private static final int MAX_BATCH_NUMBER_COL_SIZE = 13;
    private static final int MAX_TIME_COL_SIZE = 30;
    /** The MAX mail box size*/
    private final static int MAX_MAILBOX_COL_SIZE = 32;
    /** the MAX systems options column size*/
    private final static int SYSOPTS_MAX_COL_SIZE = 1024;
    /** The CC name column size */
	public final static int CC_NAME_COL_SIZE = 10;
    
    /**
     * Despite the constant-style name, this is a per-instance, non-final field.
     */
    private String QUERY_TO_EXECUTE;    
    /**
     * The L on the last factor makes that multiply run in long. 1000 * 3600 * 24 is 86,400,000 and
     * fits an int, but times 30 it is 2,592,000,000, past Integer.MAX_VALUE of 2,147,483,647, so
     * an int literal there would wrap to a negative value.
     */
    private static final long MAX_PARITION_DAYS_MILLIS = 1000 * 3600 * 24 * 30L;//a month in millis
    
    // Warning for slow event inserts and updates
    /** The insert event db warning time */
    public static final String INSERT_EVENT_DB_WARN_TIME = "INSERT_EVENT_DB_WARN_TIME";
    /** The insert event db warning time default */
    public static final int INSERT_EVENT_DB_WARN_TIME_DEFAULT = 2000;
    /** The update event db warning time*/
    public static final String UPDATE_EVENT_DB_WARN_TIME = "UPDATE_EVENT_DB_WARN_TIME";
    /** The update event db warning time default */
    public static final int UPDATE_EVENT_DB_WARN_TIME_DEFAULT = 1000;
    /** debug flag*/
    public static boolean DEBUG;  // Use this flag to log more reliability info
    private static final String DEBUG_PRE = "DEBUG_PRE";
    
    /** The sql insert*/
    public static final String SQL_INSERT;
    /** Property name that controls whether the process summary service is notified asynchronously */
    public static final String NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY_PROPERTY = "NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY";
    /** default to run asynchronously */
    public static final boolean DEFAULT_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY_PROPERTY = true;
    /**
     * Static and non-final; DEFAULT_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY_PROPERTY holds its
     * default value.
     */
    private static boolean NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY;    

    /**
     * Only rows where both ALERT and ALERT_DELETED are set are read.
     */
    static final String selectOldEventAlertComments = "SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS"
                            + " WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";
    
    /**
     * This half ends inside an open LIKE literal, and the group id text is joined between it and
     * SQL_SELECT_SLC_EVENTS2. That text becomes part of the pattern rather than a bound parameter,
     * and neither half is valid SQL on its own.
     */
    static final String SQL_SELECT_SLC_EVENTS1 = "SELECT XML_STRING,"
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            + "DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            + "EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            + "PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            + "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
            + "FROM EVENTS WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE '%<groupId>";
    /**
     * The two placeholders take the lower and then the upper DATE_TIME bound, and both bounds are
     * inclusive.
     */
    static final String SQL_SELECT_SLC_EVENTS2 = "</groupId>%' AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    
    /**
     * EVENT_TYPE is fixed at 12 here, so only NODE_ID and SUBMITTER are bound, in that order.
     */
    static final String selectSQL1 = "SELECT XML_STRING, " + 
        "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
        +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
        +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
        +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
        +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
        +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
        +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
        +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
        +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
        +"WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ?"
        +" ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    /**
     * <LIMIT> is literal text, not a bind marker, and must be replaced before the statement is
     * prepared. The placeholders are EVENT_TYPE, NODE_ID, then PART_KEY as a 'YYYY-MM-DD' string
     * for TO_DATE.
     */
    static final String selectSQLDB2 = "SELECT XML_STRING, "
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
            +"WHERE EVENT_TYPE = ? AND NODE_ID = ? "
            +" AND PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
    /**
     * Same as the DB2 form except that the third parameter is compared to PART_KEY directly, with
     * no TO_DATE conversion.
     */
    static final String selectSQLDB2zOS = "SELECT XML_STRING, "
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
            +"WHERE EVENT_TYPE = ? AND NODE_ID = ? "
            +" AND PART_KEY >= ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
    /**
     * Rows are kept only while ROWNUM is below the substituted value, so a limit of 100 returns at
     * most 99 rows. ROWNUM is applied outside the inner ORDER BY, so the newest rows are the ones
     * kept.
     */
    static final String selectSQLOracle =  "SELECT * FROM (SELECT XML_STRING, "
                    + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                    + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                    + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
                    + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
                    + "DATE_TIME,DEST_FILE,EMAIL_FLAG,"
                    + "EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
                    + "PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
                    + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
                    + "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
                    + "WHERE EVENT_TYPE = ? AND NODE_ID = ? "
                    + " AND PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";
    /**
     * SQL Server takes its row limit as TOP before the column list, and the third parameter is
     * converted with CAST to SMALLDATETIME.
     */
    static final String selectSQLMSSql = "SELECT TOP <LIMIT> XML_STRING, "
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
            +"WHERE EVENT_TYPE = ? AND NODE_ID = ? "
            +" AND PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    
    static final String XML_STRING = "XML_STRING";    
        
    /**
     * This fragment starts with AND, refers to alias E1 and ends with ORDER BY. It can only be
     * appended last to a query that aliases EVENTS as E1 and already has a WHERE clause. Its one
     * placeholder is the DVG value.
     */
    static final String selectExists = 
            "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    /**
     * In these EVENTS_EXT joins the DVG placeholder comes first, ahead of EVENT_TYPE, NODE_ID and
     * PART_KEY. The plain selects instead start with EVENT_TYPE.
     */
    static final String mssqlQuery = "SELECT TOP <LIMIT> E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
    		" AND E2.PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC";
    static final String db2Query = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
		" AND E2.PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC "+
		" FETCH FIRST <LIMIT> ROWS ONLY";
    static final String db2zosQuery = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
		" AND E2.PART_KEY >= ? ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC "+
		" FETCH FIRST <LIMIT> ROWS ONLY";
    static final String oracleQuery = "SELECT * FROM (SELECT  E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
            " AND E2.PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";
    
    /**
     * Placeholders come in two EVENT_TYPE, NODE_ID pairs. The second pair only matches rows whose
     * XML_STRING contains <isBP>false</isBP>.
     */
    static final String selectGISProcEndBP = "SELECT XML_STRING, "
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
            +"WHERE (EVENT_TYPE = ? AND NODE_ID = ?) OR (EVENT_TYPE = ? AND NODE_ID = ? AND XML_STRING LIKE '%<isBP>false</isBP>%')"
            +" ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    /**
     * Five placeholders, in order: EVENT_TYPE, NODE_ID, EVENT_TYPE, NODE_ID, then DVG inside the
     * EXISTS.
     */
    static final String selectGISProcEndBPext = "SELECT E1.* FROM EVENTS E1 WHERE (E1.EVENT_TYPE = ? AND E1.NODE_ID = ?)"
            +" OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')"
            +" AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    static final String selectGISProcEndNotBP = "SELECT XML_STRING, "
            + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
            +"WHERE EVENT_TYPE = ? AND NODE_ID = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    /**
     * Three placeholders: EVENT_TYPE, NODE_ID, then DVG. Unlike the plain select, this returns
     * every EVENTS column through E1.*.
     */
    static final String selectGISProcEndNotBPext = "SELECT E1.* FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? "
            +"AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    
    /**
     * Reads rows whose actions have not completed, oldest DATE_TIME first, with no row cap.
     */
    private static final String SELECT_EVENT_INFO_SQL = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            +"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            +"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            +"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,"
            +"DATE_TIME,DEST_FILE,EMAIL_FLAG,"
            +"EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
            +"PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,"
            +"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            +"TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";

    /**
     * Static, so this time is shared by every instance in the JVM rather than kept per DAO.
     */
    private static long lastTimeWeGeneratedTookTooLongEvent;
    
    // Warning flags resettable during init
    private static int WARN_INSERT_TIME;
    private static int WARN_UPDATE_TIME;
    
    /**
     * The twelve columns match the twelve placeholders. Adding a column means adding a marker and
     * a bind in the same position.
     */
    private static final String SQL_EVENTS_EXT_INSERT = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, "
            + "RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, "
            + "ALERT, DATE_TIME )" 
            + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
    
    private static int BATCH_INSERT_LIMIT;
    
    /**
     * Static and non-final, so one setting applies to all instances.
     */
    private static boolean isSqlServer;
    
}
