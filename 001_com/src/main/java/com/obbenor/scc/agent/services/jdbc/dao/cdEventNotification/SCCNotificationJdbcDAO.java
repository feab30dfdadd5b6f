/*
 * Reads and writes event rows in the EVENTS and EVENTS_EXT tables, and alert rows in CC_ALERT.
 * Each public method builds a JdbcDbOperation, usually an anonymous AbstractDatabaseCommand that
 * holds its SQL and values, and passes it to the executeQuery, executeUpdate or executeBatchUpdate
 * it inherits from RecoverableDAO, which supplies the Connection. Query rows are turned back into
 * event XML strings through addColumnDataToXml, some of them in batches over a CachedRowSet with
 * an EventCacheManager. Inserts and updates add timings to EventHandlerPerformance, may broadcast
 * a slow-operation event, and pass new events to ProcessSummaryService. The SQL dialect is chosen
 * from the pool's database type, and several builders share the instance field QUERY_TO_EXECUTE.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.ibm.icu.util.Calendar;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import javax.sql.rowset.CachedRowSet;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import java.sql.Types;
import java.util.Arrays;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import java.util.Iterator;
import java.sql.Statement;
import com.obbenor.scc.agent.services.node.AlertsUtil;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;

/**
 * JDBC data access object that reads and writes event notification records,
 * with the constants, SQL statement strings and static state it uses.
 */
/**
 * JDBC access to event notification rows in the EVENTS and EVENTS_EXT tables.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	// Logger for this class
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
    /**
     * The same 4000 limit is written as a literal where setSqlParmValues truncates the trimmed XML
     * (position 16) and the tag XML (position 55), and where the EVENTS update binds XML_STRING.
     */
    private static final int ALT_MAX_XML_COL_SIZE = 4000;
    /**
     * Matches the literal 1000 that buildEachEventList uses to split a long id list into several
     * EVENT_ID IN (...) groups joined by OR.
     */
    private static final int MAX_NUM_IN_CLAUSE = 1000;
    
    /**
     * Width constants kept beside the others. The insert and update code in this class writes its
     * own literal widths at each truncateUTF8 call instead of reading these.
     */
    private static final int MAX_MIN_COL_SIZE = 8;
    private static final int MAX_BATCH_ID_COL_SIZE = 100;
    private static final int MAX_BATCH_NUMBER_COL_SIZE = 13;
    /**
     * Width kept for time columns. DATE_TIME values are bound here as strings from
     * getDateTimeAsString without truncation.
     */
    private static final int MAX_TIME_COL_SIZE = 30;
    /** The MAX mail box size*/
    private final static int MAX_MAILBOX_COL_SIZE = 32;
    /** the MAX systems options column size*/
    private final static int SYSOPTS_MAX_COL_SIZE = 1024;
    /** The CC name column size */
	public final static int CC_NAME_COL_SIZE = 10;
    




    /**
     * Shared by retrieveXmlDbOper, updateAlertsBySLCIdDbOper and updateEventsExtSLCDbOper. Each of
     * them overwrites it while it builds a command, and some of the anonymous commands read the
     * field again when getExecuteQuerySql or getExecuteUpdateSql is called. Such a command reports
     * whatever the last builder on this instance stored, so two builds on one DAO instance overlap
     * through this field.
     */
    private String QUERY_TO_EXECUTE;    
    /**
     * 1000 * 3600 * 24 = 86,400,000 ms is one day and fits in an int, and only the final * 30L
     * makes the product long: 2,592,000,000 ms, or thirty days.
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

    /**
     * Set to true to print debug output to standard out.
     */
    /** debug flag*/
    // Use this flag to log more reliability info



    public static boolean DEBUG = false;
    /**
     * Name of the system property that the first static block at the bottom reads to set DEBUG. It
     * is not the property's value.
     */
    private static final String DEBUG_PRE = "DEBUG_PRE";

    
    /** The sql insert*/
    public final static String SQL_INSERT = EventUtil.getInsertSQL();
    /** Property name that controls whether the process summary service is notified asynchronously */
    public static final String NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY_PROPERTY = "NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY";
    /** default to run asynchronously */
    public static final boolean DEFAULT_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY_PROPERTY = true;



    /**
     * Read once, when the class loads, with a default of true. keepProcessSummaryServiceInformed
     * branches on it for every insert, so changing the property later has no effect until the
     * class is reloaded.
     */
    private static boolean NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY = Util.getBooleanPropertyValue("NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY", true);

    /**
     * The same text appears inline in retrieveOldEventAlertCommentsDbOper. It selects the rows
     * whose alert has been marked deleted, with the deleting user, the comment and the update
     * time.
     */
    static final String selectOldEventAlertComments = "SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS"
                            + " WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";
    
    /**
     * First half of an SLC query. The group id goes between this string and
     * SQL_SELECT_SLC_EVENTS2, inside the LIKE pattern. retrieveSlcXmlDbOper builds its own form of
     * the query, where the whole pattern is bound as a parameter.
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
     * Closes the LIKE pattern opened by SQL_SELECT_SLC_EVENTS1, then adds the two DATE_TIME range
     * placeholders and newest-first ordering.
     */
    static final String SQL_SELECT_SLC_EVENTS2 = "</groupId>%' AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
    
    /**
     * Selects the file agent activity rows (EVENT_TYPE 12) for one node and one submitter, newest
     * first. retrieveXmlDbOper(String, String, String, int) inlines the same statement.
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
     * DB2 form of the per-node, per-event-type select. PART_KEY is compared with a 'YYYY-MM-DD'
     * string through TO_DATE, and <LIMIT> is replaced with a row count before use.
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
     * DB2 z/OS form. PART_KEY is compared directly with the bound string, without TO_DATE.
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
     * Oracle form. The ordered select is wrapped so that ROWNUM can cut it off after sorting.
     * Because the test is ROWNUM < <LIMIT>, the limit written in must be one more than the rows
     * wanted.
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
     * SQL Server form. TOP <LIMIT> caps the rows, and the PART_KEY string is cast to
     * SMALLDATETIME, so it carries a time part as well as the date.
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
    
    /**
     * Name of the column holding each event's stored XML.
     */
    static final String XML_STRING = "XML_STRING";    
        
    /**
     * Tail fragment that keeps E1 rows only when some EVENTS_EXT row for the DVG bound here refers
     * to an event with the same node, process id and original node.
     */
    static final String selectExists = 
            "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    /**
     * SQL Server form of the DVG-filtered select. EVENTS is joined to EVENTS_EXT on EVENT_ID, and
     * the DVG is bound first.
     */
    static final String mssqlQuery = "SELECT TOP <LIMIT> E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
    		" AND E2.PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC";
    /**
     * DB2 form of the DVG-filtered select, with the PART_KEY date through TO_DATE and the row cap
     * through FETCH FIRST.
     */
    static final String db2Query = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
		" AND E2.PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC "+
		" FETCH FIRST <LIMIT> ROWS ONLY";
    /**
     * DB2 z/OS form of the DVG-filtered select, with PART_KEY compared directly to the bound
     * string.
     */
    static final String db2zosQuery = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
		" AND E2.PART_KEY >= ? ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC "+
		" FETCH FIRST <LIMIT> ROWS ONLY";
    /**
     * Oracle form of the DVG-filtered select, with the same ROWNUM wrapping and off-by-one limit
     * as selectSQLOracle.
     */
    static final String oracleQuery = "SELECT * FROM (SELECT  E2.* FROM EVENTS E2, EVENTS_EXT X WHERE " +
            "X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ? " +
            " AND E2.PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";
    
    /**
     * Selects the event-type rows for one node in the first branch, plus the rows of a second
     * event type whose XML contains <isBP>false</isBP>. The four placeholders are type, node,
     * type, node.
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
     * DVG form of selectGISProcEndBP, with an EXISTS test on EVENTS_EXT. The builder
     * retrieveGISProcEndBP(dvgName, ...) uses its own inline text, which puts the two OR branches
     * in parentheses.
     */
    static final String selectGISProcEndBPext = "SELECT E1.* FROM EVENTS E1 WHERE (E1.EVENT_TYPE = ? AND E1.NODE_ID = ?)"
            +" OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')"
            +" AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    /**
     * Selects one event type for one node, with no isBP filter.
     */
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
     * DVG form of selectGISProcEndNotBP, with the same EXISTS correlation on node, process id and
     * original node.
     */
    static final String selectGISProcEndNotBPext = "SELECT E1.* FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? "
            +"AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X "
            +"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID "
            +"AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID "
            +"AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC";
    
    /**
     * Selects every event whose ACTIONS_COMPLETED is still 0, oldest first.
     * retrieveIncompleteEventsByCCNameDbOper inlines the same statement.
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

    /** keep track of the last time we generated a "took too long" event */
    private static long lastTimeWeGeneratedTookTooLongEvent = 0;
    
    // Warning flags resettable during init


    private static int WARN_INSERT_TIME = 2000;
    /**
     * Default is 1000 ms. The second static block replaces it with the UPDATE_EVENT_DB_WARN_TIME
     * system property when that parses to a value of 1 or more.
     */
    private static int WARN_UPDATE_TIME = 1000;
    
    /**
     * Twelve placeholders in the order that setSqlParmExtValues binds them: event id, DVG, part
     * key, the rule and action ids, rule instance id, the three completion times, actions
     * completed, alert and date-time.
     */
    private static final String SQL_EVENTS_EXT_INSERT = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, "
            + "RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, "
            + "ALERT, DATE_TIME )" 
            + " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    /*
    Batch insert limit; taken from the running agent when there is one.
     */
    /*
     * Maximum number of event entries that can be inserted in a single batch
     */
    private static int BATCH_INSERT_LIMIT = 100;

    
    /**
     * Read once, from DB_Init, when the class loads. setSqlParmValues copies it into a local
     * before narrowing it per notification, so this static value itself never changes.
     */
    private static boolean isSqlServer = DB_Init.isSqlServer();

    /**
     * Both constructors hand their arguments to RecoverableDAO. This class keeps no per-instance
     * state of its own beyond QUERY_TO_EXECUTE and the SQL strings built by its field
     * initializers.
     */
    public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super(databaseDelegate, jdbcService);
    }

    /**
     * Used when no JDBCService is passed; the superclass decides where connections come from.
     */
    public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    /**
     * Returns a HashMap keyed by EVENT_ID string, with each value an SCCComment holding the
     * formatted update time, the deleting user and the comment. The ccName argument is passed to
     * the builder.
     */
    @Override
    public Map retrieveOldEventAlertComments(String ccName) throws Exception {
        // The builder receives ccName, but the SQL has no placeholder for it.
        JdbcDbOperation dbOperation = retrieveOldEventAlertCommentsDbOper(ccName);
        Map result = (HashMap) executeQuery(dbOperation);
        return result;
    }

    /**
     * The conjunctions list stays empty because the statement has no placeholders.
     */
    JdbcDbOperation retrieveOldEventAlertCommentsDbOper(String ccName) {
        List conjunctions = new ArrayList();
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand("SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL", conjunctions) {

            @Override
            public Object executeQuery(Connection connection) throws Exception {
                Map result = new HashMap();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);

                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        String userId = rs.getString(2);
                        String comment = rs.getString(3);
                        // ALERT_UPD_TIME is read as epoch milliseconds; the update methods in this
                        // class store System.currentTimeMillis() there. It is then formatted with
                        // SCCNotification's shared date format.
                        long time = rs.getLong(4);
                        String timeString = SCCNotification.getDateFormat().format(new Date(time));
                        SCCComment c = new SCCComment(timeString, userId, comment);
                        // Keyed by event id, so if two rows had the same id the later row's
                        // comment would replace the earlier one in the map.
                        result.put(eventId, c);
                    }
                    return result;
                } finally {
                    // Closing the statement also closes its result set under JDBC rules, so the
                    // ResultSet is not closed separately here.
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                // Same text as the statement passed to the constructor above, so that logs show
                // the exact SQL that ran.
                String execSql = "SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";
                return execSql;
            }
        };
        return dbOperation;
    }

    /**
     * Both ends of the range are formatted in UTC as "yyyy/MM/dd  HH:mm:ss.SSS", with two spaces
     * before the hour, and compared with DATE_TIME as strings. The format therefore has to match
     * the way DATE_TIME is stored for the range to be right.
     */
    @Override
    public List<String> retrieveSlcEvents(String slcID, Date startRange, Date endRange, int maxActivities) throws SQLException, NodeServiceException {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            JdbcDbOperation dbOperation = retrieveSlcXmlDbOper(slcID, dateFormat.format(startRange), dateFormat.format(endRange), maxActivities);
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
     * Builds the SLC event query. The group id is placed inside a bound LIKE pattern, and the rows
     * come newest first between two DATE_TIME strings.
     */
    JdbcDbOperation retrieveSlcXmlDbOper(String slcID, String startRange, String endRange, int maxRows) {
        String selectSQL3 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND " + "XML_STRING LIKE ? " + "AND DATE_TIME >= ? AND DATE_TIME <= ? " + "ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        List<String> conjunctions = null;
        conjunctions = new ArrayList<String>();
        // the group id is bound as a parameter rather than concatenated into the SQL
        conjunctions.add("%<groupId>" + slcID + "</groupId>%");
        // startRange and endRange go second and third, in the order of their two placeholders
        // after the LIKE.
        conjunctions.add(startRange);
        conjunctions.add(endRange);
        // Hands maxRows to JDBCServiceUtil.adjustSqlQueryBasedOnDBType, which returns the
        // dialect-specific text that both runs and is reported by getExecuteQuerySql.
        String selectSQL3a = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL3, maxRows);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectSQL3a, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List<String> result = new ArrayList<String>();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    // Also caps the rows on the JDBC side, so the list never holds more than
                    // maxRows entries whatever the SQL text limits.
                    pstmt.setMaxRows(maxRows);

                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        notificationXML = rs.getString("XML_STRING");
                        // Merges the row's other column values into its stored XML before the
                        // string is added to the result.
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                // Returns the adjusted SQL that was actually prepared.
                return selectSQL3a;
            }
        };
        return dbOperation;
    }

    /**
     * Returns the XML of file agent activity events (type 12) for nodeId whose SUBMITTER equals
     * fileAgentName, newest first and at most maxRows. The same exception rules as
     * retrieveSlcEvents apply.
     */
    @Override
    public List<String> retrieveFileAgentActivities(String fileAgentName, String nodeId, String ccName, int maxRows) throws SQLException, NodeServiceException {
        try {

            JdbcDbOperation dbOperation = null;
            dbOperation = retrieveXmlDbOper(fileAgentName, nodeId, ccName, maxRows);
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
     * nodeId is bound first and fileAgentName second, to match NODE_ID = ? and SUBMITTER = ?.
     */
    JdbcDbOperation retrieveXmlDbOper(String fileAgentName, String nodeId, String ccName, int maxRows) {
        String selectSQL1 = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND " + "SUBMITTER = ? " + "ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        List<String> conjunctions = null;
        conjunctions = new ArrayList<String>();
        conjunctions.add(nodeId);
        conjunctions.add(fileAgentName);
        // The dialect adjustment gets maxRows, and setMaxRows below caps the rows as well.
        String selectSQL1a = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL1, maxRows);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectSQL1a, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List<String> result = new ArrayList<String>();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectSQL1a;
            }
        };
        return dbOperation;
    }

    /**
     * A null dvgName means the plain EVENTS query. Otherwise the query joins EVENTS_EXT and keeps
     * rows of that DVG. The result is a List of XML strings, returned as Object.
     */
    @Override
    public Object retrieveXml(String dvgName, int eventType, String nodeId, int nodeType, String ccName, int maxRows) throws SQLException, NodeServiceException {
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
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * Builds the per-node, per-event-type select, limited to partitions no older than the
     * completed-cache days, by branching on the database type. Placeholder order is event type,
     * node id, then the earliest PART_KEY string.
     */
    JdbcDbOperation retrieveXmlDbOper(int eventType, String nodeId, int nodeType, String ccName, int maxRows) {
        int count = maxRows;
        List conjunctions = new ArrayList();
        conjunctions.add(new Integer(eventType));
        conjunctions.add(nodeId);

        // Zero days turns the PART_KEY lower bound off, so every partition is read.
        int numOfDays = SCCAgent.getInstance().getCompletedCacheDaysFromDB();
        String daysAgo;
        if (numOfDays == 0) {
            // no day limit: every partition key matches
            daysAgo = "1970-01-01";
        } else {
            // Works in UTC with the statistics locale. The time is zeroed to midnight and then
            // moved back numOfDays days; for example, with 7 days, run at 15:20 UTC on a given
            // day, the result is 00:00 UTC seven days earlier.
            Calendar cal = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), StatisticsService.getLocale());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, -numOfDays);

            SimpleDateFormat sdf;
            // Oracle and both DB2 variants get a date-only string. The others (MSSQL, MySQL)
            // get date and time (SMALLDATETIME cast, DATETIME compare).
            if (isOracle() || isDB2() || isDB2zOS()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            // Formatted with a plain SimpleDateFormat, which uses the JVM default time zone rather
            // than the ICU calendar's UTC zone.
            daysAgo = sdf.format(cal.getTime());
        }
        // The third bound value is the PART_KEY lower bound computed above.
        conjunctions.add(daysAgo);

        // The branches are tested in the order SQL Server, DB2, DB2 z/OS, Oracle, MySQL. A type
        // matching none of them leaves QUERY_TO_EXECUTE as whatever an earlier build on this
        // instance set.
        if (isMSSQL()) {
            QUERY_TO_EXECUTE = "SELECT TOP <LIMIT> XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        } else if (isDB2()) {
            QUERY_TO_EXECUTE = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE " + "EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isDB2zOS()) {
            QUERY_TO_EXECUTE = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE " + "EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >= ? ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isOracle()) {
            // Oracle's ROWNUM < <LIMIT> excludes the limit itself, so the count is raised by one;
            // for example, maxRows 50 gives ROWNUM < 51, which returns rows 1 to 50.
            count++;
            QUERY_TO_EXECUTE = "SELECT * FROM (SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";

        } else if (isMySQL()) {
            QUERY_TO_EXECUTE = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >= ? ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC LIMIT <LIMIT>";
        }
        // Writes the row count into every <LIMIT> marker. The SQL Server, DB2 and MySQL forms use
        // count unchanged, and Oracle uses count + 1.
        QUERY_TO_EXECUTE = QUERY_TO_EXECUTE.replaceAll("<LIMIT>", Integer.toString(count));
        // Captures the current text of QUERY_TO_EXECUTE for preparing the statement.
        // getExecuteQuerySql below reads the field again later.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                CachedRowSet crs = null;
                try {
                    /* The result set is copied into a cached row set, and the rows are then
                     * processed in batches of the event batch size, each row selected with absolute().
                     */
                    pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    // The driver-side cap matches the limit written into the SQL.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();
                    crs = new CachedRowSetImpl();
                    // Copies every fetched row into memory, so the result set can be closed at
                    // once and the rows visited by absolute index.
                    crs.populate(rs);
                    rs.close();

                    // The agent's event batch size sets how many rows share one EventCacheManager.
                    int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
                    int startInx = 1;
                    // the batch end is clamped to the row set size
                    int endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : (startInx + eventBatchSize - 1);
                    // Walks 1-based row ranges; for example, batch size 100 over 250 rows gives
                    // 1-100, 101-200 and 201-250. With no rows the loop never runs and the list
                    // comes back empty.
                    while (startInx <= crs.size()) {
                        // A new EventCacheManager is built over each batch's row range and handed
                        // to addColumnDataToXml for every row in that range.
                        EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

                        for (int i = startInx; i <= endInx; i++) {
                            // absolute(i) moves the row set cursor to row i (1-based) before the
                            // column reads.
                            crs.absolute(i);
                            // add XML_STRING and other column data to the XML
                            notificationXML = crs.getString("XML_STRING");
                            notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
                            result.add(notificationXML);
                        }
                        // The next batch starts after this one, and its end is clamped again to
                        // the row set size, so the last batch can be shorter.
                        startInx = endInx + 1;
                        endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : (startInx + eventBatchSize - 1);
                    }

                    return result;
                } finally {
                    // Closes the row set, the result set and the statement, in that order; the
                    // result set is already closed once the copy succeeds.
                    close(crs);
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                // Reads the shared field when called, so this reports the SQL of the latest build
                // on this DAO instance.
                return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
            }
        };
        return dbOperation;
    }

    /**
     * DVG form of retrieveXmlDbOper: EVENTS joined to EVENTS_EXT, with the DVG bound first, then
     * event type, node id and the PART_KEY lower bound.
     */
    JdbcDbOperation retrieveXmlDbOper(String dvgName, int eventType, String nodeId, int nodeType, final String ccName, final int maxRows) {
        int count = maxRows;
        List l = new ArrayList();
        l.add(dvgName);
        l.add(new Integer(eventType));
        l.add(nodeId);

        // Same completed-cache day window as the non-DVG builder; zero days gives the 1970-01-01
        // bound.
        int numOfDays = SCCAgent.getInstance().getCompletedCacheDaysFromDB();
        String daysAgo;
        if (numOfDays == 0) {
            daysAgo = "1970-01-01";
        } else {
            Calendar cal = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), StatisticsService.getLocale());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, -numOfDays);
            SimpleDateFormat sdf;
            // The inverse of the test in the other builder, with the same outcome: a date-only
            // string for Oracle and both DB2 types, and a date-and-time string for the rest.
            if (!isOracle() && !isDB2() && !isDB2zOS()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            daysAgo = sdf.format(cal.getTime());
        }

        // Appended after the three filter values to fill the fourth placeholder, the PART_KEY
        // bound.
        l.add(daysAgo);
        if (isMSSQL()) {
            QUERY_TO_EXECUTE = "SELECT TOP <LIMIT> E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC";
        } else if (isDB2()) {
            QUERY_TO_EXECUTE = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC  FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isDB2zOS()) {
            QUERY_TO_EXECUTE = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >= ? ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC  FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isOracle()) {
            // The same off-by-one raise for Oracle's strict ROWNUM test.
            count = count + 1;
            QUERY_TO_EXECUTE = "SELECT * FROM (SELECT  E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";

        } else if (isMySQL()) {
            QUERY_TO_EXECUTE = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >= ? ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC LIMIT <LIMIT>";
        }
        // Fills the row cap. The anonymous command below is created with the resulting text.
        QUERY_TO_EXECUTE = QUERY_TO_EXECUTE.replaceAll("<LIMIT>", Integer.toString(count));

        // Runs the same CachedRowSet batching as the non-DVG command, so the returned list holds
        // one XML string per row in DATE_TIME, SEQ_NUM descending order.
        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
            @Override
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
                    int endInx = (startInx + eventBatchSize - 1) > crs.size() ? crs.size() : (startInx + eventBatchSize - 1);
                    while (startInx <= crs.size()) {
                        EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
                        for (int i = startInx; i <= endInx; i++) {
                            crs.absolute(i);
                            String notificationXML = crs.getString("XML_STRING");
                            notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
                            result.add(notificationXML);
                        }
                        startInx = endInx + 1;
                        endInx = (startInx + eventBatchSize - 1) > crs.size() ? crs.size() : (startInx + eventBatchSize - 1);
                    }
                    return result;
                } finally {
                    close(crs);
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                // Reads the shared instance field at call time, like the other builder's
                // getExecuteQuerySql.
                return QUERY_TO_EXECUTE;
            }
        };
    }

    /**
     * Picks one of four builders: monitoringBPs chooses between the two-type query with the isBP
     * filter and the single-type query, and a non-null dvgName adds the EVENTS_EXT condition.
     */
    @Override
    public Object retrieveGISProcEndXml(String dvgName, String nodeId, String ccName, boolean monitoringBPs, int maxRows) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation;
            if (monitoringBPs)
                if (dvgName == null) {
                    dbOperation = this.retrieveGISProcEndBP(nodeId, ccName, maxRows);
                } else {
                    dbOperation = this.retrieveGISProcEndBP(dvgName, nodeId, ccName, maxRows);
                }
            else if (dvgName == null) {
                dbOperation = this.retrieveGISProcEndNotBP(nodeId, ccName, maxRows);
            } else {
                dbOperation = this.retrieveGISProcEndNotBP(dvgName, nodeId, ccName, maxRows);
            }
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

    /**
     * Binds event type 4 for the first branch and event type 14 for the second. Only type-14 rows
     * must carry <isBP>false</isBP> in their XML.
     */
    JdbcDbOperation retrieveGISProcEndBP(String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(14));
        l.add(nodeId);

        // Adjusted for the database type with maxRows, and setMaxRows caps the result again when
        // it runs.
        String selectGISProcEndBPa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE (EVENT_TYPE = ? AND NODE_ID = ?) OR (EVENT_TYPE = ? AND NODE_ID = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') ORDER BY DATE_TIME DESC, SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndBPa, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectGISProcEndBPa;
            }
        };
    }

    /**
     * Adds dvgName as the fifth value, for the X.DVG placeholder inside EXISTS.
     */
    JdbcDbOperation retrieveGISProcEndBP(String dvgName, String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(dvgName);

        // The outer parentheses make the EXISTS test apply to both event-type branches, not only
        // the second.
        String selectGISProcEndBPexta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT E1.* FROM EVENTS E1 WHERE ((E1.EVENT_TYPE = ? AND E1.NODE_ID = ?) OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%')) AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndBPexta, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectGISProcEndBPexta;
            }
        };
    }

    /**
     * Only type-14 rows for the node, with no isBP filter.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);


        String selectGISProcEndNotBPa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndNotBPa, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectGISProcEndNotBPa;
            }
        };
    }

    /**
     * Type 14 for the node, kept only when an EVENTS_EXT row of the DVG matches the node, process
     * id and original node.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(String dvgName, String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(dvgName);

        String selectGISProcEndNotBPexta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT E1.* FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndNotBPexta, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectGISProcEndNotBPexta;
            }
        };
    }

    /**
     * Returns SCCNotification objects, not XML strings, for every event whose ACTIONS_COMPLETED is
     * 0. Rows that cannot be read or parsed are left out.
     */
    @Override
    public Object retrieveIncompleteEventsByCCName(String ccName) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation = this.retrieveIncompleteEventsByCCNameDbOper(ccName);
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

    /**
     * ccName is not bound; the statement has no placeholders, so the list is empty.
     */
    JdbcDbOperation retrieveIncompleteEventsByCCNameDbOper(final String ccName) {
        List l = new ArrayList();

        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME", l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        // Returns null for a row whose columns or XML could not be used, and that
                        // row is skipped.
                        SCCNotification notif = createNotificationWithOnlyEventInfo(rs);
                        if (notif != null) {
                            result.add(notif);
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
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";
            }
        };

    }


    /**
     * Reads XML_STRING, merges the other columns into it, and builds an SCCNotification bound to
     * this DAO. It returns null on an SQLException while reading and logs CREC003E, or returns
     * null after a failed construction and logs CREC002E, with the XML in both log lines.
     */
    private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs) {
        if (logger.isDebug()) logger.debug("Creating notification for incomplete event  ");

        boolean error = false;
        String eventXml = null;
        try {
            eventXml = rs.getString("XML_STRING");
            eventXml = addColumnDataToXml(rs, eventXml);
        } catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
            logger.error("CREC003E occurred with eventXml=|" + eventXml + "|");
        }
        // Stops before construction, so no notification is built from half-read XML.
        if (error) return null;

        SCCNotification notif = null;

        try {
            notif = new SCCNotification(this, eventXml);
        } catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
            logger.error("CREC002E occurred with eventXml=|" + eventXml + "|");
        }

        return notif;
    }
   
    /**
     * Same path as createNotificationWithOnlyEventInfo, except that it builds a NodeNotification
     * for the given NodeService and also reads EVENT_ID and SEQ_NUM, so a failure on either
     * returns null.
     */
    private NodeNotification createNotification(NodeService ns,
            ResultSet rs) {
        if (logger.isDebug())
            logger.debug("Creating notification for incompelete event  ");

        boolean error = false;
        String eventXml = null;
        long eventID = 0L;
        long seqNum = 0L;

        try {
            // Extended columns are added back into the event XML
            eventXml = rs.getString("XML_STRING");
            eventXml = addColumnDataToXml(rs, eventXml);

            // Both values are read only inside this try; a read failure here takes the null
            // return.
            eventID = rs.getLong("EVENT_ID");
            seqNum = rs.getLong("SEQ_NUM");
        } catch (SQLException s) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), s);
        }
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

    /**
     * Inserts a notification. Errors other than SQL errors are rethrown as
     * NodeServiceException.
     * @param notif
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif)
            throws SQLException, NodeServiceException {
        // Delegates with ignoreDuplicateError false and no NodeService, so a duplicate-key error
        // fails the insert.
        insertNotification(notif, false, null);
    }

    /**
     * Inserts a notification. Errors other than SQL errors are rethrown as
     * NodeServiceException.
     * @param notif
     * @param ignoreDuplicateError
     *            ignore an error for a row that is already there?
     * @param node
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif,
            final boolean ignoreDuplicateError, final NodeService node)
            throws SQLException, NodeServiceException {
        // Adds a null Metrics to the chain; the four-argument form checks for null before every
        // timing call.
        insertNotification(notif, ignoreDuplicateError, node, null);
    }

    /**
     * Inserts a notification and its extension rows. Errors other than SQL
     * errors are rethrown as NodeServiceException.
     * @param notif
     * @param ignoreDuplicateError
     *            ignore an error for a row that is already there?
     * @param node
     * @param metric
     *            receives timings, may be null
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif,
            final boolean ignoreDuplicateError, final NodeService node,
            final Metrics metric) throws SQLException, NodeServiceException {

        // Static DEBUG is set from the DEBUG_PRE system property when the class loads.
        if (DEBUG) {
            System.out
                    .println("**** SCCNotificationJdbcDAO.insertNotification(SCCNotification)");
            System.out.println("  " + notif);
        }

        long startTime = 0L;
        long totalTime = 0L;
        try {
            // Built before the clock starts, so the measured time covers only the database call.
            final JdbcDbOperation dbOperation = insertNotificationDbOper(notif);

            startTime = System.currentTimeMillis();

            // ignoreDuplicateError is handed to the inherited executeUpdate, which decides how a
            // row that already exists is treated.
            executeUpdate(dbOperation, ignoreDuplicateError);

            totalTime = (System.currentTimeMillis() - startTime);
            if (metric != null) {
                metric.addTime("SCCNotif.insertNotification.executeUpdate",
                        totalTime);
            }

            // Counts one insert and its time, used for the average insert time.
            EventHandlerPerformance.incrementEventInserts();
            EventHandlerPerformance.incrementEventInsertTime(totalTime);

            // EVENTS_EXT rows are written only when the notification carries DVGs other than the
            // global one, after the EVENTS row succeeded.
            if (notif.hasNonGlobalDvgs()) {

                long startInsertNotifExt = System.currentTimeMillis();
                insertNotificationExt(notif, ignoreDuplicateError);
                if (metric != null) {
                    metric.addTime(
                            "SCCNotif.insertNotification.insertNotificationExt",
                            (System.currentTimeMillis() - startInsertNotifExt));
                }
            }

        } catch (SQLException ex) {
            // SQLExceptions are rethrown as they are. Any other exception is wrapped in CJDB031E,
            // with the notification text and the cause message.
            throw ex;
        } catch (Exception ex) {
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB031E", notif.toString(),
                            ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }

        // Uses only the EVENTS insert time. The EVENTS_EXT time goes to the metric but not to the
        // slow-insert check.
        generateInsertTookTooLongEventIfAppropriate(totalTime);
        
        long kpssiStart = System.currentTimeMillis();
        // Wraps the single notification in a list because the process summary method takes a list.
        List<SCCNotification> notifs = new ArrayList<SCCNotification>(1);
        notifs.add(notif);
        keepProcessSummaryServiceInformed(notifs, metric);
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - kpssiStart);
        }
        
        long endTime = System.currentTimeMillis();
        
        if (metric != null) {
            // Measured from the start of the EVENTS insert, so it includes the extension rows and
            // the process summary step.
            metric.addTime("SCCNotif.insertNotification",
                    (endTime - startTime));
        }
    }

    /**
     * The insert threshold, WARN_INSERT_TIME, goes with message CCTR135I.
     */
    private void generateInsertTookTooLongEventIfAppropriate(long totalTime) {
        broadcastTookTooLongEventIfAppropriate(totalTime, WARN_INSERT_TIME, "CCTR135I");
    }

    /**
     * The update threshold, WARN_UPDATE_TIME, goes with message CCTR137I.
     */
    private void generateUpdateTookTooLongEventIfAppropriate(long totalTime) {
        broadcastTookTooLongEventIfAppropriate(totalTime, WARN_UPDATE_TIME, "CCTR137I");
    }

    /**
     * Acts only when an agent exists, more than MILLIS_PER_HOUR has passed since the last such
     * event, and totalTime reaches warnTime; for example, a 2500 ms insert against the 2000 ms
     * default qualifies. lastTimeWeGeneratedTookTooLongEvent is static, so the one-hour spacing is
     * shared by every instance and by inserts and updates together.
     */
    private void broadcastTookTooLongEventIfAppropriate(long totalTime, int warnTime,
            String warnMsg) {
        // At most once an hour, if an event's db operation took too long,
        // log a warning and broadcast an event
        if (SCCAgentContext.getSCCAgent() != null
                && ((System.currentTimeMillis() - lastTimeWeGeneratedTookTooLongEvent) > MILLIS_PER_HOUR)
                && totalTime >= warnTime) {
            // The warning event is a fresh SCCNotification, bound to this DAO and stamped with the
            // current time.
            final SCCNotification warningNotif = new SCCNotification(this);
            warningNotif.setDateTime();

            // Event type 15 marks this warning.
            warningNotif.setEventType("15");

            // This may be node, configurator, or engine
            final String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
            warningNotif.setNodeId(nodeId);

            // The node type is the catalog's CC string, whatever kind of service the agent is.
            warningNotif.setNodeType(NodeTypesCatalog.CC_STR);

            // The elapsed milliseconds become the message argument.
            final EngineMessage em = new EngineMessage(warnMsg, totalTime
                    + "");
            warningNotif.setMsgId(warnMsg);
            warningNotif.setShortText(em.getMessage());
            logger.warn(em);
            // Logged as a warning and also sent through the agent's event broadcaster.
            SCCAgent.getEventBroadCaster().sendNotification(warningNotif);

            // Stamped after the send, so the next warning waits at least MILLIS_PER_HOUR from now.
            lastTimeWeGeneratedTookTooLongEvent = System.currentTimeMillis();
        }
    }

    /**
     * Method for inserting the SCC Event Notification for a specific
     * DataviewGroup into the events_ext table.
     */
    private void insertNotificationExt(SCCNotification notif,
            boolean ignoreDuplicateError) throws Exception {
        long startTime = 0L;
        long endTime = 0L;

        // Builds one batch holding one EVENTS_EXT row for each DVG value of the notification.
        final JdbcDbOperation dbOperation = insertNotificationExtDbOper(notif);
        startTime = System.currentTimeMillis();
        // ignoreDuplicateError is passed through to the inherited batch executor.
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        // Counted as one insert however many DVG rows the batch held.
        EventHandlerPerformance.incrementEventInserts();

        // increment total insert time for avg insert time calculation
        EventHandlerPerformance.incrementEventInsertTime((endTime - startTime));

    }

    /**
     * Method for inserting the SCC Event Notification for a specific
     * DataviewGroup into the events_ext table.
     * @param notifs 
     */
    private void insertNotificationExt(List<SCCNotification> notifs,
            boolean ignoreDuplicateError) throws Exception {
        long startTime = 0L;
        long endTime = 0L;

        // One batch covers every DVG row of every notification in the list.
        final JdbcDbOperation dbOperation = insertNotificationExtDbOper(notifs);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        // Counted as one insert for the whole list, with the batch's elapsed time.
        EventHandlerPerformance.incrementEventInserts();

        // increment total insert time for avg insert time calculation
        EventHandlerPerformance.incrementEventInsertTime((endTime - startTime));

    }

    /**
     * Query to insert a row into the events_ext table.
     */
    private JdbcDbOperation insertNotificationExtDbOper(
            final SCCNotification notif) {
        // The command prepares its statement inside executeBatchUpdate, so the no-argument
        // AbstractDatabaseCommand constructor is used.
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection)
                    throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    List<String> dvgs = notif.getDvgValues();
                    // One batch entry per DVG value, each bound by setSqlParmExtValues for that
                    // DVG.
                    for (String dvg : dvgs) {
                        // The end result of all this is to figure out a dvgName
                        // and give it its sql_parm_ext_values
                        if (pstmt == null) {
                            // Prepared only once, on the first DVG, and then reused for every
                            // addBatch.
                            pstmt = connection
                                    .prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                        }
                        // If you make a change to this statement, be sure to update appropriate
                        // getExecuteBatchSql() method below.
                        setSqlParmExtValues(notif, dvg, pstmt);
                        pstmt.addBatch();
                    }
                    // Returns one update count per DVG row, in list order.
                    int[] result = pstmt.executeBatch();
    
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteBatchSql(int command) {
                String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"; // Must be same as statement above
               
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                            "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"); // Must be same as statement above
                    List<String> dvgs = notif.getDvgValues();
                    if (command >= dvgs.size()) {
                        // This is unexpected, so log a warn
                        logger.warn(
                                "insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size()
                                        + "  Statement requested: " + command);
                        command = 0; // just get first statement
                    }
                    // The batch index is the position in getDvgValues, because executeBatchUpdate
                    // adds entries in that order.
                    String dvg = dvgs.get(command);
                    setSqlParmExtValues(notif, dvg, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + 
                            t.getMessage());
                }
                return stmt;
            }
        };
    }

    /**
     * Query to insert a row for each dvg into the events_ext table.
     */
    private JdbcDbOperation insertNotificationExtDbOper(
            final List<SCCNotification> notifs) {
        // Batches the rows of all listed notifications into one statement, notification by
        // notification and DVG by DVG within each.
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection)
                    throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    for (SCCNotification notif : notifs) {
                        List<String> dvgs = notif.getDvgValues();
                        for (String dvg : dvgs) {
                            // The end result of all this is to figure out a
                            // dvgName
                            // and give it its sql_parm_ext_values
                            if (pstmt == null) {
                                // Prepared on the first DVG of the first notification that has
                                // one, and then reused.
                                pstmt = connection
                                        .prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                            }
                            // If you make a change to this statement, be sure to update appropriate
                            // getExecuteBatchSql() method below.
                            setSqlParmExtValues(notif, dvg, pstmt);
                            pstmt.addBatch();
                        }
                    }
                    // The count array is flat and follows the same notification-then-DVG order as
                    // the entries were added.
                    int[] result = pstmt.executeBatch();

                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Maps a flat batch index back to a notification and a DVG by subtracting each
            // notification's DVG count in turn.
            @Override
            public String getExecuteBatchSql(int command) {
                String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"; // Must be same as statement above

                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                            "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"); // Must be same as statement above

                    // Find the notification that holds the requested
                    // statement index
                    int index = command;
                    SCCNotification theNotif = null;
                    // For example, with notifications A (2 DVGs) and B (3 DVGs) and command 3:
                    // index 3-2=1 is not negative, so command becomes 1; at B, index 1-3=-2 is
                    // negative, so theNotif is B and dvgs.get(1) gives B's second DVG.
                    for (SCCNotification notif : notifs) {
                        int notifDvgs = notif.getDvgValues().size();
                        index -= notifDvgs;
                        if (index < 0) {
                            // We are in the notification for this command
                            theNotif = notif;
                            break;
                        } // end if
                        command -= notifDvgs;
                    } // end for

                    // If the index runs past every notification, theNotif stays null and the catch
                    // below logs the failure, returning the plain SQL.
                    List<String> dvgs = theNotif.getDvgValues();
                    if (command >= dvgs.size()) {
                        // This is unexpected, so log a warn
                        logger.warn(
                                "insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size()
                                        + "  Statement requested: " + command);
                        // Falls back to the notification's first DVG when the index still lies
                        // outside its list.
                        command = 0; // just get first statement
                    }
                    String dvg = dvgs.get(command);
                    setSqlParmExtValues(theNotif, dvg, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" +
                            t.getMessage());
                }
                return stmt;
            }
        };
    }

    /**
     * @see SCCNotificationDAO::updateXMLData(List<XMLStringPlus> updateXmlStrings)
     */
    @Override
    public void updateXMLData(List<XMLStringPlus> updatedXmlStrings)
            throws Exception {

        // Rewrites XML_STRING, XFER, XFER_DIRECTION and NODE_NAME for each entry in one batch,
        // with ignoreDuplicateError true. The statistics count one insert per entry and one
        // elapsed time for the whole batch.
        try {
            long startTime = 0L;
            long endTime = 0L;

            final JdbcDbOperation dbOperation = updateXMLStringDbOper(updatedXmlStrings);

            startTime = System.currentTimeMillis();
            executeBatchUpdate(dbOperation, true);
            endTime = System.currentTimeMillis();

            EventHandlerPerformance.incrementEventInserts(updatedXmlStrings
                    .size());
            // increment total insert time for avg insert time calculation
            EventHandlerPerformance
                    .incrementEventInsertTime((endTime - startTime));
        } catch (SQLException ex) {
            // As elsewhere, SQL errors pass through, and other failures are wrapped as CJDB034E
            // with the tag "(from updateXMLData)".
            throw ex;
        } catch (Exception ex) {
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB034E",
                            "(from updateXMLData)", ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * Inserts a list of notifications. Errors other than SQL errors are
     * rethrown as NodeServiceException.
     * @param notifs
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final List<SCCNotification> notifs,
            final boolean ignoreDuplicateError, final NodeService node)
            throws SQLException, NodeServiceException {
        // Delegates with no Metrics.
        insertNotification(notifs, ignoreDuplicateError, node, null);
    }

    /**
     * Inserts every EVENTS row in one batch, then the EVENTS_EXT rows in batches, checks for a
     * slow insert, and informs the process summary service. The slow check and the process summary
     * step run only when nothing threw.
     */
    @Override
    public void insertNotification(final List<SCCNotification> notifs,
            final boolean ignoreDuplicateError, final NodeService node,
            final Metrics metric) throws SQLException, NodeServiceException {

        long startTime = 0L;
        long totalTime = 0L;
        try {
            final JdbcDbOperation dbOperation = insertNotificationDbOper(notifs);

            startTime = System.currentTimeMillis();
            // All EVENTS rows go in a single batch, whatever the list size.
            executeBatchUpdate(dbOperation, ignoreDuplicateError);
            totalTime = (System.currentTimeMillis() - startTime);
            if (metric != null) {
                metric.addTime(
                        "SCCNotif.insertNotification-list.executeBatchUpdate",
                        totalTime);
            }

            // Counts one insert per notification against a single elapsed time.
            EventHandlerPerformance.incrementEventInserts(notifs.size());
            // increment total insert time for avg insert time calculation
            EventHandlerPerformance.incrementEventInsertTime(totalTime);

            if (DEBUG) {
                System.out
                        .println("**** SCCNotificationJdbcDAO.insertNotification(List<SCCNotification>) with this many notifications: "
                                + notifs.size());

                for (SCCNotification notif : notifs) {
                    System.out.println("  " + notif);
                }
            }

            // Insert all ext rows in batches of at most BATCH_INSERT_LIMIT
            // statements

            int batchSize = 0;
            List<SCCNotification> batch = new ArrayList<SCCNotification>();

            long startInsertNotifExt = System.currentTimeMillis();
            // Only notifications with non-global DVGs join a batch, and the batch is flushed once
            // the DVG row count reaches BATCH_INSERT_LIMIT. For example, with a limit of 100 and
            // notifications of 40, 40 and 30 DVGs, the third brings the count to 110 and all 110
            // rows go in one batch, so a batch can pass the limit by up to one notification's
            // rows.
            for (SCCNotification notif : notifs) {
                if (notif.hasNonGlobalDvgs()) {
                    batch.add(notif);
                    batchSize += notif.getDvgValues().size();
                    if (batchSize >= BATCH_INSERT_LIMIT) {
                        insertNotificationExt(batch, ignoreDuplicateError);
                        // The same list is cleared and reused for the next batch after each flush.
                        batch.clear();
                        batchSize = 0;
                    } // end if
                } // end if
            } // end for

            // Sends the remainder that never reached the limit.
            if (batch.size() > 0) {
                insertNotificationExt(batch, ignoreDuplicateError);
            } // end if
            if (metric != null) {
                metric.addTime("SCCNotif.insertNotification-list.insertNotificationExt",
                        (System.currentTimeMillis() - startInsertNotifExt));
            }

        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            // The error message lists every notification in the list through Arrays.toString.
            String notifList = null;
            final SCCNotification[] notifArray = notifs
                    .toArray(new SCCNotification[0]);
            notifList = Arrays.toString(notifArray);
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB034E", notifList,
                            ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }

        // Based on the EVENTS batch time alone.
        generateInsertTookTooLongEventIfAppropriate(totalTime);

        long kpssiStart = System.currentTimeMillis();
        keepProcessSummaryServiceInformed(notifs, metric);
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification-list.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - kpssiStart);
        }
        long endTime = System.currentTimeMillis();
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification-list",
                    (endTime - startTime));
        }
    }

    /**
     * @param notifs
     *            - For each notif in the collection, notify the
     *            ProcessSummaryService of PROCESS_START and PROCESS_END events.
     */
    public void keepProcessSummaryServiceInformed(List<SCCNotification> notifs, Metrics metric) {

        // Asynchronous mode hands the whole list to ProcessSummaryService. Otherwise the list is
        // split here by event type and the start and end calls are made directly. Either way the
        // elapsed time is added to the metric when one is given.
        long start = System.currentTimeMillis();
        if (NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY) {
            ProcessSummaryService.getInstance()
                    .keepProcessSummaryServiceInformed(notifs);
        } else {

            // Both lists are sized for the worst case, where every notification falls into one
            // list.
            List<SCCNotification> startNotifs = new ArrayList<SCCNotification>(
                    notifs.size());
            List<SCCNotification> endNotifs = new ArrayList<SCCNotification>(
                    notifs.size());

            for (SCCNotification notif : notifs) {
                // Event types 4, 14 and 17 end a process, 3 starts one
                if ((notif.getEventType() == 4)
                        || (notif.getEventType() == 14)
                        || (notif.getEventType() == 17)) {
                    endNotifs.add(notif);
                } else if (notif.getEventType() == 3) {
                    startNotifs.add(notif);
                }
            }
            // If we have any PROCESS_STARTED events, notify the Process Summary
            // Service
            if (startNotifs.size() > 0) {
                // Starts are recorded before ends, so a start and an end for the same process in
                // one list reach the service in that order.
                ProcessSummaryService.getInstance().recordProcessStart(
                        startNotifs);
            }

            // If we have any events that should end a process, notify the
            // Process Summary Service
            if (endNotifs.size() > 0) {
                ProcessSummaryService.getInstance()
                        .notifyProcessEnded(endNotifs);
            }
        }
        if (metric != null) {
            metric.addTime("SCCNotificationJdbcDAO.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - start);
        }
    }

    /**
     * Binds the event id and the dvg to the statement.
     */
    protected void setSqlParmRptExtValues(SCCNotification notif, String dvg
            ,PreparedStatement pstmt) throws SQLException {
        // Binds only the event id and the DVG, at positions 1 and 2.
        pstmt.setLong(1, notif.getID());
        pstmt.setString(2, dvg);
    }

    protected void setSqlParmExtValues(SCCNotification notif, String dvg
            ,PreparedStatement pstmt) throws SQLException {
        // Positions follow the column order of the EVENTS_EXT insert: event id, DVG, part key,
        // then the DVG-specific rule and action ids.
        pstmt.setLong(1, notif.getID());
        pstmt.setString(2, dvg);
        // PART_KEY receives the notification's log date.
        pstmt.setDate(3, notif.getLogDate());
        pstmt.setString(4, notif.getRuleId(dvg));
        pstmt.setString(5, notif.getActionID(dvg));

        // A null rule instance id is stored as SQL NULL, typed NUMERIC, instead of a number.
        final Long longValue = notif.getRuleInstanceId(dvg);
        if (longValue != null)
            pstmt.setLong(6, longValue.longValue());
        else
            pstmt.setNull(6, Types.NUMERIC);

        // The EMAIL_FLAG, TRAP_FLAG and USER_OP_FLAG columns take the completion times for this
        // DVG, stored as longs.
        pstmt.setLong(7, notif.getEMailCompletionTime(dvg));
        pstmt.setLong(8, notif.getTrapCompletionTime(dvg));
        pstmt.setLong(9, notif.getUserOpCompletionTime(dvg));
        if (DEBUG) {
            System.out
                    .println("SCCNotificationJdbcDAO.setSqlParmExtValues() for notif="
                            + notif);        
            System.out
                    .println("  dvg="
                            + dvg);
            System.out
                    .println("  notif.isTriedMatchingRules(dvg)="
                            + notif.isTriedMatchingRules(dvg));
            System.out
            .println("  notif.isMatchesLinkedRule(dvg) ="
                    + notif.isMatchesLinkedRule(dvg));
            System.out
                    .println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
        }

        // When isDbUpdateWarranted is true, the notification's own completion time for this DVG is
        // stored. Otherwise the row is marked completed with the current time, so later updates
        // are not needed.
        if (isDbUpdateWarranted(notif, dvg)) {
            pstmt.setLong(10, notif.getActionsCompletionTime(dvg));
            if (DEBUG) {
                System.out
                        .println("  +++ setting actions completed flag to "
                                + notif.getActionsCompletionTime(dvg));
            }
        } else {
            pstmt.setLong(10, System.currentTimeMillis());
            if (DEBUG) {
                System.out
                        .println("  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
            }
        }

        // ALERT receives the severity for this DVG.
        pstmt.setString(11, notif.getServerity(dvg));
        // DATE_TIME is the notification's date and time as a string.
        pstmt.setString(12, notif.getDateTimeAsString());
    }

    /**
     * Binds every position of SQL_INSERT for one EVENTS row, most text values cut to their column
     * width with truncateUTF8. The numbering follows that statement's column order, not the order
     * of the calls, and position 57 is set only when cc.emulate.sequences is true.
     */
    protected void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException  {
        // The narrower width for the process id, process name and original node on SQL Server,
        // used only when the test below keeps isSqlServer true.
        int MAX_MSSQL_INDEX_COL_SIZE = 145; // max chars kept for indexed columns on SQL Server
        boolean isSqlServer = SCCNotificationJdbcDAO.isSqlServer;

        // keep the SQL Server limits only while the process id, process name and original node
        // together are long enough to need them
        if (isSqlServer)
        {
            StringBuilder sb = new StringBuilder();
            // Joins the three values so their total length can be checked; null values are
            // appended as "null".
            sb.append(notif.getProcessId()).append(notif.getProcessName()).append(notif.getOrigNode());

            // isSqlServer here is a local copy, so when this notification's process id, name and
            // original node come to fewer than 435 chars (3 * 145), only this call uses the 255
            // limits.
            isSqlServer = isSqlServer && (sb.toString().length() >= ( MAX_MSSQL_INDEX_COL_SIZE * 3));
        }

        // Position 56 is the control center name, cut to 10, the value of CC_NAME_COL_SIZE.
        pstmt.setString(56, truncateUTF8(SCCNotification.getControlCenterName(),10));
        pstmt.setLong(1, notif.getID());
        pstmt.setInt(2, notif.getEventType());
        // The widths 25 and 19 are those of MAX_NODEID_SIZE and MAX_NODE_TYPE_SIZE.
        pstmt.setString(3, truncateUTF8(notif.getNodeID(), 25));
        pstmt.setString(4, truncateUTF8(notif.getNodeType(), 19));
        pstmt.setString(5, truncateUTF8(notif.getMessageId(),255));
        // The condition code is stored without truncation.
        pstmt.setString(6, notif.getConditionCode());
        if (isSqlServer)
        {
            // Process id, process name and original node all switch together between 145 and 255
            // on the narrowed flag.
            pstmt.setString(7, truncateUTF8(notif.getProcessId(),MAX_MSSQL_INDEX_COL_SIZE));
        }
        else
        {
            pstmt.setString(7,truncateUTF8(notif.getProcessId(),255));
        }
        pstmt.setString(8,truncateUTF8(notif.getProcessName(),isSqlServer ? MAX_MSSQL_INDEX_COL_SIZE : 255));
        pstmt.setString(9,truncateUTF8(notif.getStepName(),255));
        pstmt.setString(10,truncateUTF8(notif.getSubmitter(),255));
        pstmt.setString(11,truncateUTF8(notif.getRemoteNode(),255));
        pstmt.setString(12,truncateUTF8(notif.getShortTxt(),255));

        // The file size is bound as a plain long.
        pstmt.setLong(13, notif.getFileSizeValue());
        // A missing percent stores -1. A value whose unboxing throws also keeps -1.
        if (null != notif.getPercentComplete()) {
            int value = -1;
            try {
                value = notif.getPercentComplete();
            } catch (Exception e) {
                // ignore exception and leave the value
            }
            pstmt.setInt(14, value);
        } else
            pstmt.setInt(14, -1);

        // DATE_TIME is bound as the notification's formatted string.
        pstmt.setString(15,notif.getDateTimeAsString());

        // The trimmed XML is cut to 4000, the ALT_MAX_XML_COL_SIZE value.
        pstmt.setString(16,  truncateUTF8(notif.createTrimmedXmlString(), 4000));

        // The SLA id and both SLA sources are cut to 2048, the ALT_MAX_COL_SIZE value.
        pstmt.setString(17,truncateUTF8(notif.getSlaId(), 2048));

        //SLC data
        pstmt.setString(18,truncateUTF8(notif.getSlaSource1(),2048));
        pstmt.setString(19,truncateUTF8(notif.getSlaSource2(),2048));

        // The SLA instance id and source event id are bound as strings without truncation.
        pstmt.setString(20, notif.getSlaInstanceId());
        pstmt.setString(21, notif.getSlaSourceEventId());

        pstmt.setString(27, truncateUTF8(notif.getSourceFile(),255));
        pstmt.setString(28, truncateUTF8(notif.getFromNode(),255));
        pstmt.setString(29, truncateUTF8(notif.getDestFile(),255));
        // ALERT gets the notification-wide severity, and RULE_ID and ACTION_ID the
        // notification-wide values, with no DVG argument.
        pstmt.setString(30, notif.getServerity());

        pstmt.setString(31, notif.getRuleId());
        pstmt.setString(32, notif.getActionID());


        // Positions 22 to 25 are the SLA, trap, e-mail and user-op completion times. Positions 23
        // and 24 are set out of textual order, which JDBC allows.
        pstmt.setLong(22, notif.getSlaCompletionTime());
        pstmt.setLong(24, notif.getEMailCompletionTime());
        pstmt.setLong(23, notif.getTrapCompletionTime());
        pstmt.setLong(25, notif.getUserOpCompletionTime());
        if (DEBUG) {
            System.out.println("SCCNotificationJdbcDAO.setSqlParmValues() for notif=" + notif);
            System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
            System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
            System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
        }

        // when no later update of this event is warranted, mark its actions as completed now
        if ( isDbUpdateWarranted(notif)) {
            pstmt.setLong(26, notif.getActionsCompletionTime());
            if (DEBUG) System.out.println("  +++ setting actions completed flag to "  + notif.getActionsCompletionTime() );
        } else {
            // The current time marks the row as completed for a notification that no rule matched,
            // so incomplete-event scans skip it.
            pstmt.setLong(26, System.currentTimeMillis());
            if (DEBUG) System.out.println("  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
        }

        // The four user data fields are each cut to 255.
        pstmt.setString(33,  truncateUTF8(notif.getUserData1(),255));
        pstmt.setString(34,  truncateUTF8(notif.getUserData2(),255));
        pstmt.setString(35,  truncateUTF8(notif.getUserData3(),255));
        pstmt.setString(36,  truncateUTF8(notif.getUserData4(),255));

        // The original node follows the same SQL Server width choice as the process id and name.
        pstmt.setString(37, truncateUTF8(notif.getOrigNode(), isSqlServer ? MAX_MSSQL_INDEX_COL_SIZE : 255));
        // SEQ_NUM gets the notification's statistics sequence number.
        pstmt.setLong(38, notif.getStatSequenceNumber());

        // RULE_INSTANCE_ID
        if  (null != notif.getRuleInstanceId())
            pstmt.setLong(39, notif.getRuleInstanceId());
        else
            pstmt.setNull(39, java.sql.Types.NUMERIC);

        // The ten server data fields are each cut to 255.
        pstmt.setString(40,  truncateUTF8(notif.getServerData1(),255));
        pstmt.setString(41,  truncateUTF8(notif.getServerData2(),255));
        pstmt.setString(42,  truncateUTF8(notif.getServerData3(),255));
        pstmt.setString(43,  truncateUTF8(notif.getServerData4(),255));
        pstmt.setString(44,  truncateUTF8(notif.getServerData5(),255));
        pstmt.setString(45,  truncateUTF8(notif.getServerData6(),255));
        pstmt.setString(46,  truncateUTF8(notif.getServerData7(),255));
        pstmt.setString(47,  truncateUTF8(notif.getServerData8(),255));
        pstmt.setString(48,  truncateUTF8(notif.getServerData9(),255));
        pstmt.setString(49,  truncateUTF8(notif.getServerData10(),255));

        // PART_KEY gets the log date, the same value the EVENTS_EXT rows get.
        pstmt.setDate(50, notif.getLogDate());
        // XFER is stored as "Y" or "N" from isTransfer.
        pstmt.setString(51,  notif.isTransfer() ?  "Y" : "N" );

        pstmt.setString(52,  notif.getDirection() );
        pstmt.setString(53,  truncateUTF8(notif.getNodeName(), 255) );
        // The component id is cut to 25.
        pstmt.setString(54,  truncateUTF8(notif.getComponentId(), 25));
        // The tag XML from EventUtil is cut to 4000.
        pstmt.setString(55,  truncateUTF8(EventUtil.getTagXml(notif), 4000));
        // Position 57 is bound only under this system property, so SQL_INSERT must have a 57th
        // placeholder exactly when cc.emulate.sequences is true.
        if("true".equalsIgnoreCase(System.getProperty("cc.emulate.sequences"))) {
            pstmt.setLong(57, notif.getID());
        }

    }
    /**
     * Builds the database operation that inserts a notification event.
     * @param notif the notification to insert
     * @return the insert operation
     */
    JdbcDbOperation insertNotificationDbOper(final SCCNotification notif)
    {
        // Insert for one notification, prepared from SQL_INSERT and bound through
        // setSqlParmValues.
        return new AbstractDatabaseCommand()
        {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;

                try
                {
                    // SQL_INSERT comes from EventUtil when the class loads, so its column order
                    // must match the positions in setSqlParmValues.
                    pstmt = connection.prepareStatement(SQL_INSERT);
                    setSqlParmValues(notif, pstmt);

                    int result = pstmt.executeUpdate();
                    return result;
                }
                finally
                {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                // Binds the same values into a DebuggablePreparedStatement to produce loggable
                // text. If that throws, the unbound SQL is returned and a warning is logged.
                String stmt = SQL_INSERT;
                try
                {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(SQL_INSERT);
                    setSqlParmValues(notif, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                }
                catch (Throwable t)
                {
                    // log and fall back to the plain statement
                    logger.warn("insertNotificationDbOper.getExecuteUpdateSql:"+t.getMessage());
                }

                return stmt;
            }

        };
    }

    /**
     * Same statement as the one updateXMLStringDbOper prepares inline.
     */
    private final String SQL_UPDATE_XML = "UPDATE EVENTS SET XML_STRING = ?, XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?";
    /**
     * Ten SET placeholders and the event id, in the order that the EVENTS update in
     * updateEventInformationDbOper binds them.
     */
    public static  final String UPDATE_ACTIONS_COMPLETED  = "UPDATE EVENTS SET ACTIONS_COMPLETED = ?  " +
            ", ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? " +
            ", SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";

    /**
     * Eight SET placeholders followed by the event id and the DVG.
     */
    public static final String UPDATE_ACTIONS_COMPLETED_EXT  = "UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? " +
            ", ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";

    /**
     * Deletes one event row by id.
     */
    public static final String DELETE_EVENT = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
    /**
     * Deletes every EVENTS row.
     */
    public static final String DELETE_ALL    = "DELETE FROM EVENTS";

    /**
     * Deletes every EVENTS_EXT row.
     */
    public static  final String DELETE_EXT_ALL = "DELETE FROM EVENTS_EXT";

    /**
     * %events% is replaced with the text from buildEachEventList before the statement is prepared.
     */
    static final String UPDATE_EVENTS_NONSLC  = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ";
    /**
     * The EVENTS_EXT form binds the user, the time and the DVG; the event id groups go inside the
     * parentheses.
     */
    static final String UPDATE_EVENTS_EXT_NONSLC  = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";

    /**
     * Five placeholders: the deleted flag, the user, the comment, the update time and the event
     * id.
     */
    private static final String UPDATE_ALERTS_BY_EVENT_ID = "UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?";
    /**
     * EVENTS_EXT form without the comment column, with both the event id and the DVG as keys.
     */
    private static final String UPDATE_ALERTS_EXT_BY_EVENT_ID =  "UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?";

    /**
     * Shared WHERE tail: open alerts (ALERT set, ALERT_DELETED null) of one SLC instance.
     */
    private static final String ALERTS_BY_SLC_INSTANCE_ID = " WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
    /**
     * Join tail for EVENTS_EXT, which keeps open alerts of one SLC instance inside one DVG.
     */
    private static final String ALERTS_BY_SLC_INSTANCE_ID_EXT = " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";

    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID = "SELECT EVENT_ID FROM EVENTS " + ALERTS_BY_SLC_INSTANCE_ID;

    /**
     * SQL Server form, which reads EVENTS with the NOLOCK table hint.
     */
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_MSSQL = "SELECT EVENT_ID FROM EVENTS WITH(NOLOCK)" + ALERTS_BY_SLC_INSTANCE_ID;
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT = "SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT " + ALERTS_BY_SLC_INSTANCE_ID_EXT;
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT_MSSQL = "SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT WITH(NOLOCK)" + ALERTS_BY_SLC_INSTANCE_ID_EXT;

    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID = "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? " + ALERTS_BY_SLC_INSTANCE_ID;
    /**
     * Correlated subquery form for databases that do not accept MySQL's multi-table UPDATE.
     */
    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ? AND EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID)";
    /**
     * MySQL form, which names both tables in UPDATE and joins them in WHERE.
     */
    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " + ALERTS_BY_SLC_INSTANCE_ID_EXT;
    private static final String UPDATE_ALERTS_BY_EVENT_ID_EXT = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ?";

    /**
     * Reads the SLC instance, the SLC source event and the rule instance for one event id.
     */
    private static final String GET_EVENTINFO_FROM_EVENT = "SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
    private static final String GET_EVENTINFO_EVENT_EXT = "SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ";

    /**
     * Closes every open alert of one SLC instance whose source event id is at or below the bound
     * value.
     */
    static final String UPDATE_EVENTS_SLC  = "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

    /**
     * MySQL form of the EVENTS_EXT SLC close-out, scoped to a DVG.
     */
    private static final String UPDATE_EVENTS_EXT_SLC_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
            " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
            "EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";

    /**
     * Subquery form of the same EVENTS_EXT close-out, for the other databases.
     */
    private static final String UPDATE_EVENTS_EXT_SLC ="UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENTS.EVENT_ID FROM EVENTS "+
            " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
            "EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL)";

    /**
     * The full column list used for event XML reads, selected by event id.
     */
    private static final String GET_EVENT_XML = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";

    /**
     * Pieces of the id grouping. buildEachEventList writes the same text as literals.
     */
    private static final String EVENT_ID_IN_CLAUSE = " EVENT_ID IN (";
    private static final String CLOSE_PAREN_CLAUSE = ") ";
    private static final String OR_CLAUSE = "OR";

    /**
     * Statistics for one node and process between two DATE_TIME bounds, ordered by SERIAL_NUM.
     */
    private static final String SQL_SELECT_STATS_DATE  = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM";

  /**
   * ArrivedFile step rows for one node and process id, newest first.
   */
  private static final String arrivedFileSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
  + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,"
  + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
  + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
  + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
  + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,"
  + "RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,"
  + "SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
  + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
  + "FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ? "
  + " AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  /**
   * First half of a route-key match; the key and the closing "</%'" follow.
   */
  private static final String routeSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? "
    + "AND XML_STRING LIKE '%<FG.ROUTE_KEY>"; // Remaining part of sql string is "</%'" added below
  
  /**
   * Closing half of the route-key LIKE pattern, with ordering.
   */
  private static final String routeSelectStmt2 = "</%' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  /**
   * First half of a delivery-key match, built the same way as the route form.
   */
  private static final String deliverySelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? "
    + "AND XML_STRING LIKE '%<FG.DELIVERY_KEY>"; // Remaining part of sql string is "</%'" added below
  
  /**
   * Closing half of the delivery-key LIKE pattern.
   */
  private static final String deliverySelectStmt2 = "</%' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
  
  /**
   * Every ArrivedFile row for a node, newest first; getArrivedFileStats(String, int) inlines the
   * same query.
   */
  private static final String selectLastArrivedFiles = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,"
    + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
    + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
    + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
    + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,"
    + "RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,"
    + "SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
    + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  /**
   * Every Route step row for a node, newest first.
   */
  private static final String selectLastRoutes = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  /**
   * Every Delivery step row for a node, newest first.
   */
  private static final String selectLastDeliveries = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

    /**
     * Statistics for one node and process with no date bounds, ordered by SERIAL_NUM.
     */
    private static final String statsSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ";

  /**
   * Open SLC alerts up to a source event id for one SLC instance; the two placeholders are source
   * event id, then instance id.
   */
  private static final String GET_SLC_FROM_INSTANCE_ID =
    "SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT " +
    "IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? " +
    "AND SLC_INSTANCE_ID =  ?";

  /**
   * The same selection through EVENTS_EXT for one DVG.
   */
  private static final String GET_SLC_FROM_INSTANCE_ID_EXT =
    "SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM " +
    "EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT " +
    "IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? " +
    "AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = " +
    "EVENTS_EXT.EVENT_ID";

  /**
   * Events that carry a given rule instance id.
   */
  private static final String GET_RULE_FROM_INSTANCE_ID =
    "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";

  /**
   * EVENTS_EXT rows that carry a given rule instance id within one DVG.
   */
  private static final String GET_RULE_FROM_INSTANCE_ID_EXT =
    "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

  /**
   * Closes the alert on one event only if it is still open.
   */
  static final String UPDATE_EVENTS_LINKED = "UPDATE EVENTS " +
    "SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, " +
    "ALERT_DESC = ?, ALERT_UPD_TIME = ? " +
    "WHERE EVENT_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

  /**
   * EVENTS_EXT form for one event and DVG.
   */
  static final String UPDATE_EVENTS_EXT_LINKED = "UPDATE EVENTS_EXT " +
    "SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, " +
    "ALERT_UPD_TIME = ? " +
     "WHERE EVENT_ID = ? AND DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

  /** This statement selects events for file count totals.*/
  private static final String SELECT_EVENT_FILE_COUNT_SQL = "SELECT "
  + "XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
  + "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
  + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
  + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
  + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,"
  + "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,"
  + "SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
  + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS "
  + "WHERE EVENT_TYPE = 2 "
  + "AND NODE_ID = ?  AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) "
  + "ORDER BY DATE_TIME";
  
  /**
   * Counts rows with NODE_TYPE '3' whose XFER is still null; retrieveXMLPlusCountDbOper runs the
   * same text.
   */
  private static final String COUNT_XML_PLUS_SQL = "SELECT COUNT(*) FROM EVENTS WHERE " +
  		                                             "NODE_TYPE = '3' AND XFER IS NULL";
  /**
   * Pages through the same rows after a (DATE_TIME, SEQ_NUM) position: rows at the same time with
   * a higher sequence, or any later time, in ascending order.
   */
  private static final String SELECT_XML_PLUS_SQL = "SELECT EVENT_ID, DATE_TIME, SEQ_NUM, " +
  		                                              "PART_KEY, XML_STRING, EVENT_TYPE, " +
  		                                              "FILE_SIZE FROM EVENTS " +
  		                                              "WHERE ((DATE_TIME = ? AND SEQ_NUM > ?) " +
  		                                              "OR (DATE_TIME > ?)) " +
  		                                              "AND NODE_TYPE = '3' AND XFER IS NULL ORDER BY " +
  		                                              "DATE_TIME, SEQ_NUM";
  

  /**
   * One batch entry per XMLStringPlus, setting the XML, the XFER flag, the direction and the node
   * name by event id.
   */
  JdbcDbOperation updateXMLStringDbOper(final List<XMLStringPlus> updatedXmlStrings) {
    return new AbstractDatabaseCommand() {
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null; // Statement to use
        try {
          pstmt = connection.prepareStatement("UPDATE EVENTS SET XML_STRING = ?," +
          		     " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?");
          for (XMLStringPlus data : updatedXmlStrings) {
            pstmt.setString(1, data.getXmlString());
            // XFER is stored as "Y" or "N" from isXfer.
            pstmt.setString(2, data.isXfer() ? "Y" : "N");
            pstmt.setString(3, data.getXferDirection());
            pstmt.setString(4, data.getNodeName());
            pstmt.setLong(5, data.getEventID());
            pstmt.addBatch();
          }
          // Returns one update count per entry, in list order.
          int[] result = pstmt.executeBatch();
          return result;
        } finally {
        	close(pstmt);
        }
      }

      // Produces loggable text for entry command. An index past the list falls back to 0.
      public String getExecuteBatchSql(int command) {
        String stmt = "UPDATE EVENTS SET XML_STRING = ?," +
        		          " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?";

        // if the getExecuteBatchSql() method is called with an integer that is not less than
        // the size of the list of updatedXmlStrings, then set the command to 0.
        //
        try {
          DebuggablePreparedStatement dbs =
            new DebuggablePreparedStatement("UPDATE EVENTS SET XML_STRING = ?," +
                                            " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?");
          if (command >= updatedXmlStrings.size()) {
            logger.warn("updateXMLStringDbOper.getExecuteBatchSql asked to get statement " +
                "that does not exist.  Total statements: "
                + updatedXmlStrings.size() + "  Statement requested: " + command);
            command = 0;
          }
          int index = 0;
          // Binds each entry in turn and stops once entry command is bound, so the statement holds
          // that entry's values; for example, command 2 binds entries 0, 1 and 2 and keeps the
          // last.
          for (XMLStringPlus data : updatedXmlStrings) {
            dbs.setString(1, data.getXmlString());
            dbs.setString(2, data.isXfer() ? "Y" : "N");
            dbs.setString(3, data.getXferDirection());
            dbs.setString(4, data.getNodeName());
            dbs.setLong(5, data.getEventID());
            if (index == command) {
              break;
            }
            index++;
          }
          stmt = dbs.getValueStatementAndPositionValuePairs();
          return stmt;
        } catch (Throwable t) {
          logger.warn("updateXMLStringDbOper.getExecuteBatchSql:" + t.getMessage());
        }
        return stmt;
      }

    };

  }

  /**
   * Batch insert of every notification in list order through one prepared SQL_INSERT.
   */
  JdbcDbOperation insertNotificationDbOper(final List<SCCNotification> notifs) {
    return new AbstractDatabaseCommand() {
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null; // Statement to use
        try {
          pstmt = connection.prepareStatement(SQL_INSERT);
          for (int i = 0; i < notifs.size(); i++) {
            SCCNotification notif = notifs.get(i);
            // Each addBatch captures the values just bound, so the same statement object is
            // rebound for every notification.
            setSqlParmValues(notif, pstmt);
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;
        } finally {
        	close(pstmt);
        }
      }

      public String getExecuteBatchSql(int command) {
        String stmt = SQL_INSERT;

        // if the getExecuteBatchSql() method is called with an integer that is not less than
        // the size of the list of notifications, then set the command to 0.
        //
        try {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(SQL_INSERT);
          if (command >= notifs.size()) {
            logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement " +
                "that does not exist.  Total statements: "
                + notifs.size() + "  Statement requested: " + command);
            command = 0;
          }
          // The batch index equals the list index, because entries are added in list order.
          setSqlParmValues(notifs.get(command), dbs);
          stmt = dbs.getValueStatementAndPositionValuePairs();
        } catch (Throwable t) {
          logger.warn("insertNotificationDbOper.getExecuteBatchSql:"
              + t.getMessage());
        }
        return stmt;
      }

    };
  }
   

   /**
    * Updates the EVENTS row only when isDbUpdateWarranted is true, times the update, counts it,
    * and may broadcast the slow-update warning. SQL errors pass through; other failures are
    * wrapped as CNCD038E.
    */
   public void updateEventInformationDB(SCCNotification notif)
   throws SQLException, NodeServiceException {
      if (DEBUG) {
         System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification)");
         System.out.println("  " + notif);
         System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
         System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
         System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
      }
      try {
         
         if (isDbUpdateWarranted(notif)) {
            if (DEBUG) System.out.println("  +++ doing the db update for this event");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
            startTime = System.currentTimeMillis();
            // ignoreDuplicateError false: an update has no duplicate case to allow.
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            // Uses the update threshold, WARN_UPDATE_TIME.
            generateUpdateTookTooLongEventIfAppropriate(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }

   
   /**
    * Decide if this notif should be updated in the db: it should be
    * when rule matching has not been tried yet, or when it matches
    * a linked rule or a rule.
    * 
    * @param notif notification
    * @return whether the db should be updated.
    */
   private boolean isDbUpdateWarranted(SCCNotification notif) {
      // A null DVG asks the notification about its non-DVG rule-matching state.
      return isDbUpdateWarranted(notif, null);
   }

   
   /**
    * Decide if this notif should be updated in the db for the given dvg:
    * it should be when rule matching has not been tried yet, or when it
    * matches a linked rule or a rule.
    * 
    * @param notif notification
    * @param dvgName dvg name (may be null)
    * @return whether the db should be updated.
    */
   private boolean isDbUpdateWarranted(SCCNotification notif,
         String dvgName) {

      // For example, a notification whose rules have been tried and matched neither a linked rule
      // nor a rule gives false; one not yet tried gives true whatever the match flags say.
      return !notif.isTriedMatchingRules(dvgName) ||
             notif.isMatchesLinkedRule(dvgName)   ||
             notif.isMatchesRule(dvgName);
   }
   
   
   /**
    * Writes the actions-completed time, the severity, the rule and action ids, the trimmed XML,
    * the completion times and the rule instance id back to the EVENTS row.
    */
   JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "UPDATE EVENTS SET ACTIONS_COMPLETED = ? " +
                   " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, " +
                   "TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , " +
                   "SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";
               
               pstmt = connection.prepareStatement(cmdString);
               
               setSqlParmValues(notif, pstmt);

               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }
         
         // A private helper of the anonymous class. It hides the outer setSqlParmValues, so this
         // command binds only these eleven positions.
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
             pstmt.setLong(1, notif.getActionsCompletionTime());
             pstmt.setString(2, notif.getServerity());
             pstmt.setString(3, notif.getRuleId());
             pstmt.setString(4, notif.getActionID());
             // XML_STRING is cut to 4000, as on insert.
             pstmt.setString(5, truncateUTF8(notif.createTrimmedXmlString(), 4000));
             // Trap comes before e-mail here, matching TRAP_FLAG then EMAIL_FLAG in the SET list.
             pstmt.setLong(6, notif.getTrapCompletionTime());
             pstmt.setLong(7, notif.getEMailCompletionTime());
             pstmt.setLong(8, notif.getUserOpCompletionTime());
             // SLC_FLAG receives the SLA completion time.
             pstmt.setLong(9, notif.getSlaCompletionTime());
             if (notif.getRuleInstanceId() != null) {
               pstmt.setLong(10, notif.getRuleInstanceId().longValue());
             } else {
               pstmt.setNull(10, Types.NUMERIC);
             }
             pstmt.setLong(11, notif.getID());             
         }
         
         // Returns null, not the plain SQL, if binding the debug statement throws an SQLException.
         public String getExecuteUpdateSql() {
        	 String cmdString = null;
             try {
                 DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                        	"UPDATE EVENTS SET ACTIONS_COMPLETED = ? " +
                            " , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, " +
                            "TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , " +
                            "SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
                 
             		setSqlParmValues(notif, dbs);
             		cmdString = dbs.getValueStatementAndPositionValuePairs();
             } catch (SQLException e) {
            	 // Ignore.
            	 logger.warn("Ignore error : " + e.getMessage());
             }
             return cmdString;
         }
       };
   }
   
   
   /**
    * A null DVG falls through to the EVENTS update. Otherwise the EVENTS_EXT row for that DVG is
    * updated under the same warranted check, timing and error rules.
    */
   public void updateEventInformationDB(SCCNotification notif, String dvgName)
   throws SQLException, NodeServiceException
   {
      if (dvgName == null) {
         updateEventInformationDB(notif);
         return;
      }

      if (DEBUG) {
         System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification, dvgName)");
         System.out.println("  " + notif);
         System.out.println("  dvgName                     =" + dvgName);
         System.out.println("  notif.isTriedMatchingRules(dvgName)=" + notif.isTriedMatchingRules(dvgName));
         System.out.println("  notif.isMatchesLinkedRule(dvgName) =" + notif.isMatchesLinkedRule(dvgName));
         System.out.println("  notif.isMatchesRule(dvgName)       =" + notif.isMatchesRule(dvgName));
      }

      try {
         
         if (isDbUpdateWarranted(notif, dvgName)) {
            if (DEBUG) System.out.println("  +++ doing the db update for this event");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvgName);
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            generateUpdateTookTooLongEventIfAppropriate(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }

   
   /**
    * Updates one EVENTS_EXT row, keyed by event id and DVG, with the DVG-specific rule, action,
    * completion and severity values.
    */
   JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif,
         final String dvgName) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
                  "UPDATE EVENTS_EXT SET " +
                  "RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, " +
                  "EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , " +
                  "ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";

               pstmt = connection.prepareStatement(cmdString);
               
               setSqlParmValues(notif, pstmt, dvgName);
               
               if (DEBUG) {
                  System.out.println("%%%%%%%%%%%%%%%%% SCCNotificationJdbcDAO.updateEventInformationDbOper() updating EVENTS_EXT");
                  System.out.println("  dvgName=" + dvgName);
                  System.out.println("  notif=" + notif.toString());
               }
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }
         
         // Binds the ten positions of the EVENTS_EXT update; the completion times may be null and
         // then go in as NUMERIC NULL.
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
        	 pstmt.setString(1, notif.getRuleId(dvgName));
        	 pstmt.setString(2, notif.getActionID(dvgName));
        	 // setLongInPstmt turns a null Long into SQL NULL.
        	 setLongInPstmt(pstmt, 3, notif.getRuleInstanceId(dvgName));
        	 setLongInPstmt(pstmt, 4, notif.getEMailCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 5, notif.getTrapCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 6, notif.getUserOpCompletionTime(dvgName));
        	 setLongInPstmt(pstmt, 7, notif.getActionsCompletionTime(dvgName));
        	 pstmt.setString(8, notif.getServerity(dvgName));
        	 pstmt.setLong(9, notif.getID());
        	 pstmt.setString(10, dvgName);
         }

         
         // Binds eleven positions in the same order as the EVENTS update in
         // updateEventInformationDbOper(SCCNotification).
         private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
             pstmt.setLong(1, notif.getActionsCompletionTime());
             pstmt.setString(2, notif.getServerity());
             pstmt.setString(3, notif.getRuleId());
             pstmt.setString(4, notif.getActionID());
             pstmt.setString(5, truncateUTF8(notif.createTrimmedXmlString(), 4000));
             pstmt.setLong(6, notif.getTrapCompletionTime());
             pstmt.setLong(7, notif.getEMailCompletionTime());
             pstmt.setLong(8, notif.getUserOpCompletionTime());
             pstmt.setLong(9, notif.getSlaCompletionTime());
             if (notif.getRuleInstanceId() != null) {
               setLongInPstmt(pstmt, 10, notif.getRuleInstanceId());
             } else {
               pstmt.setNull(10, Types.NUMERIC);
             }
             pstmt.setLong(11, notif.getID());             
         }

         
         // Builds loggable text with the DVG values; returns null if binding throws an
         // SQLException.
         public String getExecuteUpdateSql() {
        	 String cmdString = null;
             try {
                 DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                        	"UPDATE EVENTS_EXT SET " +
                            "RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, " +
                            "EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , " +
                            "ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?");
                 
             		setSqlParmValues(notif, dbs, dvgName);
             		cmdString = dbs.getValueStatementAndPositionValuePairs();
             } catch (SQLException e) {
            	 // Ignore.
            	 logger.warn("Ignore error : " + e.getMessage());
             }
             return cmdString;
         }

       };
   }
   
   
   /**
    * Binds value, or SQL NULL typed NUMERIC when value is null, so nullable Long fields never
    * unbox to a NullPointerException.
    */
   private void setLongInPstmt(PreparedStatement pstmt, int column, Long value) throws SQLException {
   	if (value != null) {
		pstmt.setLong(column,value);
	} else {
		pstmt.setNull(column, Types.NUMERIC);
	}
   }
   

   /*
    * 
    * notif - the last notif that was received for the event, it's possible
    * that the event may have been updated post receiving that notification.
    * 
    */
   public void deleteNotification(SCCNotification notif)
   throws SQLException, NodeServiceException {

      // In spite of its name, this method deletes nothing. It writes the notification's final
      // state with the same warranted updates: first the EVENTS row, then one EVENTS_EXT row for
      // each DVG value, each checked on its own.
      try {
         if (DEBUG) {
            System.out.println(">>>>>>>>>> ######### SCCNotificationJdbcDAO.deleteNotification: " + notif);
            System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
            System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
            System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
         }

         // The EVENTS row and each DVG row are judged separately, so some DVG rows can be updated
         // while the EVENTS row is not.
         if (isDbUpdateWarranted(notif)) {

            if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS");
            long startTime = 0;
            long endTime = 0;
            JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, false);
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementEventUpdates();
            EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
         }
         else {
            if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS!!");
         }

         List<String> dvgs = notif.getDvgValues();
         // Each DVG update is timed and counted as one event update, but no slow-update warning is
         // raised on this path.
         for (String dvg : dvgs) {

            if (DEBUG) {
               System.out.println("  *** deleteNotification Now dealing with dvg: " + dvg);             
               System.out.println("  notif.isTriedMatchingRules(dvg)=" + notif.isTriedMatchingRules(dvg));
               System.out.println("  notif.isMatchesLinkedRule(dvg) =" + notif.isMatchesLinkedRule(dvg));
               System.out.println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
            }

            if (isDbUpdateWarranted(notif, dvg)) {
               if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS_EXT for dvg=" + dvg);
               long startTime = 0;
               long endTime = 0;
               JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvg);
               startTime = System.currentTimeMillis();
               executeUpdate(dbOperation, false);
               endTime = System.currentTimeMillis();
               EventHandlerPerformance.incrementEventUpdates();
               EventHandlerPerformance.incrementEventUpdateTime(endTime - startTime);
            }
            else {
               if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS_EXT for dvg=" + dvg + " !!");
            }

         } 
         
         if (DEBUG) {
            System.out.println("<<<<<<<<<< ######### SCCNotificationJdbcDAO.deleteNotification: " + notif);
         }

      }
      catch (SQLException ex) {
         throw ex;
      }
      catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(
               new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         throw nse;
      }
   }
   
   /**
    * Deletes the EVENTS row with the notification's id. EVENTS_EXT rows are not touched.
    */
   JdbcDbOperation deleteNotificationDbOper(final SCCNotification notif) {

      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS WHERE EVENT_ID = ?";
               pstmt = connection.prepareStatement(cmdString);
               pstmt.setLong(1, notif.getID());
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
                return cmdString;
         }
       };

   }
   

   /**
    * Clears EVENTS first and then EVENTS_EXT, as two separate operations, so a failure in the
    * second leaves EVENTS already empty.
    */
   public void deleteAllEvents() throws Exception {
      
      JdbcDbOperation dbOperation = deleteAllNotificationDbOper();
      executeUpdate(dbOperation);
      
      dbOperation = deleteExtAllNotificationDbOper();
      executeUpdate(dbOperation);

   }

   /**
    * The statement has no placeholders; every EVENTS row is removed.
    */
   JdbcDbOperation deleteAllNotificationDbOper() {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS";
               pstmt = connection.prepareStatement(cmdString);
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS";
                return cmdString;
         }
      };
   }
   
   
   /**
    * Every EVENTS_EXT row is removed.
    */
   JdbcDbOperation deleteExtAllNotificationDbOper() {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            PreparedStatement pstmt = null;
            try {
               String cmdString = 
            	   "DELETE FROM EVENTS_EXT";
               
               pstmt = connection.prepareStatement(cmdString);
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
            	String cmdString = "DELETE FROM EVENTS_EXT";
                return cmdString;
         }
      };
   }
   

   /**
    * A null dvgName marks the EVENTS rows. Otherwise the EVENTS_EXT rows of that DVG are marked.
    * Returns the inherited executeUpdate's row count.
    */
   public int deleteNonSlcEventsBatched(final String user, List eventIds, String dvgName, String description)
         throws Exception {

      JdbcDbOperation dbOperation;
      if (dvgName == null) {
         dbOperation = deleteNonSlcEventsBatchedDbOper(user, eventIds, null);
      }
      else {
         dbOperation = deleteNonSlcEventsExtBatchedDbOper(user, eventIds, dvgName);
      }

      return executeUpdate(dbOperation);
   }

   
   /**
    * Marks the alerts of the listed events as deleted, with the user, an optional description and
    * the current time.
    */
   JdbcDbOperation deleteNonSlcEventsBatchedDbOper(final String user, final List eventIds, final String description) {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            // An empty or null list returns 0 without touching the database, which also avoids an
            // empty IN ().
            if (eventIds == null || eventIds.size() == 0) {
               return 0;
            }
            
            // Ids are written into the SQL text as they are, so each entry must be a numeric
            // string.
            String eventIdStr = buildEachEventList(eventIds);
            String statementStr = 
               "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE " +
               "%events%" +
               " ";
            
            // replaceAll treats the replacement as a regex replacement, where $ and backslash are
            // special; numeric ids contain neither.
            statementStr = statementStr.replaceAll(
                  "%events%",
                  eventIdStr); 
     
            PreparedStatement pstmt = null;
            try {
               pstmt = connection.prepareStatement(statementStr);
               // A null user or description is bound as VARCHAR NULL instead of being skipped.
               if (user != null) {
                  pstmt.setString(1, user);
               }
               else {
                  pstmt.setNull(1, Types.VARCHAR);
               }

               if (description != null) {
                  pstmt.setString(2, description);
               }
               else {
                  pstmt.setNull(2, Types.VARCHAR);
               }

               // ALERT_UPD_TIME is epoch milliseconds at the moment of execution.
               pstmt.setLong(3, System.currentTimeMillis());

               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         // Returns the template with %events% still in it, not the expanded id list.
         public String getExecuteUpdateSql() {
             return "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE " +
             "%events%" +
             " ";
         }
         
      };
   }
   

   /**
    * EVENTS_EXT form: the user, the time and the DVG are bound, and the id groups sit inside the
    * parenthesized condition.
    */
   JdbcDbOperation deleteNonSlcEventsExtBatchedDbOper(final String user, final List eventIds, final String dvgName) {
      return new AbstractDatabaseCommand() {

         public int executeUpdate(Connection connection) throws SQLException{

            if (eventIds == null || eventIds.size() == 0) {
               return 0;
            }
            
            String eventIdStr = buildEachEventList(eventIds);
            String statementStr = 
               "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? " +
               "WHERE DVG=? AND ( " +
               "%events%" +
               " ) ";
               
            
            statementStr = statementStr.replaceAll(
                  "%events%",
                  eventIdStr); 
     
            PreparedStatement pstmt = null;
            try {
               pstmt = connection.prepareStatement(statementStr);
               if (user != null) {
                  pstmt.setString(1, user);
               }
               else {
                  pstmt.setNull(1, Types.VARCHAR);
               }
               pstmt.setLong(2, System.currentTimeMillis());
               // The DVG is the third placeholder, coming after the two SET values in the text.
               pstmt.setString(3, dvgName);
               
               int result = pstmt.executeUpdate();
               return result;
            } finally {
               close(pstmt);
            }
         }

         public String getExecuteUpdateSql() {
                 return "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? " +
                 "WHERE DVG=? AND ( " +
                 "%events%" +
                 " ) ";
         }
         
      };
   }

   
   /**
    * A null dvgName targets the EVENTS row. Otherwise the EVENTS_EXT row of that DVG is targeted.
    * Returns true when at least one row changed.
    */
   public boolean updateAlertByEventId(String user, long eventId,
         String dvgName, String comment, String ccName) throws Exception 
   {
      
      JdbcDbOperation dbOperation;
      if (dvgName == null) {
         dbOperation = updateAlertByEventIdDbOper(user, eventId, null, ccName);
      }
      else {
         dbOperation = updateAlertExtByEventIdDbOper(user, eventId, dvgName, null, ccName);
      }
      int results = executeUpdate(dbOperation);
      return results > 0;
   }

	// Deletes the alert by setting the ALERT_DELETED field in the Events table.
	JdbcDbOperation updateAlertByEventIdDbOper(final String user, final long eventId, final String comment, final String ccName) {
		// Marks one event's alert deleted, with the user, the comment and the current time,
		// without checking whether it was open.
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					// ALERT_DELETED gets the literal "Y".
					pstmt.setString(1, "Y");
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
					if (comment != null)
						pstmt.setString(3, comment);
					else
						pstmt.setNull(3, Types.VARCHAR);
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
	 * EVENTS_EXT form for one event and DVG, with no comment column.
	 */
	JdbcDbOperation updateAlertExtByEventIdDbOper(final String user, final long eventId, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?");
					pstmt.setString(1, "Y");
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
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
	 * Works in two steps: it first collects the ids of open alerts for the SLC instance,
	 * optionally within a DVG, and then marks each one deleted in a batch. Returns the list of ids
	 * found, which is empty when none were open.
	 */
	public List updateAlertsBySLCId(final String user, final long sourceEventId, long slcInstanceId, final String dvgName, final String comment, final String ccName) throws Exception {
        ArrayList result;
        JdbcDbOperation dbOperation;
		// Only the table hint differs: SQL Server reads with NOLOCK.
		if (!isMSSQL()) { /* Not MSSQL */
			if (dvgName == null)
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENT_ID FROM EVENTS " +
								" WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL",
						sourceEventId, slcInstanceId, dvgName, ccName);
			else
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT " +
								" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? " +
								"AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?",
						sourceEventId, slcInstanceId, dvgName, ccName);
		} else { /* MSSQL */
			if (dvgName == null)
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENT_ID FROM EVENTS WITH(NOLOCK)" +
								" WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL",
						sourceEventId, slcInstanceId, dvgName, ccName);
			else
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT WITH(NOLOCK)" +
								" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? " +
								"AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?",
						sourceEventId, slcInstanceId, dvgName, ccName);
		}
		// The query returns event ids as strings; null or empty values are logged and left out.
		result = (ArrayList) executeQuery(dbOperation);

		/* Now update the Alerts */
		if ((result != null) && (result.size() > 0)) {
			// The batch runs only when ids were found; the DVG choice picks the EVENTS or the
			// EVENTS_EXT form.
			if (dvgName == null)
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, result, null, ccName);
			else
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, result, dvgName, null, ccName);
			executeBatchUpdate(dbOperation, false);
		}
		return result;
	}

	// Retrieve the Events with alerts for the given SLC instance
	JdbcDbOperation retrieveAlertsEventIdBySLCId(final String statement, final long sourceEventId, final long slcInstanceId,
			final String dvgName, final String ccName) {
		// Binds the instance id to position 1 and, when a DVG is given, the DVG to position 2.
		// That matches both statements passed in by updateAlertsBySLCId.
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException			{
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, slcInstanceId);
					if (dvgName != null)
						pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						// A null or empty id is only logged, so later code can assume every entry
						// is non-empty.
						if ((eventId == null) || (eventId.length() < 1)) {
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

	// Updates the specified alerts by setting the ALERT_DELETED field in the Events table.
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String comment, final String ccName) {
		// Marks every open alert of one SLC instance deleted in one statement. The list gives the
		// values in placeholder order.
		String sql = "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
	    List l = new ArrayList();
        l.add("Y");
        l.add(user);
        l.add(comment);
        l.add(new Long(System.currentTimeMillis()));
        l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand(sql, l) {
			public int executeUpdate(Connection connection) throws Exception			{
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// A null user or comment is rebound as VARCHAR NULL after the command prepares
					// the statement.
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
					if (comment != null)
						pstmt.setString(3, comment);
					else
						pstmt.setNull(3, Types.VARCHAR);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
                return "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
			}
		};
	}

	/**
	 * DVG form; the MySQL branch uses a multi-table UPDATE, and the other databases use a
	 * correlated subquery.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String dvgName, final String comment, final String ccName) {
        List l = new ArrayList();
        l.add("Y");
        l.add(user);
        l.add(new Long(System.currentTimeMillis()));
        l.add(new Long(slcInstanceId));
        l.add(dvgName);
		// Writes the chosen text into the shared QUERY_TO_EXECUTE, which getExecuteUpdateSql reads
		// back later.
		if (isMySQL()) {
			QUERY_TO_EXECUTE =
					"UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
					" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
		} else {
			QUERY_TO_EXECUTE =
					"UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?" +
					" WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ? AND EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID)";
		}
        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
			public int executeUpdate(Connection connection) throws Exception			{
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					if (user != null) {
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
	 * One batch entry per event id, each setting the deleted flag, the user, the comment and its
	 * own current time.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final ArrayList<String> eventIds, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					for (String eventId : eventIds) {
						pstmt.setString(1, "Y");
						if (user != null)
							pstmt.setString(2, user);
						else
							pstmt.setNull(2, Types.VARCHAR);
						if (comment != null)
							pstmt.setString(3, comment);
						else
							pstmt.setNull(3, Types.VARCHAR);
						// Each entry reads the clock again, so entries in one batch can differ by
						// a few milliseconds.
						pstmt.setLong(4, System.currentTimeMillis());
						// Each id string is parsed with Long.valueOf; a non-numeric id throws
						// NumberFormatException before the batch runs.
						pstmt.setLong(5, Long.valueOf(eventId));
						pstmt.addBatch();
					}
					int[] result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			// Loggable text for entry command, falling back to 0 past the end. It returns null
			// rather than the plain SQL if something throws.
			public String getExecuteBatchSql(int command) {
				String stmt = null;
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					if (command >= eventIds.size()) {
						logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist." +
								"  Total statements: " + eventIds.size() + "  Statement requested: " + command);
						command = 0;
					}
					dbs.setString(1, "Y");
					if (user != null)
						dbs.setString(2, user);
					else
						dbs.setNull(2, Types.VARCHAR);
					if (comment != null)
						dbs.setString(3, comment);
					else
						dbs.setNull(3, Types.VARCHAR);
					dbs.setLong(4, System.currentTimeMillis());
					dbs.setLong(5, Long.valueOf(eventIds.get(command)));
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn("updateAlertsBySLCIdDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	/**
	 * EVENTS_EXT batch form, keyed by event id and DVG, with no comment column.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final ArrayList<String> eventIds, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ? AND EVENTS_EXT.DVG = ?");
					for (String eventId : eventIds) {
						pstmt.setString(1, "Y");
						if (user != null)
							pstmt.setString(2, user);
						else
							pstmt.setNull(2, Types.VARCHAR);
						pstmt.setLong(3, System.currentTimeMillis());
						pstmt.setLong(4, Long.valueOf(eventId));
						pstmt.setString(5, dvgName);
						pstmt.addBatch();
					}
					int[] result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteBatchSql(int command) {
				String stmt = null;
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ? AND EVENTS_EXT.DVG = ?");
					if (command >= eventIds.size()) {
						logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist." +
								"  Total statements: " + eventIds.size() + "  Statement requested: " + command);
						command = 0;
					}
					dbs.setString(1, "Y");
					if (user != null)
						dbs.setString(2, user);
					else
						dbs.setNull(2, Types.VARCHAR);
					dbs.setLong(3, System.currentTimeMillis());
					dbs.setLong(4, Long.valueOf(eventIds.get(command)));
					dbs.setString(5, dvgName);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn("updateAlertsBySLCIdDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	// Retrieves an EventInfo object for the specified eventId / dvg
	public AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId, String dvgName, String ccName) throws Exception {
        // Reads the SLC and rule instance data from EVENTS. With a DVG it also reads EVENTS_EXT,
        // whose rule instance id replaces the EVENTS one. Returns null when neither table has the
        // event.
        JdbcDbOperation dbOperation;
		AlertHistory.EventInfo eventInfo = null;
		AlertHistory.EventInfo eventInfo2 = null;
		dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
		eventInfo = (AlertHistory.EventInfo) executeQuery(dbOperation);
		if (dvgName != null) {
			dbOperation = retrieveEventInfoFromEventExtDbOper(eventId, dvgName, ccName);
			eventInfo2 = (AlertHistory.EventInfo) executeQuery(dbOperation);
			// With no EVENTS row, the EVENTS_EXT result stands alone; its SLC fields are left at
			// their defaults.
			if (eventInfo == null) {
				System.out.println(Util.stackTrace("UH OH!!! retrieveEventInfoForEvent DID NOT FIND AN ENTRY IN EVENTS for eventId=" + eventId + ", dvgName=" + dvgName));
				eventInfo = eventInfo2;
			} else {
				if (eventInfo2 != null)
					eventInfo.ruleInstanceId = eventInfo2.ruleInstanceId;
			}
		}
		return eventInfo;
	}

	/**
	 * Returns null when no EVENTS row exists for the id.
	 */
	JdbcDbOperation retrieveEventInfoFromEventDbOper(final long eventId, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		return new AbstractDatabaseCommand("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?", l) {
			public Object executeQuery(Connection connection) throws SQLException			{
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?");
					pstmt.setLong(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						// getLong returns 0 for SQL NULL, so a missing SLC or rule instance shows
						// up as 0 here, not as null.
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
	 * Reads only the rule instance id of the DVG row, or returns null when no row exists.
	 */
	JdbcDbOperation retrieveEventInfoFromEventExtDbOper(final long eventId, final String dvgName, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		l.add(dvgName);
		return new AbstractDatabaseCommand("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ", l) {
			public Object executeQuery(Connection connection) throws SQLException			{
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
	 * A null dvgName closes EVENTS alerts. Otherwise the EVENTS_EXT alerts of that DVG are closed.
	 * Returns true when any row changed.
	 */
	public boolean updateEventsSLC(String user, long slcSourceEventId, long slcInstanceId, String dvgName, String description, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		if (dvgName == null)
			dbOperation = updateEventsSLCDbOper(user, slcSourceEventId, slcInstanceId, null, ccName);
		else
			dbOperation = updateEventsExtSLCDbOper(user, slcSourceEventId, slcInstanceId, dvgName, ccName);

		int result = executeUpdate(dbOperation);
		return (result > 0);
	}

	/**
	 * Update the EVENTS table setting ALERT_DELETED to "Y" for the open alerts of
	 * the given SLC instance up to the given source event id
	 */
	JdbcDbOperation updateEventsSLCDbOper(final String user, final long slcSourceEventId, final long slcInstanceId,
			final String description, final String ccName) {

		// Placeholder order: user, description, time, source event id bound, instance id.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(description);
		conjunctions.add(new Long(System.currentTimeMillis()));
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
					// Null values are rebound as VARCHAR NULL after prepareStatement.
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
	 * Each of these checks asks JdbcConfiguration about the superclass's database type; the
	 * builders above use them to choose SQL dialects.
	 */
	public boolean isMySQL() {
		if (JdbcConfiguration.isMY_SQL(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	public boolean isMSSQL() {
		if (JdbcConfiguration.isMSSQL(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	public boolean isOracle() {
		if (JdbcConfiguration.isOracle(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	public boolean isDB2() {
		if (JdbcConfiguration.isDB2(super.getDbType())) {
			return true;
		}
		return false;
	}
	
	public boolean isDB2zOS() {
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

		// Order here is user, time, DVG, source event bound, instance id, which matches the
		// placeholders in both dialect forms below.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(dvgName);
		conjunctions.add(new Long(slcSourceEventId));
		conjunctions.add(new Long(slcInstanceId));

		// MySQL takes the two-table UPDATE; the other databases get the correlated IN subquery.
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

		return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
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
				// Reads the shared field at call time.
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
		// The query is adjusted for one row beyond AlertHistory's maximum open alerts. The DVG is
		// the only bound value.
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
					pstmt.setString(1, dvgName);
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
	 * Same as retrieveAlertsExtEventId, but binds an event id to position 1 instead of a DVG.
	 */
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
		// Binds the event id to position 1 and the DVG to position 2, with the same max-plus-one
		// row adjustment.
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

	/**
	 * Returns the merged XML of one event, or null when the id is not found.
	 */
	@Override
	public String retrieveEventXML(String eventId, String ccName) throws Exception {
		JdbcDbOperation dbOperation = retrieveEventXMLdbOper(eventId, ccName);
		Object result = executeQuery(dbOperation);
		return (String) result;
	}

	/**
	 * Besides the column merge, the activeAlert element is set for alert events.
	 */
	JdbcDbOperation retrieveEventXMLdbOper(final String eventId, final String ccName) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				String result = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?");
					pstmt.setString(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						// Column 1 is XML_STRING.
						result = rs.getString(1);
						String alert = rs.getString("ALERT");
						// Adding Event Data to EventXml String
						result = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, result);
						/*
						 * If this is a alert event, then update activeAlert element
						 */
						if (alert != null) {
							// For a row with an ALERT value, activeAlert becomes "false" when
							// ALERT_DELETED is "Y" (any case), and "true" otherwise.
							String alertDeleted = rs.getString("ALERT_DELETED");
							String activeAlert = "true";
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
		// Joins the ids with ", "; for example, ["1","2","3"] gives "1, 2, 3", and an empty list
		// gives "".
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
		// Splits the ids into groups of at most 1000 joined by OR. For example, 2500 ids give "
		// EVENT_ID IN (ids 0-999) OR EVENT_ID IN (ids 1000-1999) OR EVENT_ID IN (ids 2000-2499) ".
		// An empty list gives "".
		StringBuffer eventListSb = new StringBuffer();
		int start = 0;
		int end = 0;

		while (end < eventIds.size()) {
			start = (end < eventIds.size()) ? end : start;
			// append if end + 1000 < eventIds.size() else append eventIds.size();
			end = ((end + 1000 < eventIds.size()) ? end + 1000 : eventIds.size());
			// "OR" is written before every group but the first, and the previous group's ") "
			// supplies the space before it.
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
		// Delegates to StringUtil.truncateString with the given limit.
		return StringUtil.truncateString(value, maxLength);
	}

	/**
	 * This method will truncate the arg if its length is larger that maxLength
	 * 
	 * @param value
	 * @param maxLength
	 */
	private static String truncateUTF8(String value, int maxLength) {
		// Delegates to StringUtil.truncateStringUTF8. The callers above pass their column widths
		// as the limit.
		return StringUtil.truncateStringUTF8(value, maxLength);
	}

	/**
	 * Runs the already prepared and bound statement and returns one merged XML string per row. It
	 * closes only the result set; the caller closes the statement.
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
		// Any failure is logged and wrapped as CCNS038E with the node id, SQL errors included.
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
	 * Five values fill the node, process name, process id and DATE_TIME range placeholders in that
	 * order.
	 */
	JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber,
			final String fromTime, final String toTime) {
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);
		conjunctions.add(fromTime);
		conjunctions.add(toTime);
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
		// Returns at most count ArrivedFile rows for the node and process id, newest first.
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
    
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId
     *          - host id to obtain messages for
     * @param arrivedFileKey
     *          - value to match in the PROC_ID column
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    JdbcDbOperation getArrivedFileStatsDbOperation( final String nodeId,
            final String arrivedFileKey, final int maxRows ) {
        
        List conjunctions = new ArrayList();

        conjunctions.add( nodeId );
        conjunctions.add( arrivedFileKey );
        
        
        // The query is adjusted for the database type with maxRows and is also capped through
        // setMaxRows.
        final String arrivedFileSelectStmt = JDBCServiceUtil
                .adjustSqlQueryBasedOnDBType(
                        "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
                                + " FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC",
                        maxRows );

        return new AbstractDatabaseCommand( arrivedFileSelectStmt, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, arrivedFileSelectStmt );
                } finally {
                    // Resets the cap to 0, meaning no limit, before closing. It runs even when the
                    // query failed.
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return arrivedFileSelectStmt;
            }
        };
    }

    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getRouteStats(java.lang.String,java.lang.String, int, java.lang.String)
     */
    @Override
    public List getRouteStats( String nodeId, String routeKey, int count, String date )
            throws NodeServiceException {
        // Route step rows for the node since date, whose XML contains the route key.
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getRouteStatsDbOperation( nodeId, routeKey, count, date );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId - host id to obtain messages for 
     * @param routeKey - route key to match inside the XML_STRING column
     * @param maxRows - maximum number of statistics rows to return
     * @param date
     * @return
     */
    JdbcDbOperation getRouteStatsDbOperation( final String nodeId, final String routeKey, final int maxRows,
            final String date ) {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
                + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ?"
                + " AND XML_STRING LIKE ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );
        conjunctions.add( date );
        // The LIKE pattern for key R1 is "%<FG.ROUTE_KEY>R1</%". % or _ inside the key also act as
        // LIKE wildcards.
        conjunctions.add( "%<FG.ROUTE_KEY>" + routeKey + "</%" );
        
        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getDeliveryStats(java.lang.String,java.lang.String, int, java.lang.String)
     */
    @Override
    public List getDeliveryStats( String nodeId, String deliveryKey, int count, String date )
            throws NodeServiceException {
        // Delivery step rows for the node since date, whose XML contains the delivery key.
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getDeliveryStatsDbOperation( nodeId, deliveryKey, count, date );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId - host id to obtain messages for 
     * @param deliveryKey - delivery key to match inside the XML_STRING column
     * @param maxRows - maximum number of statistics rows to return
     * @param date
     * @return
     */
    JdbcDbOperation getDeliveryStatsDbOperation( final String nodeId, final String deliveryKey, final int maxRows,
            final String date ) {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
                + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ?"
                + " AND XML_STRING LIKE ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );
        conjunctions.add( date );
        // Same pattern form as the route query, with the FG.DELIVERY_KEY tag.
        conjunctions.add( "%<FG.DELIVERY_KEY>" + deliveryKey + "</%" );
        
        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    

    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getArrivedFileStats(java.lang.String,int)
     */
    @Override
    public List getArrivedFileStats( String nodeId, int count ) throws NodeServiceException {
        // Every ArrivedFile row of the node, newest first, capped at count.
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        return getFgStats( query, nodeId, count );
    }
    
    
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getRouteStats(java.lang.String, int)
     */
    @Override
    public List getRouteStats( String nodeId, int count ) throws NodeServiceException {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        return getFgStats( query, nodeId, count );    
    }


    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getDeliveryStats(java.lang.String, int)
     */
    @Override
    public List getDeliveryStats( String nodeId, int count ) throws NodeServiceException {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        return getFgStats( query, nodeId, count ); 
    }

    
    
    /**
     * Shared by the three FG step queries. It binds only the node id and wraps any failure as
     * CCNS038E.
     */
    private List getFgStats( String query, String nodeId, int count ) throws NodeServiceException {
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getStatsDbOperation( query, nodeId, count );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics row.
     * 
     * @param query
     * @param nodeId
     *          - host id to obtain messages for
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    
    JdbcDbOperation getStatsDbOperation( String query, final String nodeId, final int maxRows ) {

        // The node id is the only placeholder in the FG step queries.
        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );

        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getStats(java.lang.String, java.lang.String, java.lang.String, int)
     */
    @Override
    public List getStats( String nodeId, String pName, String pNumber, int maxRows )
            throws NodeServiceException {
        // Statistics for one node and process, ordered by SERIAL_NUM, capped at maxRows.
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getStatsForProcessDbOperation( nodeId, pName, pNumber,
                    maxRows );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }

    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId
     *          - host id to obtain messages for
     * @param pName
     *          - name to search for in the PROC_NAME column
     * @param pNumber
     *          - value to search for in the PROC_ID column
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    JdbcDbOperation getStatsForProcessDbOperation( final String nodeId,
            final String pName, final String pNumber, final int maxRows ) {
        
        List conjunctions = new ArrayList();

        conjunctions.add( nodeId );
        conjunctions.add( pName );
        conjunctions.add( pNumber );
        
        
        final String statsSelectStmt = JDBCServiceUtil
                .adjustSqlQueryBasedOnDBType(
                        "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
                                + " FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ",
                        maxRows );

        return new AbstractDatabaseCommand( statsSelectStmt, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, statsSelectStmt );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return statsSelectStmt;
            }
        };
    }
    
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getCompletedProcess(java.lang.String,int)
     */
    @Override
    public List getCompletedProcess( String query, int maxRows ) throws Exception {
        // Runs caller-supplied SQL text and returns one merged XML string per row. Any exception
        // is logged and rethrown unchanged.
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getCompletedProcessDbOperation( query, maxRows );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            logger.error( ex );
            throw ex;
        }
        return stats;
    }

    
    
    /**
     * Database command to return the notification XML of all (or first nth)
     * rows matching the given query.
     * 
     * @param queryString
     * @param maxRows
     * @return
     */
    JdbcDbOperation getCompletedProcessDbOperation( String queryString,
            final int maxRows ) {
        // The query text comes from the caller and runs through a plain Statement, with no bound
        // values.
        final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( queryString, maxRows );

        return new AbstractDatabaseCommand() {

            @Override
            public Object executeQuery( Connection connection ) throws Exception {
                ArrayList compProcs = new ArrayList();

                Statement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = connection.createStatement();
                    stmt.setMaxRows( maxRows );

                    // Rows are read by the XML_STRING column name, so the caller's query must
                    // select that column.
                    rs = stmt.executeQuery( query );
                    while ( rs.next() ) {
                        String notificationXML = rs.getString( "XML_STRING" );
                        notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml( rs, notificationXML );
                        compProcs.add( notificationXML );
                    }
                } finally {
                    close( stmt );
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
     * A null dvgName reads EVENTS. Otherwise EVENTS joined to EVENTS_EXT for that DVG is read.
     * Each result is an AlertHistory.EventInfo with the source event id, the instance id and the
     * event id.
     */
    @Override
    public ArrayList retrieveSLCsFromSlcInstanceId( long sourceEventId, long slcInstanceId, String dvgName, String ccName ) throws Exception {
        JdbcDbOperation dbOperation ;
        if ( dvgName == null ) {
            dbOperation = retrieveSLCsFromSlcInstanceIdDbOper( sourceEventId, slcInstanceId, ccName ) ;
        }
        else {
            dbOperation = retrieveSLCsFromSlcInstanceIdDbOper( sourceEventId, slcInstanceId, dvgName, ccName ) ;
        }
        ArrayList result = (ArrayList) executeQuery( dbOperation );
        return result;
    }
	
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(slcInstanceId));
		final String SQL =
			"SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS " + 
			"WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND " +
			"SLC_INSTANCE_ID =  ?";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// Prepares the SQL directly and binds both longs itself, source event id first
					// and instance id second.
					pstmt = connection.prepareStatement(SQL);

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
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}

	/**
	 * Binds the source event id, the instance id and the DVG in placeholder order.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(sourceEventId));
		conjunctions.add(new Long(slcInstanceId));
		conjunctions.add(dvgName);
		
		final String SQL =
			"SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT " + 
			"WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
			"EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);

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
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}
	
	/**
	 * Lists the events tied to a rule instance, from EVENTS or from the EVENTS_EXT rows of one
	 * DVG.
	 */
	public ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId, String dvgName, String ccName) throws Exception {
		JdbcDbOperation dbOperation = null;
		if (dvgName == null) {
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, ccName);
		} else {
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, dvgName, ccName);
		}
		Object result = executeQuery(dbOperation);
		return (ArrayList) result;                
	}
	
	/**
	 * Each EventInfo carries only the rule instance id and the event id.
	 */
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(ruleInstanceId));
		final String SQL =
			"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS " +
			"WHERE RULE_INSTANCE_ID = ?";
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);
					pstmt.setLong(1, ruleInstanceId);
					rs = pstmt.executeQuery();

					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong ("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}
					return list;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}

	/**
	 * Filters EVENTS_EXT on the rule instance id and the DVG.
	 */
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String dvgName, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(ruleInstanceId));
		conjunctions.add(dvgName);
		final String SQL =
			"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT " +
			"WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);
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
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}

	/*
	 * This is the old version of getStats, which reads the rows directly from the result set.
	 */	
	public List getStatsOld(final String queryString, final int maxRows) throws NodeServiceException {
		// Runs a caller-supplied statement without bound values and returns merged XML strings,
		// wrapping failures as CCNS038E.
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperationOld(maxRows, queryString);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperationOld(final int maxRows, String sqlQuery) {
		        
        // The row limit goes into the text for the database type and is set again through
        // setMaxRows.
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows);
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				try {
					stmt = connection.createStatement();
					stmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = stmt.executeQuery(queryString);
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					while (rs.next()) {
						String eventXml = rs.getString(1);
						eventXml = addColumnDataToXml(rs, eventXml);
						stats.add(eventXml);
					}
				} finally {
					close(rs);
					close(stmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }
	
	/*
	 * Runs the query as a prepared statement, copies the rows into a CachedRowSet and
	 * reads them in batches of the agent's event batch size.
	 */
	public List<String> getStats(final String queryString, final List<String> values, final int maxRows) throws NodeServiceException {
		// Runs caller SQL with string values bound in order, reading the rows through the
		// CachedRowSet batches. Failures become CCNS038E.
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString, values);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperation(final int maxRows, String sqlQuery, final List<String> values) {
		        
        // This overload of adjustSqlQueryBasedOnDBType takes a third argument, true.
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows, true);
        return new AbstractDatabaseCommand(queryString, values) {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					// Forward-only, read-only, because all rows are copied into the row set at
					// once.
					pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					pstmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = pstmt.executeQuery();
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					crs = new CachedRowSetImpl();
					
		            crs.populate(rs);
		            
		            rs.close();
		            
		            int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
		            int startInx = 1;
		            int endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            
		            while (startInx <= crs.size()) {
		            	EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

		            	for (int i = startInx; i <= endInx; i++) {
			            	crs.absolute(i);
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
		            	startInx = endInx  + 1;
		            	endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            }
				} finally {
					close(crs);
					close(rs);
					close(pstmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }

	/**
	 * Same batching as the bound form, for SQL without parameters.
	 */
	public List getStats(final String queryString, final int maxRows) throws NodeServiceException {
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperation(final int maxRows, String sqlQuery) {
		        
        // Same adjustment call, with true, as the bound form.
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows, true);
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					stmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = stmt.executeQuery(queryString);
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					crs = new CachedRowSetImpl();
					
		            crs.populate(rs);
		            
		            rs.close();
		            
		            int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
		            int startInx = 1;
		            int endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            
		            while (startInx <= crs.size()) {
		            	EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

		            	for (int i = startInx; i <= endInx; i++) {
			            	crs.absolute(i);
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
		            	startInx = endInx  + 1;
		            	endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            }
				} finally {
					close(crs);
					close(rs);
					close(stmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }
			
	/**
	 * Closes an alert through the rule-instance forms below. A null dvgName updates EVENTS;
	 * otherwise the EVENTS_EXT row of that DVG is updated. Returns true when any row changed.
	 */
	public boolean updateEventsLinked(String user, long ruleInstanceId, String dvgName,
			String description, String ccName) throws Exception {
		int result = 0;
		JdbcDbOperation dbOperation = null;

		if (dvgName == null) {
			// This four-argument overload binds ruleInstanceId to the EVENT_ID placeholder of its
			// statement.
			dbOperation = updateEventsSLCDbOper(user, ruleInstanceId, null, ccName);
		} else {
			dbOperation = updateEventsExtSLCDbOper(user, ruleInstanceId, dvgName, null, ccName);
		}
		result = executeUpdate(dbOperation);

		return (result > 0);
	}

	/*
	 * The updateEventsSLCDbOper method marks the alert of an EVENTS row as deleted.
	 */
	
    JdbcDbOperation updateEventsSLCDbOper(final String user, final long ruleInstanceId,
			final String description, final String ccName) {
		
		// Order: user, description, time, then the id for EVENT_ID.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(description);
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(new Long(ruleInstanceId));

		// Only an alert that is still open changes, so repeating the call changes nothing.
		final String SQL = "UPDATE EVENTS " +
				"SET ALERT_DELETED = 'Y', " +
				"ALERT_DELETED_BY = ?, " +			// user
				"ALERT_DESC = ?, " +				// description
				"ALERT_UPD_TIME = ? " + 			// update time 
				"WHERE EVENT_ID = ? AND " +
				"ALERT IS NOT NULL AND " +
				"ALERT_DELETED IS NULL ";

		return new AbstractDatabaseCommand(SQL, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);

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
				return SQL;
			}
		};
	}

	/*
	 * The updateEventsExtSLCDbOper method marks the alert of an EVENTS_EXT row in the given DVG as deleted.
	 */
	
	JdbcDbOperation updateEventsExtSLCDbOper(final String user, final long ruleInstanceId,
			final String dvgName, final String description, final String ccName) {
		
		// Order: user, time, the id for EVENT_ID, then the DVG.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(new Long(ruleInstanceId));
		conjunctions.add(dvgName);
		
		final String SQL = "UPDATE EVENTS_EXT " +
		"SET ALERT_DELETED = 'Y', " +
		"ALERT_DELETED_BY = ?, " +				// user
		"ALERT_UPD_TIME = ? " +					// update time
		"WHERE EVENT_ID = ? AND " +				// rule instance id
		"DVG = ? AND " +
		"ALERT IS NOT NULL AND " +
		"ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);

					if (user == null) {
						pstmt.setNull(1, Types.VARCHAR);
					}
				
					return pstmt.executeUpdate();

				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				return SQL;
			}
		};
	}

	/**
	 * Type 2 events of the node after a (DATE_TIME, seqNum) position, oldest first, each built as
	 * a NodeNotification. SQL errors pass through and other errors become CNCD038E.
	 */
	public List retrieveFileCountEvents(NodeService ns, String ccName, String dateTime, long seqNum) throws SQLException, NodeServiceException {
		try
		{
			JdbcDbOperation dbOperation = retrieveFileCountEventsDbOper(ns, ccName, dateTime, seqNum);
			List result = (List) executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation retrieveFileCountEventsDbOper(final NodeService ns, final String ccName, final String dateTime, final long seqNum) {
		final List params = new ArrayList();
		params.add(ns.getNodeId());
		params.add(dateTime);
		// seqNum is autoboxed to a Long and placed between the two dateTime values to follow the
		// placeholder order.
		params.add(seqNum);
		params.add(dateTime);
		final String query = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
				+ " FROM EVENTS"
				+ " WHERE EVENT_TYPE = 2 AND NODE_ID = ? "
				+ " AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? ))"
				+ " ORDER BY DATE_TIME";

		return new AbstractDatabaseCommand(query, params) {
			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				final List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// Rows that fail to read or parse come back null and are skipped.
						NodeNotification notif = SCCNotificationJdbcDAO.this.createNotification(ns, rs);
						if (notif != null) {
							result.add(notif);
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
				return query;
			}
		};
	}

	/**
	 * Counts rows with NODE_TYPE '3' whose XFER is still null.
	 */
	@Override
	public long getXMLPlusCount() throws Exception {
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusCountDbOper();
			long result = ((Long) executeQuery(dbOperation)).longValue();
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

	JdbcDbOperation retrieveXMLPlusCountDbOper() {
		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				long result = 0L;
				Statement stmt = null;
				ResultSet rs = null;

				try {
					stmt = connection.createStatement();
					rs = stmt.executeQuery("SELECT COUNT(*) FROM EVENTS WHERE NODE_TYPE = '3' AND XFER IS NULL");
					// COUNT(*) returns one row, so the loop takes its single value; with no row
					// the count stays 0.
					while (rs.next()) {
						result = rs.getLong(1);
					}

					return result;
				} finally {
					close(rs);
					close(stmt);
				}
			}


			@Override
			public String getExecuteQuerySql() {
				return "SELECT COUNT(*) FROM EVENTS WHERE NODE_TYPE = '3' AND XFER IS NULL";
			}
		};
	}

	/**
	 * Returns up to limit XMLStringPlus entries after the given (DATE_TIME, SEQ_NUM) position.
	 * These entries are what updateXMLData writes back.
	 */
	@Override
	public List<XMLStringPlus> getXMLPlus(String dateTime, String seqNum, int limit) throws Exception {
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusDbOper(dateTime, seqNum, limit);
			List result = (List) executeQuery(dbOperation);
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
	  
	JdbcDbOperation retrieveXMLPlusDbOper(String dateTime, String seqNum, int limit) {
		List params = new ArrayList();
		params.add(dateTime);
		params.add(seqNum);
		params.add(dateTime);
		final String sql = "SELECT EVENT_ID, DATE_TIME, SEQ_NUM, PART_KEY, XML_STRING, EVENT_TYPE, FILE_SIZE"
				+ " FROM EVENTS WHERE "
				+ "((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ?))"
				+ " AND NODE_TYPE = '3' AND XFER IS NULL"
				+ " ORDER BY DATE_TIME, SEQ_NUM";
		// Adjusted for the row limit, but getExecuteQuerySql reports the unadjusted sql.
		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql, limit);
		
		return new AbstractDatabaseCommand(query, params) {

			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						XMLStringPlus data = new XMLStringPlus();
						data.setEventID(rs.getLong("EVENT_ID"));
						data.setLogDateTime(rs.getString("DATE_TIME"));
						data.setPartKey(rs.getDate("PART_KEY"));
						data.setSeqNum(rs.getString("SEQ_NUM"));
						String xml = rs.getString("XML_STRING");
						data.setXmlString(xml);
						// The direction and the node name are taken from the stored XML elements.
						data.setXferDirection(XMLUtil.extractElement("direction", xml));
						data.setNodeName(XMLUtil.extractElement("nodeName", xml));
						  		    
						String eventType = rs.getString("EVENT_TYPE");
						// XFER is set only for type 2 rows with a file size of 0 or more and a
						// SESSION.ADAPTER_TYPE element: "Mailbox" gives false, and any other
						// adapter gives true. Other rows keep XMLStringPlus's default.
						if ("2".equals(eventType)) {
							// adds the Xfer column for file entries 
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
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return sql;
			}
		};
	}
	

	/**
	 * Instance fields: open alerts in EVENTS, and open alerts of one DVG in EVENTS_EXT.
	 */
	String GET_ACTIVE_EVENT_ID_EVENTS = "SELECT EVENT_ID"
			+ " FROM EVENTS"
			+ " WHERE ALERT_DELETED IS NULL AND ALERT IS NOT NULL";

	String GET_ACTIVE_EVENT_ID_EVENTS_EXT = "SELECT EVENT_ID"
			+ " FROM EVENTS_EXT"
			+ " WHERE ALERT_DELETED IS NULL AND ALERT IS NOT NULL AND DVG=?";

	/**
	 * Copies the open alerts into CC_ALERT, one id at a time. It first collects the open alert
	 * ids, then runs a per-id INSERT ... SELECT in batches of AlertsUtil.getCCAlertBatchSize().
	 */
	@Override
	public void insertCCAlertsBatch(String dvg) throws Exception {
		// first run a query to find out the list of active alerts
		String activeAlertsQuery = adjustActiveAlertsIdSelection(dvg);
		if(DEBUG) System.out.println("selection query: " + activeAlertsQuery);
		// A null dvg reads EVENTS; otherwise the EVENTS_EXT rows of that DVG are read.
		JdbcDbOperation activeAlertsQueryOperation = getActiveAlertsQueryOperation(activeAlertsQuery, dvg);
		List<String> activeAlertsIDs = (List<String>) executeQuery(activeAlertsQueryOperation);

		// then run the insert statement in batches to insert the active alerts to the cc alert queue
		String insertCCAlertStatement = getOneInsertCCAlertStatement(dvg);
		if(DEBUG) System.out.println("insertCCAlertsBatch: " + insertCCAlertStatement);

		// For example, a batch size of 500 and 1200 ids gives batches of 500, 500 and 200.
		int batchSize = 0;
		List<String> batch = new ArrayList<String>();
		for (String eventId : activeAlertsIDs) {
			batch.add(eventId);
			batchSize++;
			if (batchSize >= AlertsUtil.getCCAlertBatchSize()) {
				insertCCAlertOneBatch(batch, insertCCAlertStatement, dvg);
				batch.clear();
				batchSize = 0;
			}
		}
		if (batch.size() > 0) {
			insertCCAlertOneBatch(batch, insertCCAlertStatement, dvg);
		}
	}

	/**
	 * The selection is capped at AlertsUtil's maximum for EVENTS, or for a DVG, through the
	 * active-alerts adjustment for the database type.
	 */
	private String adjustActiveAlertsIdSelection(String dvg) {
		String statement = "";
		if (dvg == null) {
			statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(
					GET_ACTIVE_EVENT_ID_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
		} else {
			statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(
					GET_ACTIVE_EVENT_ID_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
		}
		return statement;
	}

	
	/**
	 * Sixteen columns, in the order of the CC_ALERT insert list: ALERT_ID and STATUS_FLAG as NULL,
	 * and DVG NULL for EVENTS alerts. It is built in the field initializer, so getMsgId and
	 * getNodeType read the default pool's DB type when each instance is constructed.
	 */
	String SELECT_ALERTS_FROM_EVENTS = "SELECT NULL, EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", NULL, NULL, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS.RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, EVENTS.PART_KEY"
			+ " FROM " + getEventsViewForCCAlert()
			+ " WHERE EVENTS.ALERT_DELETED IS NULL AND EVENTS.ALERT IS NOT NULL";

	  
	/**
	 * EVENTS_EXT form, taking the DVG, alert, rule id, rule instance id and part key from
	 * EVENTS_EXT, with the DVG as the only bound value.
	 */
	String SELECT_ALERTS_FROM_EVENTS_EXT = "SELECT NULL, EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", NULL, EVENTS_EXT.DVG, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS_EXT.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS_EXT.RULE_ID, SLC_INSTANCE_ID, EVENTS_EXT.RULE_INSTANCE_ID, EVENTS_EXT.PART_KEY"
			+ " FROM EVENTS_EXT"
			+ "," + getEventsViewForCCAlert()
			+ " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND DVG=?"
			+ " AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.ALERT IS NOT NULL";

	/**
	 * DB2 z/OS form, which casts each NULL to a type; the text at the select positions differs
	 * from the other form but the column order is the same.
	 */
	String DB2ZOS_SELECT_ALERTS_FROM_EVENTS = "SELECT CAST(NULL AS DECIMAL), EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", CAST(NULL AS DECIMAL), CAST(NULL AS VARCHAR(255)), EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS.RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, EVENTS.PART_KEY"
			+ " FROM " + getEventsViewForCCAlert()
			+ " WHERE EVENTS.ALERT_DELETED IS NULL AND EVENTS.ALERT IS NOT NULL";

	  
	/**
	 * DB2 z/OS form of the EVENTS_EXT selection.
	 */
	String DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT = "SELECT CAST(NULL AS DECIMAL), EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", CAST(NULL AS DECIMAL), EVENTS_EXT.DVG, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS_EXT.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS_EXT.RULE_ID, SLC_INSTANCE_ID, EVENTS_EXT.RULE_INSTANCE_ID, EVENTS_EXT.PART_KEY"
			+ " FROM EVENTS_EXT"
			+ "," + getEventsViewForCCAlert()
			+ " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND DVG=?"
			+ " AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.ALERT IS NOT NULL";

	  /**
	   * Column name used in the distinct-DVG query.
	   */
	  private static final String DVG = "DVG";
	  private static final String GET_DISTINCT_DVGS = "SELECT DISTINCT " + DVG + " FROM EVENTS_EXT";

	/**
	 * Returns a derived table aliased EVENTS: NODE_TYPE '3' rows with the filtered MSG_ID from
	 * getMsgIdOfB2Bi, UNION all other rows with MSG_ID as it is. The CC_ALERT selects can then
	 * read EVENTS.* from it.
	 */
	private String getEventsViewForCCAlert() {
		
		// Both halves of the UNION list the same fourteen columns in the same order, which UNION
		// requires.
		String columns = getEventsColumns("MSG_ID");
		String b2biColumns = getEventsColumns(getMsgIdOfB2Bi());
		//for B2Bi, keep only message IDs starting with FG or 8-character IDs starting with C
		String b2biAlerts= "SELECT " + b2biColumns + " FROM EVENTS WHERE NODE_TYPE='3'";
		//for non B2Bi
		String noB2BiAlerts= "SELECT " + columns + " FROM EVENTS WHERE NODE_TYPE<>'3' OR NODE_TYPE IS NULL";
		//union of b2bi records and all other nodes, exposed under the name EVENTS
		String unionStatment= "(" + b2biAlerts + " UNION " + noB2BiAlerts + ") EVENTS";

		return unionStatment;
	}
	  
	/**
	 * Builds the column list with msgId in second place; a CASE expression keeps the name MSG_ID
	 * through its AS clause.
	 */
	private String getEventsColumns(String msgId) {
		String eventColumns = "EVENT_ID"
				+ "," + msgId
				+ ",NODE_TYPE"
			    + ", NODE_ID"
				+ ", DATE_TIME"
				+ ", ALERT"
				+ ", ALERT_DELETED"
				+ ", PROC_ID"
				+ ", PROC_NAME"
				+ ", SHORT_MSG"
				+ ", RULE_ID"
				+ ", SLC_INSTANCE_ID"
				+ ", RULE_INSTANCE_ID"
				+ ", PART_KEY";
		return eventColumns;
	}
			
			/**
			 * Returns a CASE expression that keeps MSG_ID only when it starts with "FG", or when
			 * it starts with "C" and is exactly 8 characters, and gives NULL otherwise. For
			 * example, "FG01" and "C1234567" are kept, and "X1" becomes NULL. Unsupported types
			 * log an error and use the plain column.
			 */
			private String getMsgIdOfB2Bi() {
				String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
				String msgId = null;

				// The DB2 family and Oracle share SUBSTR/LENGTH; SQL Server uses SUBSTRING/LEN,
				// and MySQL uses SUBSTRING/CHAR_LENGTH.
				if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isOracle(dbType)) {
					msgId = "CASE WHEN SUBSTR(MSG_ID,1,2) = 'FG' THEN MSG_ID "
							+ "WHEN SUBSTR(MSG_ID,1,1) = 'C' AND LENGTH(MSG_ID)=8 THEN MSG_ID "
							+ "ELSE NULL END AS MSG_ID";
				} else if(JdbcConfiguration.isMSSQL(dbType)) {
					msgId = "CASE WHEN SUBSTRING(MSG_ID,1,2) = 'FG' THEN MSG_ID "
							+ "WHEN SUBSTRING(MSG_ID,1,1) = 'C' AND LEN(MSG_ID)=8 THEN MSG_ID "
							+ "ELSE NULL END AS MSG_ID";
				} else if(JdbcConfiguration.isMY_SQL(dbType)) {
					msgId = "CASE WHEN SUBSTRING(MSG_ID,1,2) = 'FG' THEN MSG_ID "
							+ "WHEN SUBSTRING(MSG_ID,1,1) = 'C' AND CHAR_LENGTH(MSG_ID)=8 THEN MSG_ID "
							+ "ELSE NULL END AS MSG_ID";
				}  else {
					logger.error("DB type is not supported");
					msgId = "MSG_ID";
				}

				return msgId;
			}

	/**
	 * Adds an EVENTS.EVENT_ID = ? condition to the chosen selection, so each batch entry copies
	 * exactly one event; the DB2 z/OS and DVG choices are made as in adjustActiveAlertsSelection.
	 */
	private String getOneInsertCCAlertStatement(String dvg) {
		// In the DVG form, this placeholder comes after the DVG one, which is why the batch binds
		// the DVG first.
		String eventIdCondition =  " AND EVENTS.EVENT_ID=?";

		if (dvg == null) {
			if (isDB2zOS()) {
				return buildCCAlertInsertStatement(DB2ZOS_SELECT_ALERTS_FROM_EVENTS + eventIdCondition);
			} else {
				return buildCCAlertInsertStatement(SELECT_ALERTS_FROM_EVENTS + eventIdCondition);
			}
			
		}  else {
			if (isDB2zOS()) {
				return buildCCAlertInsertStatement(DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT + eventIdCondition);
			} else {
				return buildCCAlertInsertStatement(SELECT_ALERTS_FROM_EVENTS_EXT + eventIdCondition);
			}
		}
	}

	/**
	 * For every recognized database type, NODE_TYPE 'UNKNOWN' or NULL becomes the catalog's CC
	 * string. Other types read EVENTS.NODE_TYPE as it is.
	 */
	private String getNodeType() {
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		String nodeType = null;

		if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isMSSQL(dbType) || JdbcConfiguration.isOracle(dbType) || JdbcConfiguration.isMY_SQL(dbType)) {
					String nullStr = "NULL";
					nodeType = "CASE WHEN NODE_TYPE='UNKNOWN' THEN '" + NodeTypesCatalog.CC_STR + "' WHEN NODE_TYPE IS " + nullStr + " THEN '" + NodeTypesCatalog.CC_STR + "' ELSE NODE_TYPE END";
		}  else {
			nodeType = "EVENTS.NODE_TYPE";
		}
		
		return nodeType;
	}	

	/**
	 * Replaces a NULL MSG_ID with 'Not Available', using each database's own null function.
	 */
	private String getMsgId() {
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		String msgId = null;

		if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType)) {
			msgId = "CASE WHEN MSG_ID IS NULL THEN 'Not Available' ELSE MSG_ID END";
		} else if(JdbcConfiguration.isMSSQL(dbType)) {
			msgId = "ISNULL(MSG_ID,'Not Available')";
		} else if(JdbcConfiguration.isOracle(dbType)) {
			msgId = "NVL(MSG_ID,'Not Available')";
		} else if(JdbcConfiguration.isMY_SQL(dbType)) {
			msgId = "IFNULL(MSG_ID,'Not Available')";
		}  else {
			msgId = "EVENTS.MSG_ID";
		}

		return msgId;
	}

	/**
	 * Returns the non-empty event ids from the active-alerts query, binding the DVG to position 1
	 * when one is given.
	 */
	private JdbcDbOperation getActiveAlertsQueryOperation(final String activeAlertsQuery, final String dvg) {
		JdbcDbOperation activeAlertsQueryOperation  = new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				List<String> activeAlertsIDs = new ArrayList<String>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = connection.prepareStatement(activeAlertsQuery);
					if(dvg != null) {
						pstmt.setString(1, dvg);
					}
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						if (eventId != null  &&  eventId.length() >= 1) {
							activeAlertsIDs.add(eventId);
						}
						else {
							SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
						}
					}

					return activeAlertsIDs;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return activeAlertsQuery;
			}
		};

		return activeAlertsQueryOperation;
	}

	/**
	 * Runs one batch of the per-id CC_ALERT inserts, with ignoreDuplicateError false.
	 */
	private void insertCCAlertOneBatch(List<String> eventIds, String statement, String dvg) throws Exception {
		JdbcDbOperation insertCCAlertOneBatchOperation  = getInsertCCAlertOneBatchOperation(eventIds, statement, dvg);
		this.executeBatchUpdate(insertCCAlertOneBatchOperation, false);
	}
    static {
        // Runs once when the class loads. The static blocks run in textual order after every
        // static field initializer above them, so logger and the default warn times are already
        // set.
        DEBUG = "true".equalsIgnoreCase(System.getProperty("DEBUG_PRE"));
    }

    static {
        // The property defaults to "2000", the same value as INSERT_EVENT_DB_WARN_TIME_DEFAULT.
        String s = System.getProperty("INSERT_EVENT_DB_WARN_TIME", "2000");
        try {  WARN_INSERT_TIME = Integer.parseInt(s);
            // For example, "0" or "-5" is logged and replaced with 2000.
            if (WARN_INSERT_TIME < 1)  {
                logger.error("Value specified for INSERT_EVENT_DB_WARN_TIME must be greater than zero.  Value found: " + WARN_INSERT_TIME);
                WARN_INSERT_TIME = 2000;
            }
        }
        catch (Exception e) {
            // A non-number such as "abc" fails in parseInt, so the field keeps its initializer
            // value of 2000.
            logger.error("Value specified for system property INSERT_EVENT_DB_WARN_TIME could not be converted to an integer.  Error: " + e.getMessage());
        }
        logger.info("Using " + WARN_INSERT_TIME + " for " + "INSERT_EVENT_DB_WARN_TIME");

        // The same rules apply to the update threshold, with default 1000.
        s = System.getProperty("UPDATE_EVENT_DB_WARN_TIME", "1000");
        try {  WARN_UPDATE_TIME = Integer.parseInt(s);
            if (WARN_UPDATE_TIME < 1)  {
                logger.error("Value specified for UPDATE_EVENT_DB_WARN_TIME must be greater than zero.  Value found: " + WARN_UPDATE_TIME);
                WARN_UPDATE_TIME = 1000;
            }
        }
        catch (Exception e) {
            logger.error("Value specified for system property UPDATE_EVENT_DB_WARN_TIME could not be converted to an integer.  Error: " + e.getMessage());
        }
        logger.info("Using " + WARN_UPDATE_TIME + " for " + "UPDATE_EVENT_DB_WARN_TIME");
    }
    static {
        // Read only if an agent already exists when the class loads; otherwise the limit stays
        // 100.
        if(SCCAgentContext.getSCCAgent() != null ) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    /**
     * The command prepares the per-id statement once and adds one batch entry per id. Any
     * exception is logged at debug level and rethrown.
     */
    private JdbcDbOperation getInsertCCAlertOneBatchOperation(final List<String> eventIds, final String statement, final String dvg) {
        return new com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand() {
            public int[] executeBatchUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    for (String eventID : eventIds) {
                        // Loop over events to set up prepared statement values for all the events.

                        if (dvg == null) {
                            // if no DVG, parameterized statement values = EVENT_ID
                            pstmt.setLong(1, Long.valueOf(eventID));
                        } else {
                            // if a DVG, parameterized statement values = DVG and EVENT_ID
                            pstmt.setString(1, dvg);
                            // The DVG placeholder comes before the event id in the EVENTS_EXT
                            // form.
                            pstmt.setLong(2, Long.valueOf(eventID));
                        }

                        pstmt.addBatch();
                    }
                    int[] result = pstmt.executeBatch();
                    return result;
                } catch (Exception e) {
                    // Logged at debug level only and rethrown, so the caller still sees the
                    // failure.
                    logger.debug(e);
                    throw e;
                } finally {
                    close(pstmt);
                }
            }

            // Returns the statement without bound values for any batch index.
            public String getExecuteBatchSql(int i) {
                return statement;
            }
        };
    }

    /**
     * Copies all open alerts into CC_ALERT in one INSERT ... SELECT, capped by AlertsUtil's
     * limits, with ignoreDuplicateError true.
     */
    public void insertCCAlert(String dvg) throws Exception {
        String statement = adjustActiveAlertsSelection(dvg);

        String newStatement = buildCCAlertInsertStatement(statement);
        if (DEBUG) {
            System.out.println(" insertCCAlert: " + newStatement);
        }

        JdbcDbOperation insertOperation = insertDBOperation(newStatement, dvg);
        executeUpdate(insertOperation,true);
    }

    /**
     * Puts the selection in parentheses after the sixteen-column CC_ALERT list; the selection must
     * return its columns in that order.
     */
    private String buildCCAlertInsertStatement(String statement) {
        String insertStatement = "INSERT INTO CC_ALERT (ALERT_ID, EVENT_ID, MSG_ID, NODE_TYPE, STATUS_FLAG, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, PART_KEY)";
        String newStatement = insertStatement + "(" + statement + ")";
        return newStatement;
    }

    /**
     * Chooses the DB2 z/OS or standard text for EVENTS or for a DVG, and applies AlertsUtil's
     * maximum through the active-alerts adjustment for the database type.
     */
    private String adjustActiveAlertsSelection(String dvg) {
        String statement = "";

        if (dvg == null) {
            if (isDB2zOS()) {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(DB2ZOS_SELECT_ALERTS_FROM_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
            } else {

                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(SELECT_ALERTS_FROM_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
            }
        } else {
            if (isDB2zOS()) {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
            } else {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(SELECT_ALERTS_FROM_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
            }
        }
        return statement;
    }

    private JdbcDbOperation insertDBOperation(final String statement, final String dvg) {

        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    // Only the DVG forms have a placeholder.
                    if (dvg != null) {
                        pstmt.setString(1, dvg);
                    }
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                String stmt = null;
                DebuggablePreparedStatement dbs = null;
                try {
                    dbs = new DebuggablePreparedStatement(statement);
                    if (dvg != null) {
                        dbs.setString(1, dvg);
                    }
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertCCAlertDBOper.getExecuteUpdateSql:" + t.getMessage());
                } finally {
                    // Closes the debug statement whether or not its rendering succeeded.
                    close(dbs);
                }
                return stmt;
            }
        };

    }

    /**
     * Empties the named table with the statement from JDBCServiceUtil.getTruncateTableStatement
     * for this database.
     */
    @Override
    public void clearTable(String tableName) throws Exception {
        JdbcDbOperation clearOperation = clearTableOperation(tableName);
        executeUpdate(clearOperation);
    }

    private JdbcDbOperation clearTableOperation(String tableName) throws Exception {
        // The table name is placed into the statement text, so it must be a valid table name.
        String stmt = JDBCServiceUtil.getTruncateTableStatement(tableName);

        JdbcDbOperation dbOperation = getClearDBOperation(stmt);
        return dbOperation;
    }

    private JdbcDbOperation getClearDBOperation(final String statement) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return statement;
            }
        };
    }

    public List getDVGsFromEventsExt() throws Exception {
        JdbcDbOperation dbOperation = getDistinctDVGsOperation();
        List dvgs = (List) executeQuery(dbOperation);
        return dvgs;
    }

    /**
     * Returns every distinct DVG value found in EVENTS_EXT.
     */
    private JdbcDbOperation getDistinctDVGsOperation() {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
                List<String> dvgs = new ArrayList<String>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement("SELECT DISTINCT DVG FROM EVENTS_EXT");
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        dvgs.add(rs.getString("DVG"));
                    }
                    return dvgs;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return "SELECT DISTINCT DVG FROM EVENTS_EXT";
            }
        };

    }

    /**
     * Removes one CC_ALERT row, the global one when dvgName is null, otherwise the row of that
     * DVG.
     */
    public void deleteCCAlert(String dvgName, Long eventId) throws Exception {
        JdbcDbOperation deleteCCAlertOperation = deleteCCAlertOperation(dvgName, eventId);
        executeUpdate(deleteCCAlertOperation);
    }
    /**
     * A global alert is identified by DVG IS NULL, because DVG = NULL never matches in SQL.
     */
    String deleteGlobalCCAlertStatement = "DELETE FROM CC_ALERT WHERE EVENT_ID = ? AND DVG IS NULL";
    String deleteDVGCCAlertStatement = "DELETE FROM CC_ALERT WHERE EVENT_ID = ? AND DVG = ?";

    /**
     * Picks the global or DVG statement; the command binds the parameters to match.
     */
    private JdbcDbOperation deleteCCAlertOperation(String dvgName, Long eventId) throws Exception {
        String statement = "";
        if (dvgName == null) {
            statement = deleteGlobalCCAlertStatement;
        } else {
            statement = deleteDVGCCAlertStatement;
        }
        return getDeleteCCAlertOperation(statement, dvgName, eventId);
    }

    private JdbcDbOperation getDeleteCCAlertOperation(final String statement, final String dvgName, final Long eventId) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    if (dvgName == null) {
                        // The event id is unboxed, so a null eventId throws a NullPointerException
                        // here.
                        pstmt.setLong(1, eventId);//eventId
                    } else {
                        pstmt.setLong(1, eventId);
                        pstmt.setString(2, dvgName);
                    }
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return statement;
            }
        };
    }

    //Insert statement for a single CC_ALERT row
    private final String CC_ALERT_INSERT =
            "INSERT INTO CC_ALERT (EVENT_ID, MSG_ID, NODE_TYPE, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID,PART_KEY) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Finds an event of one type for an original node, process name and process id.
     */
    private static final String SELECT_COMPLETE_PROCESS_SQL = "SELECT EVENT_ID FROM EVENTS WHERE EVENT_TYPE = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND PROC_ID = ?";

    /**
     * This method does an insert each time it is called.
     *
     * @param notif    SCCNotification
     * @param dvgName  DVG
     * @throws Exception
     */
    public void insertCCAlert(SCCNotification notif, String dvgName) throws Exception {
        // Inserts one CC_ALERT row built from the notification, with ignoreDuplicateError true.
        JdbcDbOperation dbOperation = insertCCAlertDBOper(notif, dvgName);
        executeUpdate(dbOperation, true);
    }

    private JdbcDbOperation insertCCAlertDBOper(final SCCNotification notif, final String dvgName) {

        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(CC_ALERT_INSERT);
                    setCCAlertInsertParams(notif, pstmt, dvgName);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Loggable text with values; falls back to the plain insert text on error.
            public String getExecuteUpdateSql() {
                String stmt = CC_ALERT_INSERT;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(CC_ALERT_INSERT);
                    setCCAlertInsertParams(notif, dbs, dvgName);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertCCAlertDBOper.getExecuteUpdateSql:" + t.getMessage());
                }

                return stmt;
            }
        };

    }

    /**
     * Set the parms for a prepared statement for insert for CC_ALERTs.
     *
     * @param notif  The SCCNotification that contains the data for the statement
     * @param pstmt  The Prepared statement
     * @param dvgName The DVG for the Alert
     * @throws SQLException
     */
    private void setCCAlertInsertParams(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
        //EVENT_ID, MSG_ID, NODE_TYPE, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, PART_KEY

        pstmt.setLong(1, notif.getIDAsLong());

        //MSG_ID; column is limited to 255 characters
        String messageId = (notif.getMessageId()!=null ? truncateUTF8(notif.getMessageId(), 255) : "Not Available");
        // For NODE_TYPE "3", the same MSG_ID filter as the SQL CASE is applied in Java.
        if((notif.getNodeType()!=null) && notif.getNodeType().equals("3")){
            // For example, "FG01" is kept, "C1234567" (8 characters after trim) is kept, and "X1"
            // or "C12" becomes "Not Available".
            if(!messageId.startsWith("FG") && (messageId.trim().length() !=8 || !messageId.startsWith("C"))) {
                messageId = "Not Available";
            }
        }
        // A null message id is already "Not Available" before this filter.
        pstmt.setString(2, messageId);

        // NODE_TYPE; column is limited to 19 characters
        //Set NODE_TYPE to "CC" if it's Unknown (we need to insert the DVG associated to the alert).
        pstmt.setString(3, truncateUTF8((AlertsUtil.isNodeTypeUnknown(notif))?NodeTypesCatalog.CC_STR:notif.getNodeType(), 19));

        // DVG; column is limited to 255 characters
        pstmt.setString(4, truncateUTF8(dvgName, 255));

        // NODE_ID; column is limited to 25 characters
        pstmt.setString(5, truncateUTF8(notif.getNodeID(), 25));

        // DATE_TIME is stored as the notification's formatted string.
        pstmt.setString(6, notif.getDateTimeAsString());

        // ALERT; column is limited to 1 character
        pstmt.setString(7, truncateUTF8(notif.getServerity(dvgName), 1));

        // PROC_ID; column is limited to 255 characters
        pstmt.setString(8, truncateUTF8(notif.getProcessId(), 255));

        // PROC_NAME; column is limited to 255 characters
        pstmt.setString(9, truncateUTF8(notif.getProcessName(), 255));

        // SHORT_MSG; column is limited to 255 characters
        pstmt.setString(10, truncateUTF8(notif.getShortTxt(), 255));

        // RULE_ID; column is limited to 255 characters
        pstmt.setString(11, truncateUTF8(notif.getRuleId(dvgName), 255));

        // SLC_INSTANCE_ID; column is NULLABLE
        if (notif.getSlaInstanceIdAsLong() != null) {
            // The SLA instance id is stored as a number, or as SQL NULL when absent.
            pstmt.setLong(12, notif.getSlaInstanceIdAsLong());
        } else {
            pstmt.setNull(12, Types.NUMERIC);
        }

        // RULE_INSTANCE_ID; column is NULLABLE
        if (notif.getRuleInstanceId(dvgName) != null) {
            // The rule instance id for this DVG, or SQL NULL.
            pstmt.setLong(13, notif.getRuleInstanceId(dvgName));
        } else {
            pstmt.setNull(13, Types.NUMERIC);
        }

        // PART_KEY; the log date of the notification
        pstmt.setDate(14, notif.getLogDate());
    }

    /**
     * Returns the logged-in user, or null when there is no context checker or the lookup throws.
     */
    protected String getLoginID() {
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            // No authenticated user...
        }
        return userID;
    }

    /**
     * Returns the user's role id, or null when there is no access control bean or it throws
     * AclException.
     */
    protected String getRoleID(String userID) {
        String roleID = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            try {
                roleID = ac.getRoleForUser(userID);
            } catch (AclException e) {
            }
        }
        return roleID;
    }

    /**
     * Returns the Role object, or null without an access control bean.
     */
    protected Role getRole(String roleID) {
        Role role = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            role = ac.getRoleObject(roleID);
        }
        return role;
    }

    /**
     * Works out which DVGs a stats request may use. A role with visibility groups and a dvgID
     * inside them gives [dvgID], and one outside them throws SecurityException. A role with groups
     * and a null dvgID gives all its groups. In every other case the result is [dvgID], which may
     * be [null].
     */
    protected List<String> getDvgsForUser(String dvgID) {
        List<String> dvgs = new ArrayList<String>();
        String userID = getLoginID();
        if (userID != null) {
            String roleID = getRoleID(userID);
            if (roleID != null) {
                Role role = getRole(roleID);
                // The role's visibility-group list is used as the result, so the clear and add
                // below act on the list that getVisibilityGroups returned.
                dvgs = role.getVisibilityGroups();
                if (dvgs.size() > 0) {
                    if (dvgID != null) {
                        if (dvgs.contains(dvgID)) {
                            dvgs.clear();
                            dvgs.add(dvgID);
                        } else {
                            throw new SecurityException("StatsMgr.getStats() request specified a dvg the user's role is not authorized for.  dvgID: " + dvgID + ", userID: " + userID);
                        }
                    }
                } else {
                    dvgs.clear();
                }
            }
        }
        // With no user, no role or no groups, the requested dvgID is used as given.
        if (dvgs.size() == 0) {
            dvgs.add(dvgID);
        }
        return dvgs;
    }


    /**
     * Returns true if a completed-process event has already been received for a given process.
     *
     * @param origNode DataSource on which the process originated
     * @param pName    Process Name
     * @param pNumber  Process ID
     * @return true if such an event exists
     */
    public boolean isProcessCompleted(String origNode, String pName, String pNumber) throws Exception {
        // True when at least one event of type 4 exists for the original node, process name and
        // process id.
        JdbcDbOperation dbOperation = getCompletedProcessDbOperation(origNode, pName, pNumber);
        List result = (List) executeQuery(dbOperation);
        return (result.size() > 0);
    }

    JdbcDbOperation getCompletedProcessDbOperation(String origNode, String pName, String pNumber) {
        List conjunctions = new ArrayList();
        // event type of a completed process
        conjunctions.add(new Integer(4));
        conjunctions.add(origNode);
        conjunctions.add(pName);
        conjunctions.add(pNumber);

        return new AbstractDatabaseCommand(SELECT_COMPLETE_PROCESS_SQL, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    // Reads at most the first row, since any match answers the question.
                    if (rs.next()) {
                        result.add(rs.getString(1));
                    }
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return SELECT_COMPLETE_PROCESS_SQL;
            }
        };
    }
    
}
