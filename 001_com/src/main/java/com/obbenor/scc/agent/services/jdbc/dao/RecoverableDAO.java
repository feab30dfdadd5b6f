/*
 * Runs JdbcDbOperation commands against the database with retries, and builds event XML from
 * EVENTS rows and their side tables. executeUpdate, executeBatchUpdate and executeQuery each take
 * a connection from the JDBCService, run the operation, and on SQLExceptions they accept they
 * sleep retryInterval seconds and try again, up to maxRetries more times, before handing the last
 * failure to the ExceptionHandler. Long retry runs raise a notification, limited to one per hour
 * through a static timestamp. addColumnDataToXml turns one EVENTS row into an event element,
 * appends statistics chosen by NODE_TYPE and merges EVENTS_EXT rows, each lookup itself going
 * through executeQuery; the overloads taking an EventCacheManager load each side table once for
 * all cached events and then read per event. Helpers cover SQLException logging, date and null
 * conversion, database type checks and the DVG filter derived from the logged-in user's role.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic.MQMFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCacheManager;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.RowSetIterator;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.BPStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.qfStatistic.QFStatisticJdbcDAO;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

/**
 * Abstract base for concrete DAOs. It holds connection access through jdbcService, retry settings
 * read at construction, the SQLException classification through databaseDelegate, and the XML
 * assembly helpers that subclasses call.
 */
public abstract class RecoverableDAO extends JdbcDAO {
    /**
     * Fallback logger for showError when the caller passes null. The static initializer below also
     * logs through it, which works because it is declared, and so initialized, before that block.
     */
    private static final Logger logger = Logger.Factory.getLogger(RecoverableDAO.class);

    /**
     * Comma-separated EVENTS column names with no spaces, ready to drop into a select list. It
     * holds the same columns that addAdditionalCriteria adds one by one, plus ALERT_DELETED.
     */
    public static final String EVENTS_COLUMN_DATA = "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
            + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
            + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
            + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,"
            + "NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,"
            + "REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
            + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,"
            + "SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,"
            + "COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG";

    /**
     * Opening tag whose presence marks an XML_STRING as already complete; both addColumnDataToXml
     * overloads return such XML unchanged.
     */
    private static final String X_DATE_TIME = "<dateTime>";

    /**
     * Number of extra attempts after the first, read from jdbcService in the constructor.
     * executeQuery overwrites it with 1 when the RetryHandler refuses retries, and the new value
     * then holds for every later call on this instance.
     */
    private int maxRetries;
    /**
     * Seconds between attempts: the retry loops sleep 1000 * retryInterval milliseconds and pass
     * the same product to getConnection as its timeout.
     */
    private int retryInterval;
    
    /**
     * Decides how SQLExceptions are classified (recoverable, ignored, duplicate, needs shutdown)
     * and supplies the default ExceptionHandler.
     */
    protected DatabaseDelegate databaseDelegate;
    /**
     * Optional override. When it is null, getExceptionHandler falls back to the handler from
     * databaseDelegate.
     */
    private ExceptionHandler exceptionHandler;
    /**
     * Consulted only by executeQuery. When it is set and isRetry() returns false, retries are cut
     * to one.
     */
    private RetryHandler retryHandler;
    private JDBCService jdbcService;
    
    /**
     * Formatter for ACTIONS_COMPLETED values, switched to UTC by the constructor. The pattern has
     * two spaces between date and time, so 1000 ms formats as 1970/01/01  00:00:01.000.
     * SimpleDateFormat keeps internal state, and every call on this instance shares this one
     * object.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
    
    /**
     * This flag is used to define whether create a new logic to retry for non
     * duplicate exception
     */
    private boolean RETRY_NON_DUP_EXCEPTION_IN_BATCH = true;

    /**
     * Name of the system property that the static initializer reads into WARN_RETRY_COUNT.
     */
    public static final String INSERT_EVENT_DB_WARN_RETRY_COUNT = "INSERT_EVENT_DB_WARN_RETRY_COUNT";
    public static final int INSERT_EVENT_DB_WARN_RETRY_COUNT_DEFAULT = 6;
    
    /**
     * NOte. No matter what the timezone that JVM is running, the database is
     * the alway in "GMT".
     */
    public RecoverableDAO(DatabaseDelegate databaseDelegate) {
        // Delegates with the context's JDBCService. The two-argument constructor would pick that
        // same service if it were given null.
        this(databaseDelegate, SCCAgentContext.getJDBCService());
    }
    
    public RecoverableDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super();
        this.databaseDelegate = databaseDelegate;
        // A null service falls back to the context service; the next two lines need a non-null
        // service.
        if (jdbcService != null) this.jdbcService = jdbcService;
        else
            this.jdbcService = SCCAgentContext.getJDBCService();
        // Retry settings are copied once here, so later changes to the JDBCService configuration
        // do not reach an instance that already exists.
        this.maxRetries = this.jdbcService.getRetry();
        this.retryInterval = this.jdbcService.getRetryInterval();
        // Makes convertCompletedTimeToDateString render instants in UTC, whatever the JVM default
        // time zone is.
        this.dateFormat.setTimeZone(CCTimeZones.getTimeZone("UTC"));
    }
    
    /**
     * Re-reads the RETRY_NON_DUP_EXCEPTION_IN_BATCH system property into the field on each
     * retryable failure, so the setting can change while the program runs. Only a case-insensitive
     * "false" disables retries. "TRUE", an unset property, or any other text such as "no" leaves
     * the field true.
     */
    private void getRetryProperty() {
        if (System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH") != null && System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH").equalsIgnoreCase("true")) {
            RETRY_NON_DUP_EXCEPTION_IN_BATCH = true;
        } else if (System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH") != null && System.getProperty("RETRY_NON_DUP_EXCEPTION_IN_BATCH").equalsIgnoreCase("false")) {
            RETRY_NON_DUP_EXCEPTION_IN_BATCH = false;
        } else {
            // Default.
            RETRY_NON_DUP_EXCEPTION_IN_BATCH = true;
        }
    }
    
    /**
     * Logs a Throwable in detail. After an SQLException, an OpenJPA PersistenceException or a
     * VirtualMachineError, it also closes whatever session PersistenceSession.currentSession()
     * returns. Any other Throwable is logged once with its stack trace and the session is left
     * open. t must not be null, because the last branch calls t.getMessage().
     */
    public static void showError(Logger log, String msg, Throwable t) {
        Logger logger = (log != null) ? log : RecoverableDAO.logger;
        if( t instanceof SQLException ) {
            SQLException sqlException = (SQLException) t;
            int nestLevel = 0;
            while( null != sqlException ) {
                if (nestLevel == 0) {
                    logger.error(msg + " - " + sqlException.getMessage() + ", error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), t);
                    
                }
                else {
                    logger.error(msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());
                    
                }
                // Walks the getNextException chain. Example: a chain A -> B -> C logs A at level 0
                // with its stack trace, then B as nested exception[1] and C as nested
                // exception[2], both without a trace.
                sqlException = sqlException.getNextException();
                nestLevel++;
            }
            if (t instanceof SQLException) {
                PersistenceSession ps = PersistenceSession.currentSession();
                if (ps != null) {
                    logger.info("Because SQLException occurred, closing current persistence session.");
                    ps.close();
                }
            }
        } else if (t instanceof org.apache.openjpa.persistence.PersistenceException) {
            org.apache.openjpa.persistence.PersistenceException pe  = (org.apache.openjpa.persistence.PersistenceException) t;
            logger.error(msg + " - org.apache.openjpa.persistence.PersistenceException occurred.  fatal = " 
            + pe.isFatal() + ", type = " + pe.getType() + ", subtype = " + pe.getSubtype() + ", failed object = " + pe.getFailedObject());
            // getNestedThrowables may return null, in which case only the summary line is logged.
            // Otherwise each nested throwable is logged with its own trace and numbered from 0.
            Throwable[] throwables = pe.getNestedThrowables();
            if (throwables != null) {
                int nestLevel = 0;
                logger.error("There are " + throwables.length + " nested throwables...");
                for (Throwable tt: throwables) {
                    logger.error("Nested throwable " + nestLevel + ":", tt);
                    nestLevel++;
                }
            }
            PersistenceSession ps = PersistenceSession.currentSession();
            if (ps != null) {
                logger.info("Because PersistenceException occurred, closing current persistence session.");
                ps.close();
            }
        } else {
            logger.error(msg + " - " + t.getMessage(), t);
            // Among the remaining throwables, only a VirtualMachineError such as OutOfMemoryError
            // closes the session; ordinary exceptions leave it open.
            if (t instanceof VirtualMachineError) {
                PersistenceSession ps = PersistenceSession.currentSession();
                if (ps != null) {
                    logger.info("Because VirtualMachineError occurred, closing current persistence session.");
                    ps.close();
                }
            }
        }
    }
    
    /**
     * Connections come from jdbcService. Each one taken must go back through releaseConnection or
     * freeConnection, which the retry loops do in their catch and finally blocks.
     */
    protected Connection getConnection() throws SQLException {
        return jdbcService.getConnection();
    } 
    
    protected Connection getConnection(long timeout) throws SQLException {
        return jdbcService.getConnection(timeout);
    } 

    /**
     * Quiet close helper: null is skipped and an SQLException from close is swallowed. This lets
     * it sit in finally blocks without replacing the exception that is already propagating.
     */
    protected void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ignoreException) {}
        }
    }
    
    protected void close(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ignoreException) {}
        }
    }
    
    /**
     * Same quiet pattern for setMaxRows: if the driver refuses, the statement keeps its previous
     * limit instead of failing the caller.
     */
    protected void setMaxRows(Statement stmt, int maxRows) {
        if (stmt != null) {
            try {
                stmt.setMaxRows(maxRows);
            } catch (SQLException ignoreException) {}
        }
    }

    /**
     * Null-tolerant handback through jdbcService. The retry loops call it on failure paths before
     * the next attempt.
     */
    protected void releaseConnection(Connection connection) throws SQLException {
        if (connection != null) jdbcService.releaseConnection(connection);
    }
    
    /**
     * Null-tolerant. Every retry loop's finally block calls it, so a null reference (from a failed
     * getConnection or a variable the code cleared) has to be harmless.
     */
    protected void freeConnection(Connection connection) throws SQLException {
        if (connection != null) jdbcService.freeConnection(connection);
    }
    
    /**
     * Resolves the handler at each use, so a handler set later takes effect at the next failure.
     */
    protected ExceptionHandler getExceptionHandler() {
        if (exceptionHandler != null) {
            return exceptionHandler;
        }
        return databaseDelegate.getExceptionHandler();
    }
    
    /**
     * Setting null restores the handler supplied by databaseDelegate.
     */
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }   


    public RetryHandler getRetryHandler() {
        return retryHandler;
    }

    /**
     * Takes effect at the next executeQuery attempt, where a refusing handler lowers maxRetries
     * for good.
     */
    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }
    
    /**
     * A null text gives null instead of a ParseException. Otherwise the caller's DateFormat
     * decides both the pattern and the time zone.
     */
    protected Date parseDate(String dateText, DateFormat dateFormat) throws java.text.ParseException {
        if (dateText == null) {
            return null;
        }
        return dateFormat.parse(dateText);
    }

    /**
     * Unlike parseDate, a null text is an error here because a primitive long cannot carry "no
     * date". The ParseException thrown has error offset 0. A successful parse returns epoch
     * milliseconds.
     */
    protected long parseDateToLong(String dateText, DateFormat dateFormat) throws java.text.ParseException {
        if (dateText == null) {
            throw new java.text.ParseException("Null Date Text", 0);
        }
        return dateFormat.parse(dateText).getTime();
    }

    /**
     * Null in, null out. The other two overloads funnel into this one.
     */
    protected String formatDate(Date date, DateFormat dateFormat) {
        if (date == null) {
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * A null boxed time gives null. The primitive overload below has no null case, so 0 formats as
     * the epoch in the DateFormat's time zone.
     */
    protected String formatDate(Long time, DateFormat dateFormat) {
        if (time == null) {
            return null;
        }
        return formatDate(new Date(time), dateFormat);
    }
    
    protected String formatDate(long time, DateFormat dateFormat) {
        return formatDate(new Date(time), dateFormat);
    }

    /**
     * executeUpdate
     */
    @Override
    protected int executeUpdate(JdbcDbOperation dbOperation) throws Exception {
        // Passes false, so a duplicate SQLException gets no special rethrow and goes through the
        // same shutdown check as any other.
        int result = executeUpdate(dbOperation, false);
        return result;
    }

    /**
     * executeUpdate
     */
    protected int executeUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception {
        // Runs dbOperation.executeUpdate on a fresh connection each attempt. An SQLException that
        // databaseDelegate classifies as duplicate is rethrown at once when ignoreDupsException is
        // true. An SQLException is retried only when isNeedShutdownException accepts it and the
        // RETRY_NON_DUP_EXCEPTION_IN_BATCH property allows it; every other SQLException leaves at
        // once. Non-SQL exceptions go to the ExceptionHandler and are rethrown. After the last
        // allowed attempt, the final exception is logged, passed to the ExceptionHandler and
        // thrown.
        int executionAttempts = 0;
        Exception lastException = null;

        // Ensures the detailed exception text is built and logged only once per call, on the first
        // retryable failure.
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;

        // Kept across attempts so that a later success can log which failure it recovered from.
        StringBuffer errorMessage = new StringBuffer();

        do {
            // There is no pause before the first attempt, and each retry waits retryInterval
            // seconds. An InterruptedException from the sleep leaves through the method's throws
            // Exception clause.
            if (executionAttempts > 0) {
                Thread.currentThread();
                Thread.sleep(1000 * retryInterval);
            }

            Connection connection = null;

            try {
                // Each attempt takes a new connection, so the connection from a failed attempt,
                // which was released in the catch block, is not reused.
                connection = getConnection(1000 * retryInterval);
                int result = dbOperation.executeUpdate(connection);
                if (exceptionOccured) {
                    logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;
                // Reports the 1-based attempt number. A success on the sixth try passes 6, which
                // with the default WARN_RETRY_COUNT of 6 can raise the notification.
                generateTooManyRetriesEventIfAppropriate(executionAttempts+1);
                return result;
            } catch (SQLException sqlex) {
                exceptionOccured = true;
                // Checked before the shutdown test, so callers that tolerate duplicates receive
                // the duplicate exception itself, without a retry and before the warning line.
                if (ignoreDupsException && isDuplicateException(sqlex)) {
                    throw sqlex;
                }
                logger.warn("SQLException occurred in RecoverableDAO.executeUpdate() Error Code = " + sqlex.getErrorCode() + " and SQL State = " + sqlex.getSQLState());
                // Only exceptions that databaseDelegate.isNeedShutdownServer accepts are retried.
                // Any other SQLException is rethrown from here without passing through the
                // ExceptionHandler, and the finally block still frees the connection.
                if (!isNeedShutdownException(sqlex)) {
                    throw sqlex;
                }

                if (!exceptionLogged) {
                    try {
                        errorMessage = getExceptionDetails(dbOperation, sqlex, "executeUpdate");
                        logger.warn(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                lastException = sqlex;
                // Released before the next attempt. Because connection is not cleared on this
                // path, the finally block then also runs freeConnection on the same reference.
                releaseConnection(connection);
                // The property is re-read on every retryable failure. When it is "false", the
                // exception is rethrown here without the ExceptionHandler being called.
                getRetryProperty();
                if (!RETRY_NON_DUP_EXCEPTION_IN_BATCH) {
                    throw sqlex;
                }
            }
            catch (Exception ex) {
                releaseConnection(connection);
                getExceptionHandler().execute(ex);
                // Cleared so the finally block does not free the connection that was just
                // released.
                connection = null;
                throw ex;
            } finally {
                freeConnection(connection);
            }
        }
        while (exceptionOccured && (executionAttempts++ < maxRetries));
        // The loop condition uses a post-increment. With maxRetries 3, attempts run with
        // executionAttempts 0, 1, 2 and 3 (four tries in all), and the counter ends at 4, which is
        // the value reported here.
        generateTooManyRetriesEventIfAppropriate(executionAttempts);

        // lastException is set here whenever the loop ended on a failure, because a success always
        // returns from inside the loop.
        if (lastException != null) {
            logger.error("Execute Query was tried for " + this.maxRetries + ". Error :" + lastException.getMessage());
            logger.error(lastException);
            getExceptionHandler().execute(lastException);
            throw lastException;

        }
        return -1;
    }

    /**
     * Single-event lookups bind the event ID to the one "?". The SELECT_ALL_ forms end in "IN "
     * and get "(" + comma-joined IDs + ")" appended by the retrieveAll builders.
     */
    private static final String SELECT_EVENTS_EXT = "SELECT * FROM EVENTS_EXT "
        + "WHERE EVENT_ID = ?";
    /**
     * Key under which EventCacheManager holds the EVENTS_EXT row set, kept apart from the
     * node-type keys used for the statistics tables.
     */
    private static final String EVENTS_EXT = "EVENTS_EXT";

    private static final String SELECT_ALL_EVENTS_EXT = "SELECT * FROM EVENTS_EXT "
        + "WHERE EVENT_ID IN ";

    private static final String SELECT_CE_STAT = "SELECT * FROM V_CE_STATS_LOG "
        + "WHERE EVENT_ID = ? ";

    private static final String SELECT_CX_STAT = "SELECT * FROM CX_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_CX_STAT = "SELECT * FROM CX_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_QF_STAT = "SELECT * FROM QF_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_QF_STAT = "SELECT * FROM QF_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_AF_STAT = "SELECT * FROM AF_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_AF_STAT = "SELECT * FROM AF_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_BP_STAT = "SELECT * FROM BP_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_BP_STAT = "SELECT * FROM BP_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_FG_STAT = "SELECT * FROM FG_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_FG_STAT = "SELECT * FROM FG_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_MQ_STAT = "SELECT * FROM MQ_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_MQ_STAT = "SELECT * FROM MQ_STATS_LOG WHERE EVENT_ID in ";

    private static final String SELECT_CD_STAT = "SELECT * FROM V_CD_STATS_LOG WHERE EVENT_ID = ?";

    private static final String SELECT_ALL_CD_STAT = "SELECT * FROM V_CD_STATS_LOG WHERE EVENT_ID in ";

    /**
     * 3,600,000 ms = 60 * 60 * 1000. The field is protected and not final, so a subclass can
     * change the spacing between notifications.
     */
    protected static long MILLIS_PER_HOUR = 3600000L;
    /**
     * Static, so the one-per-hour limit is shared by every instance loaded by this class. The
     * starting value of 0 lets the first qualifying call fire at once.
     */
    private static long lastTimeWeGeneratedTooManyRetriesEvent = 0L;
    /**
     * Attempt count at which the notification starts. The static block below sets it.
     */
    private static int WARN_RETRY_COUNT = 6;
    
    /**
     * Static initializers run in textual order, so logger and WARN_RETRY_COUNT are already set
     * when this block runs. The property defaults to the text "6". A value under 2 is logged and
     * replaced by 6, and a non-integer is logged and leaves the earlier 6 in place. Examples: "1"
     * gives 6, "10" gives 10, "abc" gives 6.
     */
    static
    {
        String s = System.getProperty("INSERT_EVENT_DB_WARN_RETRY_COUNT", "6");
        try {
            WARN_RETRY_COUNT = Integer.parseInt(s);
            if (WARN_RETRY_COUNT < 2) {
                logger.error("Value specified for INSERT_EVENT_DB_WARN_RETRY_COUNT must be greater than one.  Value found: "+WARN_RETRY_COUNT);
                WARN_RETRY_COUNT = 6;
            }
        } catch (Exception e) {
            logger.error("Value specified for system property INSERT_EVENT_DB_WARN_RETRY_COUNT could not be converted to an integer.  Error: "+e.getMessage());
        }
        logger.info(new StringBuilder().append("Using ").append(WARN_RETRY_COUNT).append(" for ").append("INSERT_EVENT_DB_WARN_RETRY_COUNT").toString());
    }

    /**
     * Sends one SCCNotification with event type "15" and message CCTR134I carrying the attempt
     * count. It fires only when an agent exists, executionAttempts is at least WARN_RETRY_COUNT,
     * and more than an hour has passed since the last one. Example with a count of 6: a call with
     * 5 does nothing, a call with 6 fires, and a call with 9 ten minutes later is suppressed.
     * executeUpdate and executeBatchUpdate call it both on success and after giving up.
     */
    public void generateTooManyRetriesEventIfAppropriate(int executionAttempts)
    {
        if ((SCCAgentContext.getSCCAgent() != null) && (System.currentTimeMillis() - lastTimeWeGeneratedTooManyRetriesEvent > MILLIS_PER_HOUR) && (executionAttempts >= WARN_RETRY_COUNT))
        {
            SCCNotification notif = new SCCNotification(this);
            notif.setDateTime();
            notif.setEventType("15");
            String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
            notif.setNodeId(nodeId);
            notif.setNodeType(NodeTypesCatalog.CC_STR);
            EngineMessage em = new EngineMessage("CCTR134I", executionAttempts + "");

            notif.setMsgId("CCTR134I");
            notif.setShortText(em.getMessage());
            logger.warn(em);
            SCCAgent.getEventBroadCaster().sendNotification(notif);

            // Stamped after sending, so if sendNotification throws, the timer is unchanged and the
            // next qualifying call tries again.
            lastTimeWeGeneratedTooManyRetriesEvent = System.currentTimeMillis();
        }
    }

    /**
     * Runs dbOperation.executeBatchUpdate as one manual transaction per attempt. A
     * BatchUpdateException is retried only when the deciding exception passes
     * isNeedShutdownException and the property allows it. A plain SQLException is retried unless
     * it is a tolerated duplicate. Returns the driver's update counts, or throws the last
     * exception once the retries are used up.
     */
    @Override
    protected int[] executeBatchUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception {
        int executionAttempts = 0;
        Exception lastException = null;
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;

        StringBuffer errorMessage = new StringBuffer();
        do
        {
            if (executionAttempts > 0) {
                Thread.currentThread();
                Thread.sleep(1000 * retryInterval);
            }

            Connection connection = null;
            // Defaults to true for the case where getAutoCommit never ran; the finally block uses
            // it only when a connection was obtained.
            boolean saved = true;
            // Tells the finally block whether to roll back; it is set only after commit returns.
            boolean committed = false;

            try
            {
                connection = getConnection(1000 * retryInterval);
                saved = connection.getAutoCommit();
                // With auto-commit off, the whole batch is one unit: either commit keeps every
                // statement, or the finally block's rollback discards the partial work before the
                // next attempt.
                connection.setAutoCommit(false);
                int[] results = dbOperation.executeBatchUpdate(connection);
                // The commit is inside the try, so a failing commit is caught as a plain
                // SQLException and retried with the batch rolled back.
                connection.commit();
                committed = true;

                if (exceptionOccured) {
                    logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;

                generateTooManyRetriesEventIfAppropriate(executionAttempts+1);

                return results;
            }
            catch (BatchUpdateException batchUpdateSqlex) {
                // Also prints the stack trace to standard error, outside the logger.
                batchUpdateSqlex.printStackTrace();
                // Lets check the updated records count to find the non duplicate exception in a batch insert
                logger.warn("The executeBatchUpdate Batch SQL Exception has Error Code " + batchUpdateSqlex.getErrorCode() + " and SQL State " + batchUpdateSqlex.getSQLState());
                exceptionOccured = true;
                // ucs may be null. Following JDBC, drivers either stop the array at the failing
                // statement or mark that slot Statement.EXECUTE_FAILED.
                int[] ucs = batchUpdateSqlex.getUpdateCounts();
                // Tested on the batch exception itself before its chain, so a duplicate reported
                // there goes straight back to the caller.
                if (ignoreDupsException && isDuplicateException(batchUpdateSqlex)) {
                    throw batchUpdateSqlex;
                }
                SQLException nextException = null;
                // Every pass reads the same getNextException(). The loop therefore leaves
                // nextException as the batch exception's first chained exception when ucs is
                // non-null and non-empty, and null otherwise.
                for (int neCount = 0; (ucs != null) && (neCount < ucs.length); neCount++) {

                    nextException = batchUpdateSqlex.getNextException();// get next exception
                    if (nextException != null) {
                        break;
                    }
                }
                // A duplicate among the nested exceptions is rethrown when duplicates are ignored.
                if (nextException != null && ignoreDupsException && isDuplicateException(nextException)) {
                    logger.warn("Duplicate row exception during a batch insert. " + nextException.getMessage());
                    throw nextException;
                } else if (nextException != null) {
                    if (!isNeedShutdownException(nextException)) {
                        logger.warn("The executeBatchUpdate next SQL Exception has Error Code " + nextException.getErrorCode() + " and SQL State " + nextException.getSQLState());
                        throw nextException;
                    }
                } else if (!isNeedShutdownException(batchUpdateSqlex)) {
                    logger.warn("The executeBatchUpdate original SQL Exception has Error Code " + batchUpdateSqlex.getErrorCode() + " and SQL State " + batchUpdateSqlex.getSQLState());
                    throw batchUpdateSqlex;
                }

                if (!exceptionLogged) {
                    try {
                        // Finds the first slot marked EXECUTE_FAILED. If there is none, ii ends at
                        // ucs.length, or at 0 when ucs is null. Examples: ucs {1, 1,
                        // EXECUTE_FAILED, 1} gives 2, and ucs {1, 1} also gives 2, the index just
                        // past the last count.
                        int ii = 0;
                        while ((ucs != null) && (ii < ucs.length)) {
                            if(ucs[ii] == Statement.EXECUTE_FAILED)
                                break;
                            ii++;
                        }
                        // The failing index selects which batch statement's SQL getExecuteBatchSql
                        // reports.
                        errorMessage = getBactchExceptionDetails(dbOperation, batchUpdateSqlex, ucs, ii);
                        logger.info(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                lastException = batchUpdateSqlex;
                releaseConnection(connection);
                // Retry only if the RETRY_NON_DUP_EXCEPTION_IN_BATCH property allows it.
                getRetryProperty();
                if (!RETRY_NON_DUP_EXCEPTION_IN_BATCH) {
                    throw batchUpdateSqlex;
                }
            }
            catch (SQLException sqlex) {
                // A non-batch SQLException, for example from getConnection, setAutoCommit or
                // commit, is retried without the shutdown check and without the property check.
                // Only a tolerated duplicate leaves at once.
                exceptionOccured = true;

                if(ignoreDupsException && isDuplicateException(sqlex)) {
                    throw sqlex;
                }

                if(!exceptionLogged) {
                    try {
                        errorMessage = getExceptionDetails(dbOperation, sqlex, "executeBatchUpdate");
                        logger.info(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }

                lastException = sqlex;
                releaseConnection(connection);
            }
            catch (Exception ex) {
                // Non-SQL failures are logged together with the delegate and handler, passed to
                // the ExceptionHandler and rethrown without a retry.
                logger.error("RecoverableDAO.executeBatchUpdate() got a non SQLException: " + ex.getMessage() + ", databaseDelegate: " + databaseDelegate + ", exceptionHandler: " + exceptionHandler, ex);
                releaseConnection(connection);
                getExceptionHandler().execute(ex);
                throw ex;
            } finally {
                // Runs on every exit, including the return after success. In that case committed
                // is true, so only auto-commit is restored.
                if ( connection != null ) {
                    if (!committed) {
                        try {
                            connection.rollback();
                        } catch (Throwable e) {
                            logger.warn("Exception while rolling back the batch. Message:" + e.getMessage());
                        }
                    }
                    try{
                        // Puts auto-commit back to the value read at the start of the attempt,
                        // before the connection is handed back to jdbcService.
                        connection.setAutoCommit(saved);
                    } catch(Throwable e){
                        logger.warn("Exception while setting the Auto commit level back to original setting. Message:"+ e.getMessage());
                    }
                }
                freeConnection(connection);
                // Cleared for the next pass; every attempt takes a new connection.
                connection = null;
            }
        }
        while (exceptionOccured && (executionAttempts++ < maxRetries));
        // Counts the same way as executeUpdate: maxRetries 2 means three attempts and a report of
        // 3.
        generateTooManyRetriesEventIfAppropriate(executionAttempts);

        if (lastException != null) {
            logger.error("Execute Query was tried for " + this.maxRetries + ". Error :" + lastException.getMessage());
            logger.error(lastException);
            getExceptionHandler().execute(lastException);
            throw lastException;
        }
        return new int[] { -1 };
    }

    /**
     * Builds the multi-line log text for a failed batch: message, SQL state, error code, the
     * update counts from Arrays.toString ("null" for a null array), the failing index, and the SQL
     * that getExecuteBatchSql returns for that index, followed by the chained exceptions.
     */
    private StringBuffer getBactchExceptionDetails(JdbcDbOperation dbOperation, BatchUpdateException batchUpdateSqlex, int[] ucs, int failedStatement) {
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- executeBatchUpdate() - Exception Info - Begin -------->");
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Exception msg : " + batchUpdateSqlex.getMessage());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL State : " + batchUpdateSqlex.getSQLState());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Error Code : " + batchUpdateSqlex.getErrorCode());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Update Counts : " + Arrays.toString(ucs));
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Failed statement at index : " + failedStatement);
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL cmd :" + dbOperation.getExecuteBatchSql(failedStatement));
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- executeBatchUpdate() - Exception Info - End --------->");
        buf.append(Constants.LINE_SEP);
        // The walk starts at the batch exception itself, so the first getNextException in the loop
        // yields link 1.
        SQLException nextException=batchUpdateSqlex;
        try{
            // Lines are numbered 1 to ucs.length, and each holds the next exception of the
            // chain. Nothing is added when ucs is null or there is no chained exception, and a
            // failure while reading is only logged.
            for (int neCount = 1; (ucs != null) && (neCount <= ucs.length); neCount++) {
                nextException=nextException.getNextException();
                if(nextException != null){
                    buf.append("Nested SQL exception[" + neCount + "]:" );
                    buf.append(" Message: " + nextException.getMessage());
                    buf.append(" SQLSTATE: " + nextException.getSQLState());
                    buf.append(" Error code: " + nextException.getErrorCode());
                    buf.append(Constants.LINE_SEP);
                }
            }
        } catch (Throwable t) {
            logger.warn("Exception while trying to getNextException : "+t.getMessage() );
        }
        return buf;
    }

    /**
     * Builds the log text for a non-batch failure: the SQL line from getExecuteUpdateSql, then
     * message, state and code for every link of the getNextException chain. executeQuery and
     * executeBatchUpdate use it too, so the SQL line always shows getExecuteUpdateSql, whichever
     * method failed.
     */
    private StringBuffer getExceptionDetails(JdbcDbOperation dbOperation, SQLException sqlex, String methodName) {
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- " + methodName + " - Exception Info - Begin -------->");
        buf.append(methodName + " - SQL cmd :" + dbOperation.getExecuteUpdateSql());
        while (sqlex != null) {
            buf.append(Constants.LINE_SEP);
            buf.append(methodName + " - SQL Exception msg : " + sqlex.getMessage());
            buf.append(Constants.LINE_SEP);
            buf.append(methodName + " - SQL State : " + sqlex.getSQLState());
            buf.append(Constants.LINE_SEP);
            buf.append(methodName + " - SQL Error Code : " + sqlex.getErrorCode());
            sqlex = sqlex.getNextException();
        }
        buf.append(Constants.LINE_SEP);
        buf.append("<-----------------" + methodName + " - Exception Info - End --------->");
        buf.append(Constants.LINE_SEP);
        return buf;
    }

    /**
     * executeQuery
     */
    @Override
    protected Object executeQuery(JdbcDbOperation dbOperation) throws Exception {
        // Runs dbOperation.executeQuery with the connection switched to READ_COMMITTED and
        // restored afterwards. It retries on every SQLException, with no duplicate or shutdown
        // classification, up to maxRetries more times. Non-SQL exceptions go to the
        // ExceptionHandler and are rethrown at once. Returns the successful attempt's result;
        // after the last failure it logs the timing and hands the exception to the
        // ExceptionHandler before throwing it. This loop does not call
        // generateTooManyRetriesEventIfAppropriate.
        int executionAttempts = 0;
        Object results = null;
        Exception lastException = null;
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;
        StringBuffer errorMessage = new StringBuffer();
        // Starts at READ_COMMITTED so the finally block has a value even if setupDbConnection
        // never ran. After that it holds the level to restore.
        int oldIsolation = java.sql.Connection.TRANSACTION_READ_COMMITTED;
        long start = System.currentTimeMillis();
        long end = 0;
        do {
            if (executionAttempts > 0) {
                // start is taken again before the first retry's sleep, so when a retry happens the
                // duration logged at the end runs from the first retry, not from the first attempt.
                if (executionAttempts == 1) {
                    start = System.currentTimeMillis();
                }
                Thread.currentThread();
                Thread.sleep(1000 * retryInterval);
                logger.info("Retrying for another time to execute query.");
            }
            // The maxRetries field itself is overwritten. Once a RetryHandler refuses retries,
            // every later executeQuery, executeUpdate and executeBatchUpdate on this instance
            // stops after two attempts, since the post-increment test allows one retry.
            if (getRetryHandler() != null && !getRetryHandler().isRetry()) {
                maxRetries = 1;
            }            
            Connection connection = null;

            try {
                connection = getConnection(1000 * retryInterval);
                // Returns the connection's previous level for the finally block to restore. For
                // the database types that setupDbConnection skips, it hands READ_COMMITTED back
                // unchanged, and the restore is skipped too.
                oldIsolation = setupDbConnection(connection, java.sql.Connection.TRANSACTION_READ_COMMITTED);
                results = dbOperation.executeQuery(connection);
                if (exceptionOccured) {
                    logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;
            } catch (SQLException sqlex) {
                exceptionOccured = true;
                lastException = sqlex;
                if (!exceptionLogged) {
                    try {
                        errorMessage = getExceptionDetails(dbOperation, sqlex, "executeQuery");
                        logger.info(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                releaseConnection(connection);
            } catch (Exception ex) {
                logger.info("executeQuery(): Releasing connection after exception.");
                releaseConnection(connection);
                getExceptionHandler().execute(ex);
                throw ex;
            } finally {
                try {
                    // Restores only on a connection that is still open. Any SQLException here
                    // propagates after the nested finally has freed the connection.
                    if (connection != null && !connection.isClosed()) setupDbConnection(connection, oldIsolation);
                } catch (java.sql.SQLException sqle) {
                    throw sqle;
                } finally {
                    try {
                        // freeConnection sits in a nested finally so it runs even if the isolation
                        // restore throws, and a failure of its own is only logged.
                        freeConnection(connection);
                    } catch (Throwable t) {
                        logger.warn("Exception while free connection", t);
                    }
                }
            }
        } while (exceptionOccured && (executionAttempts++ < maxRetries));
        if (lastException != null) {
            end = System.currentTimeMillis();
            // diff is whole seconds, truncated: 2,999 ms gives 2.
            long diffMillis = (end - start);
            long diff = diffMillis / 1000;
            logger.info("Query execution started at " + new Date(start) + " and ended at " + new Date(end));
            logger.error("The query was executed " + this.maxRetries + " times for " + diff + " seconds. However, the engine did not succeed in performing the database operation, because of the following. Error :"
                    + lastException.getMessage());
            logger.error(lastException);
            getExceptionHandler().execute(lastException);
            throw lastException;
        }
        // On success this is the operation's return value, which may be null; the statistics
        // commands below always return null.
        return results;
    }

    /**
     * isRecoverableException
     */
    protected boolean isRecoverableException(SQLException sqle) {
        // These four predicates forward to databaseDelegate. isNeedShutdownException maps to its
        // isNeedShutdownServer method.
        return databaseDelegate.isRecoverableException(sqle);
    }

    /**
     * isIgnoredException
     */
    protected boolean isIgnoredException(SQLException sqle) {
        return databaseDelegate.isIgnoredException(sqle);
    }

    public boolean isDuplicateException(SQLException sqle) {
        return databaseDelegate.isDuplicateException(sqle);
    }

    public boolean isNeedShutdownException(SQLException sqle) {
        return databaseDelegate.isNeedShutdownServer(sqle);
    }

    /**
     * Maps a missing value to -1 for a column held as a plain long, and retrieveNullForMSSQL
     * reverses it. Round trips: null -> -1 -> null and 42 -> 42 -> 42, but 0 -> 0 -> null, because
     * every value <= 0 reads back as null.
     */
    protected long convertNullForMSSQL(Long val) {
        return val == null ? -1 : val;
    }

    protected Long retrieveNullForMSSQL(long val) {
        return val <= 0 ? null : new Long(val);
    }
    
    /**
     * Sets the connection's transaction isolation when the driver supports the requested level,
     * and returns the level the connection had before. For a null connection, or a type accepted
     * by JdbcConfiguration.isDB2, isDB2zOS or isDerby, it does nothing and returns isolationLevel
     * itself. Every failure inside the try is logged and swallowed. Example: a connection at
     * SERIALIZABLE asked for READ_COMMITTED is switched, and SERIALIZABLE is returned.
     */
    private int setupDbConnection(Connection conn, int isolationLevel) throws SQLException {
        int oldLevel = isolationLevel;
        String dbType = jdbcService.getJdbcConfig().getDbType();
        if (conn == null || JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDerby(dbType)) {
            return oldLevel;
        }
        try {
            DatabaseMetaData md = conn.getMetaData();
            // Read before any change so the return value is the original level. If this read
            // throws, the requested level is returned instead.
            oldLevel = conn.getTransactionIsolation();
            // Switches only when the metadata reports support and the level actually differs, so a
            // connection already at the wanted level is left alone.
            if (md != null && md.supportsTransactionIsolationLevel(isolationLevel)) {
                if (oldLevel != isolationLevel) {
                    try {
                        conn.setTransactionIsolation(isolationLevel);
                    } catch (java.sql.SQLException sqle) {
                        logger.warn("Getting exception ...",sqle);
                        logger.debug("setupDbConnection().Warning: Got an exception while trying to setup Isolation Level. Message:"+ sqle.getMessage());
                        // Setting the Transaction isolation fails with SQL Exception if there is an open transaction.
                        // Hence, we should commit the transaction if there is one.
                        // We should not do that in the finally block(like others: setup.setAutoCommit, isolation etc.)
                        // because, the code that executes query, should do a commit on their own.
                        // Maintanace of Database resource level clean up is done along by the methods that inturn calls this method.
                        try {
                            conn.commit();
                        } catch (Throwable t) {
                            logger.warn("setupDbConnection():Warning:"+ t.getMessage());
                        }
                        // This second attempt after the commit has no guard of its own. Its
                        // failure reaches the outer catch, is logged there, and the level read
                        // earlier is still returned.
                        conn.setTransactionIsolation(isolationLevel);
                    }
                }
            }
        } catch (Throwable t) {
            logger.warn("Exception while setting transaction isolation", t);
        }
        return oldLevel;
    }
    
    
    /**
     * Binds the date as text formatted by SCCNotification.getDateFormat(), or SQL NULL when its
     * time is exactly 0 ms. date itself must not be null.
     */
    protected void setDateTimeParmValue(PreparedStatement pstmt, int index, Date date) throws java.sql.SQLException {
         if (date.getTime() != 0L) {
             pstmt.setString(index, SCCNotification.getDateFormat().format(date));
         } else {
             pstmt.setString(index, (String) null);
         }
     }     

    /**
     * For a select on EVENTS that includes XML_STRING, adds every EVENTS
     * column that the select does not already contain.
     */
    public static String addAdditionalCriteria(String query)
    {
       //If it's from events and contains xml_string
        if((query != null) && query.toUpperCase().contains(" EVENTS") && selectContainsColumn(query, "XML_STRING")) {
            //append fields to select
            query = updateQueryToSelect(query, "USER_DATA_1");
            // Each call inserts ", EVENTS.<column>" just before " FROM " when the select list
            // lacks that column, so the added columns appear in call order. Example: "SELECT
            // XML_STRING FROM EVENTS WHERE ..." after USER_DATA_1 and USER_DATA_2 becomes "SELECT
            // XML_STRING, EVENTS.USER_DATA_1, EVENTS.USER_DATA_2 FROM EVENTS WHERE ...". The list
            // covers every EVENTS column that addColumnDataToXml reads. A lower-case " from "
            // makes selectContainsColumn see an empty select list, so such a query comes back
            // unchanged.
            query = updateQueryToSelect(query, "USER_DATA_2");
            query = updateQueryToSelect(query, "USER_DATA_3");
            query = updateQueryToSelect(query, "USER_DATA_4");
            query = updateQueryToSelect(query, "SERVER_DATA_1");
            query = updateQueryToSelect(query, "SERVER_DATA_2");
            query = updateQueryToSelect(query, "SERVER_DATA_3");
            query = updateQueryToSelect(query, "SERVER_DATA_4");
            query = updateQueryToSelect(query, "SERVER_DATA_5");
            query = updateQueryToSelect(query, "SERVER_DATA_6");
            query = updateQueryToSelect(query, "SERVER_DATA_7");
            query = updateQueryToSelect(query, "SERVER_DATA_8");
            query = updateQueryToSelect(query, "SERVER_DATA_9");
            query = updateQueryToSelect(query, "SERVER_DATA_10");
            query = updateQueryToSelect(query, "ACTION_ID");
            query = updateQueryToSelect(query, "ACTIONS_COMPLETED");
            query = updateQueryToSelect(query, "ALERT");
            query = updateQueryToSelect(query, "DATE_TIME");
            query = updateQueryToSelect(query, "DEST_FILE");
            query = updateQueryToSelect(query, "EMAIL_FLAG");
            query = updateQueryToSelect(query, "EVENT_ID");
            query = updateQueryToSelect(query, "EVENT_TYPE");
            query = updateQueryToSelect(query, "FILE_SIZE");
            query = updateQueryToSelect(query, "FROM_NODE");
            query = updateQueryToSelect(query, "MSG_ID");
            query = updateQueryToSelect(query, "NODE_ID");
            query = updateQueryToSelect(query, "NODE_NAME");
            query = updateQueryToSelect(query, "NODE_TYPE");
            query = updateQueryToSelect(query, "ORIG_NODE");
            query = updateQueryToSelect(query, "PERCENT_COMPLETE");
            query = updateQueryToSelect(query, "PROC_ID");
            query = updateQueryToSelect(query, "PROC_NAME");
            query = updateQueryToSelect(query, "REMOTE_NODE");
            query = updateQueryToSelect(query, "RET_CODE");
            query = updateQueryToSelect(query, "RULE_ID");
            query = updateQueryToSelect(query, "RULE_INSTANCE_ID");
            query = updateQueryToSelect(query, "SEQ_NUM");
            query = updateQueryToSelect(query, "SHORT_MSG");
            query = updateQueryToSelect(query, "SLC_FLAG");
            query = updateQueryToSelect(query, "SLC_ID");
            query = updateQueryToSelect(query, "SLC_INSTANCE_ID");
            query = updateQueryToSelect(query, "SLC_SOURCE_1");
            query = updateQueryToSelect(query, "SLC_SOURCE_2");
            query = updateQueryToSelect(query, "SLC_SRC_EVENT_ID");
            query = updateQueryToSelect(query, "SOURCE_FILE");
            query = updateQueryToSelect(query, "STEP_NAME");
            query = updateQueryToSelect(query, "SUBMITTER");
            query = updateQueryToSelect(query, "TRAP_FLAG");
            query = updateQueryToSelect(query, "USER_OP_FLAG");
            query = updateQueryToSelect(query, "XFER");
            query = updateQueryToSelect(query, "COMPONENT_ID");
            query = updateQueryToSelect(query, "XFER_DIRECTION");
        }
        
        return query;
    }
    
    /**
     * 
     * Used to add a column to the select.
     */
    protected static String updateQueryToSelect(String query, String column)
    {
        // String.replace changes every occurrence of " FROM ", so the query should hold exactly
        // one upper-case " FROM ", the one that ends the select list. A query without one comes
        // back unchanged.
        if(!selectContainsColumn(query, column)) {
            query = query.replace(" FROM ", ", EVENTS." + column + " FROM ");
        }
        return query;
    }
    
    /*
     * Used to check if a column is already in the select.
     */
    protected static boolean selectContainsColumn(String query, String column)
    {
        // Null or empty arguments count as "not present".
        if ((query == null) || (query.length() == 0) || (column == null) || (column.length() == 0)) {
            return false;
        }
        
        // Keeps everything up to and including the space before FROM, so the last select item is
        // still followed by a space and matches "column ". Example: "SELECT A, XML_STRING FROM T"
        // gives "SELECT A, XML_STRING ", which contains "XML_STRING ". Without " FROM ", indexOf
        // returns -1, the prefix is empty and the answer is false. The test is a plain substring
        // match, so qualified names like EVENTS.XML_STRING also count.
        String select = query.toUpperCase().substring(0, (query.indexOf(" FROM ") + 1));
        
        return (select.contains(column + " ") || select.contains(column + ","));
    }
    
    /**
     * Joins the IDs with commas and no spaces or quotes; for example ["7", "8", "9"] gives
     * "7,8,9". An empty list gives "", leaving the query ending in "IN ()".
     */
    private String convertEventIDsToStr(ArrayList<String> eventIds)
    {
        StringBuilder sb = new StringBuilder();
        
        for(int i = 0; i < eventIds.size(); i++) {
            sb.append(eventIds.get(i));
            if(i != (eventIds.size() - 1)) sb.append(",");
        }
        
        return sb.toString();
    }
    
    /**
     * addColumnDataToXml
     * @throws java.sql.SQLException 
     */
    protected String addColumnDataToXml(ResultSet rs, String oldXml) throws java.sql.SQLException {
        // Builds the full event XML for one EVENTS row. The old XML_STRING up to </event> is kept,
        // one element is appended per non-blank EVENTS column, node-type statistics follow, and
        // then </event>. If a dvg element is present, EVENTS_EXT rows are merged in with a further
        // query. This overload queries once per lookup. SQLExceptions are logged and rethrown;
        // every other failure is wrapped in a RuntimeException.
        StringBuilder newXml = null;
        try {
            if (rs == null) {
                return oldXml;
            }

            //If the Old Xml is empty the create one
            if (oldXml == null || (oldXml.length() == 0)) {
                // Starting from "<event></event>" gives an endIndex of 7, so the new XML begins
                // with "<event>".
                oldXml = "<event></event>";
            }

            //If it is already contains the date time then use the old one.
            if (oldXml.indexOf(X_DATE_TIME) > 0)
                return oldXml;

            //Get the Index of the </Event> this is used to update the xml inside it
            int endIndex = oldXml.indexOf("</event>");
            // Everything before </event> is kept, and the closing tag is appended again at the
            // end. Example: "<event><dvg>G1</dvg></event>" keeps "<event><dvg>G1</dvg>". A missing
            // closing tag, or one at index 0, drops the old content and starts a bare "<event>".
            if (endIndex > 0) {
                newXml = new StringBuilder(oldXml.substring(0, endIndex));
            }
            else {//Problem with the corruption of XML_STRING, if created.
            	logger.warn("Invalid Event XML_STRING detected.  Event ID: "+rs.getString("EVENT_ID")+", XML_STRING = " +oldXml);
                newXml = new StringBuilder("<event>");
            }

            // Copy User Data, Server Meta Data, IDs and Flags from the Events Table

            //<--- User Data
            newXml.append(getXmlElement("userData1",rs.getString("USER_DATA_1")));
            newXml.append(getXmlElement("userData2",rs.getString("USER_DATA_2")));
            newXml.append(getXmlElement("userData3",rs.getString("USER_DATA_3")));
            newXml.append(getXmlElement("userData4",rs.getString("USER_DATA_4")));
            //User Data --->

            //<--- server Meta Data
            newXml.append(getXmlElement("serverMetaData1",rs.getString("SERVER_DATA_1")));
            newXml.append(getXmlElement("serverMetaData2",rs.getString("SERVER_DATA_2")));
            newXml.append(getXmlElement("serverMetaData3",rs.getString("SERVER_DATA_3")));
            newXml.append(getXmlElement("serverMetaData4",rs.getString("SERVER_DATA_4")));
            newXml.append(getXmlElement("serverMetaData5",rs.getString("SERVER_DATA_5")));
            newXml.append(getXmlElement("serverMetaData6",rs.getString("SERVER_DATA_6")));
            newXml.append(getXmlElement("serverMetaData7",rs.getString("SERVER_DATA_7")));
            newXml.append(getXmlElement("serverMetaData8",rs.getString("SERVER_DATA_8")));
            newXml.append(getXmlElement("serverMetaData9",rs.getString("SERVER_DATA_9")));
            newXml.append(getXmlElement("serverMetaData10",rs.getString("SERVER_DATA_10")));
            //server Meta Data --->

            //<--- IDs and Flags
            String ruleID = rs.getString("RULE_ID");
            String actionID = rs.getString("ACTION_ID");
            String ruleInstanceID = rs.getString("RULE_INSTANCE_ID");
            String emailFlag = rs.getString("EMAIL_FLAG");
            String trapFlag = rs.getString("TRAP_FLAG");
            String userOpFlag = rs.getString("USER_OP_FLAG");
            String alert=rs.getString("ALERT");
            // JDBC getLong returns 0 for SQL NULL, so a NULL ACTIONS_COMPLETED and a stored 0 both
            // become the text "0". Other values are epoch milliseconds formatted in UTC.
            Long date=rs.getLong("ACTIONS_COMPLETED");
            String actionsCompleted = convertCompletedTimeToDateString(date);

            newXml.append(getXmlElement("actionsFlag",actionsCompleted));
            newXml.append(getXmlElement("actionId", actionID));
            newXml.append(getXmlElement("alert",alert));
            //IDs and Flags --->

            //<--- All Data
            String dateTime = rs.getString("DATE_TIME");
            newXml.append(getXmlElement("dateTime",dateTime));
            newXml.append(getXmlElement("destFile", rs.getString("DEST_FILE")));
            newXml.append(getXmlElement("eMailFlag", emailFlag));
            String eventID = rs.getString("EVENT_ID");
            newXml.append(getXmlElement("eventId",eventID));

            Integer eventType = null;
            // JDBC getInt returns 0 for SQL NULL, so a NULL event type is written as
            // <eventType>0</eventType>.
            eventType = rs.getInt("EVENT_TYPE");
            newXml.append(getXmlElement("eventType", eventType == null ? null : eventType.toString()));
            newXml.append(getXmlElement("fileSize", rs.getString("FILE_SIZE")));
            newXml.append(getXmlElement("fromNode", rs.getString("FROM_NODE")));
            newXml.append(getXmlElement("messageId",rs.getString("MSG_ID")));
            String nodeID = rs.getString("NODE_ID");
            newXml.append(getXmlElement("nodeId",nodeID));
            String nodeType = rs.getString("NODE_TYPE");
            newXml.append(getXmlElement("nodeType", nodeType));
            newXml.append(getXmlElement("origNode", rs.getString("ORIG_NODE")));

            newXml.append(getXmlElement("percentComplete",rs.getString("PERCENT_COMPLETE")));
            String processID = rs.getString("PROC_ID");
            String processName = rs.getString("PROC_NAME");
            newXml.append(getXmlElement("processId",processID));
            newXml.append(getXmlElement("processName",processName));
            newXml.append(getXmlElement("remoteNode", rs.getString("REMOTE_NODE")));
            newXml.append(getXmlElement("returnCode",rs.getString("RET_CODE")));

            newXml.append(getXmlElement("ruleId", ruleID));
            newXml.append(getXmlElement("ruleInstanceId", ruleInstanceID));

            newXml.append(getXmlElement("seqNum", rs.getString("SEQ_NUM")));
            newXml.append(getXmlElement("shortText", rs.getString("SHORT_MSG")));

            newXml.append(getXmlElement("slaFlag",rs.getString("SLC_FLAG")));
            newXml.append(getXmlElement("slcId",rs.getString("SLC_ID")));
            newXml.append(getXmlElement("slcInstanceId",rs.getString("SLC_INSTANCE_ID")));
            newXml.append(getXmlElement("slcSource1",rs.getString("SLC_SOURCE_1")));
            newXml.append(getXmlElement("slcSource2",rs.getString("SLC_SOURCE_2")));
            newXml.append(getXmlElement("slcSourceEventId",rs.getString("SLC_SRC_EVENT_ID")));

            newXml.append(getXmlElement("sourceFile",rs.getString("SOURCE_FILE")));
            newXml.append(getXmlElement("stepName",rs.getString("STEP_NAME")));
            newXml.append(getXmlElement("submitterId", rs.getString("SUBMITTER")));
            newXml.append(getXmlElement("trapFlag", trapFlag));
            newXml.append(getXmlElement("userOpFlag", userOpFlag));
            newXml.append(getXmlElement("xfer", rs.getString("XFER")));
            newXml.append(getXmlElement("componentId", rs.getString("COMPONENT_ID")));
            //All Data --->

            if (eventType == null) {  // no record, database error?
            	logger.error("Invalid event detected in database.  No event type.  : " + newXml);
            	eventType = 0;
            }
            
            // Statistics are chosen by comparing NODE_TYPE with the NodeTypesCatalog constants; a
            // null or unmatched node type gets none. Each branch appends to newXml in place
            // through its own executeQuery, which applies that method's retry rules.
            if (nodeType != null) {
            	if (nodeType.equals(NodeTypesCatalog.CD_STR)) {
                	addConnectDirectColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.CE_STR)) {
                    addConnectEnterpriseColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.CX_STR)) {
                    addConnectExpressColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.ADHOC_STR)) {
                    addQuickFileColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.GIS_STR)) {
                    addGISColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.MQMFT_STR)) {
                	addMQMFTColumnDataToXml(eventType, newXml, eventID);
                } 
            }
            
            // The closing tag goes after the statistics so that those elements land inside the
            // event element.
            newXml.append("</event>");
            String xmlString = newXml.toString();

            // When the built XML has no dvg element anywhere, the EVENTS_EXT lookup is skipped.
            if( newXml.indexOf("<dvg>") == -1 )
                return xmlString;

            // Passes the EVENTS values of the fields that EVENTS_EXT rows extend; those values
            // seed the "|"-joined lists there.
            return addDvgColumnDataToXml(xmlString, eventID, ruleID, actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
        } catch (java.sql.SQLException sql) {
            logger.error(sql);
            throw sql;
        } catch (Throwable t) {
            // Every non-SQL failure is wrapped in a RuntimeException, whatever its cause, even
            // though the log text mentions only the event type.
            logger.warn("Event Type not in the result set.", t);
            throw new RuntimeException(t);
        }
    }
    
    /**
     * addColumnDataToXml
     * @throws java.sql.SQLException 
     */
    public String addColumnDataToXml(ResultSet rs, String oldXml, EventCacheManager ecm) throws java.sql.SQLException {
        // Same assembly as the overload above, but the statistics and EVENTS_EXT lookups go
        // through ecm, which loads each side table once for all its events and then serves rows
        // per event ID. The CE_STR branch is the exception: it has no cached variant and still
        // queries once per event.
        StringBuilder newXml = null;
        try {
            if (rs == null) {
                return oldXml;
            }

            //If the Old Xml is empty the create one
            if (oldXml == null || (oldXml.length() == 0)) {
                oldXml = "<event></event>";
            }

            //If it is already contains the date time then use the old one.
            if (oldXml.indexOf(X_DATE_TIME) > 0)
                return oldXml;

            //Get the Index of the </Event> this is used to update the xml inside it
            int endIndex = oldXml.indexOf("</event>");
            if (endIndex > 0) {
                newXml = new StringBuilder(oldXml.substring(0, endIndex));
            }
            else {//Problem with the corruption of XML_STRING, if created.
                logger.warn("Invalid Event XML_STRING detected.  Event ID: "+rs.getString("EVENT_ID")+", XML_STRING = " +oldXml);
                newXml = new StringBuilder("<event>");
            }

            // Copy User Data, Server Meta Data, IDs and Flags from the Events Table

            //<--- User Data
            newXml.append(getXmlElement("userData1",rs.getString("USER_DATA_1")));
            newXml.append(getXmlElement("userData2",rs.getString("USER_DATA_2")));
            newXml.append(getXmlElement("userData3",rs.getString("USER_DATA_3")));
            newXml.append(getXmlElement("userData4",rs.getString("USER_DATA_4")));
            //User Data --->

            //<--- server Meta Data
            newXml.append(getXmlElement("serverMetaData1",rs.getString("SERVER_DATA_1")));
            newXml.append(getXmlElement("serverMetaData2",rs.getString("SERVER_DATA_2")));
            newXml.append(getXmlElement("serverMetaData3",rs.getString("SERVER_DATA_3")));
            newXml.append(getXmlElement("serverMetaData4",rs.getString("SERVER_DATA_4")));
            newXml.append(getXmlElement("serverMetaData5",rs.getString("SERVER_DATA_5")));
            newXml.append(getXmlElement("serverMetaData6",rs.getString("SERVER_DATA_6")));
            newXml.append(getXmlElement("serverMetaData7",rs.getString("SERVER_DATA_7")));
            newXml.append(getXmlElement("serverMetaData8",rs.getString("SERVER_DATA_8")));
            newXml.append(getXmlElement("serverMetaData9",rs.getString("SERVER_DATA_9")));
            newXml.append(getXmlElement("serverMetaData10",rs.getString("SERVER_DATA_10")));
            //server Meta Data --->

            //<--- IDs and Flags
            String ruleID = rs.getString("RULE_ID");
            String actionID = rs.getString("ACTION_ID");
            String ruleInstanceID = rs.getString("RULE_INSTANCE_ID");
            String emailFlag = rs.getString("EMAIL_FLAG");
            String trapFlag = rs.getString("TRAP_FLAG");
            String userOpFlag = rs.getString("USER_OP_FLAG");
            String alert=rs.getString("ALERT");
            // Same ACTIONS_COMPLETED handling as above: NULL and 0 both give "0".
            Long date=rs.getLong("ACTIONS_COMPLETED");
            String actionsCompleted = convertCompletedTimeToDateString(date);
            newXml.append(getXmlElement("actionsFlag",actionsCompleted));
            newXml.append(getXmlElement("actionId", actionID));
            newXml.append(getXmlElement("alert",alert));
            //IDs and Flags --->

            //<--- All Data
            String dateTime = rs.getString("DATE_TIME");
            newXml.append(getXmlElement("dateTime",dateTime));
            newXml.append(getXmlElement("destFile", rs.getString("DEST_FILE")));
            newXml.append(getXmlElement("eMailFlag", emailFlag));
            String eventID = rs.getString("EVENT_ID");
            newXml.append(getXmlElement("eventId",eventID));

            Integer eventType = null;
            eventType = rs.getInt("EVENT_TYPE");
            newXml.append(getXmlElement("eventType", eventType == null ? null : eventType.toString()));
            newXml.append(getXmlElement("fileSize", rs.getString("FILE_SIZE")));
            newXml.append(getXmlElement("fromNode", rs.getString("FROM_NODE")));
            newXml.append(getXmlElement("messageId",rs.getString("MSG_ID")));
            String nodeID = rs.getString("NODE_ID");
            newXml.append(getXmlElement("nodeId",nodeID));
            String nodeType = rs.getString("NODE_TYPE");
            newXml.append(getXmlElement("nodeType", nodeType));
            newXml.append(getXmlElement("origNode", rs.getString("ORIG_NODE")));

            newXml.append(getXmlElement("percentComplete",rs.getString("PERCENT_COMPLETE")));
            String processID = rs.getString("PROC_ID");
            String processName = rs.getString("PROC_NAME");
            newXml.append(getXmlElement("processId",processID));
            newXml.append(getXmlElement("processName",processName));
            newXml.append(getXmlElement("remoteNode", rs.getString("REMOTE_NODE")));
            newXml.append(getXmlElement("returnCode",rs.getString("RET_CODE")));

            newXml.append(getXmlElement("ruleId", ruleID));
            newXml.append(getXmlElement("ruleInstanceId", ruleInstanceID));

            newXml.append(getXmlElement("seqNum", rs.getString("SEQ_NUM")));
            newXml.append(getXmlElement("shortText", rs.getString("SHORT_MSG")));

            newXml.append(getXmlElement("slaFlag",rs.getString("SLC_FLAG")));
            newXml.append(getXmlElement("slcId",rs.getString("SLC_ID")));
            newXml.append(getXmlElement("slcInstanceId",rs.getString("SLC_INSTANCE_ID")));
            newXml.append(getXmlElement("slcSource1",rs.getString("SLC_SOURCE_1")));
            newXml.append(getXmlElement("slcSource2",rs.getString("SLC_SOURCE_2")));
            newXml.append(getXmlElement("slcSourceEventId",rs.getString("SLC_SRC_EVENT_ID")));

            newXml.append(getXmlElement("sourceFile",rs.getString("SOURCE_FILE")));
            newXml.append(getXmlElement("stepName",rs.getString("STEP_NAME")));
            newXml.append(getXmlElement("submitterId", rs.getString("SUBMITTER")));
            newXml.append(getXmlElement("trapFlag", trapFlag));
            newXml.append(getXmlElement("userOpFlag", userOpFlag));
            newXml.append(getXmlElement("xfer", rs.getString("XFER")));
            newXml.append(getXmlElement("componentId", rs.getString("COMPONENT_ID")));
            //All Data --->

            if (eventType == null) {  // no record, database error?
                logger.error("Invalid event detected in database.  No event type.  : " + newXml);
                eventType = 0;
            }
            
            // The ecm variants receive nodeType as their cache key.
            if (nodeType != null) {
                if (nodeType.equals(NodeTypesCatalog.CD_STR)) {
                    addConnectDirectColumnDataToXml(eventType, newXml, eventID, nodeType,ecm);
                } else if (nodeType.equals(NodeTypesCatalog.CE_STR)) {
                    addConnectEnterpriseColumnDataToXml(eventType, newXml, eventID);
                } else if (nodeType.equals(NodeTypesCatalog.CX_STR)) {
                    addConnectExpressColumnDataToXml(eventType, newXml, eventID,nodeType,ecm);
                } else if (nodeType.equals(NodeTypesCatalog.ADHOC_STR)) {
                    addQuickFileColumnDataToXml(eventType, newXml, eventID,nodeType,ecm);
                } else if (nodeType.equals(NodeTypesCatalog.GIS_STR)) {
                    addGISColumnDataToXml(eventType, newXml, eventID,nodeType,ecm);
                } else if (nodeType.equals(NodeTypesCatalog.MQMFT_STR)) {
                    addMQMFTColumnDataToXml(eventType, newXml, eventID,nodeType,ecm);
                } 
            }
            
            newXml.append("</event>");
            String xmlString = newXml.toString();

            if( newXml.indexOf("<dvg>") == -1 ) return xmlString;
            
            // Reads the EVENTS_EXT rows cached in ecm under the EVENTS_EXT key.
            return addDvgColumnDataToXml(xmlString, eventID, ruleID, actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert,ecm);
            
        } catch (java.sql.SQLException sql) {
            logger.error(sql);
            throw sql;
        } catch (Throwable t) {
            logger.warn("Event Type not in the result set.", t);
            throw new RuntimeException(t);
        }
    }

    /**
     * addDataToCCNotification
     * @throws java.sql.SQLException 
     */
    protected SCCNotification addDataToCCNotification(ResultSet rs, SCCNotification notif) throws java.sql.SQLException {
        // Copies a fixed subset of EVENTS columns onto notif as attributes, followed by the FG.*
        // attributes when the row has those columns. A null rs returns notif untouched.
        try {

            if (rs == null) {
                return notif;
            }

            // Read as a number only for the log message below; the eventId attribute uses the
            // string form.
            long eventId = rs.getLong("EVENT_ID");

            String dateTime = rs.getString("DATE_TIME");
            // A column missing from this group raises an SQLException, which is logged and
            // rethrown, unlike the FG.* group below.
            notif.setAttribute("dateTime",dateTime);
            notif.setAttribute("destFile", rs.getString("DEST_FILE"));
            String eventID = rs.getString("EVENT_ID");
            notif.setAttribute("eventId",eventID);

            Integer eventType = null;
            eventType = rs.getInt("EVENT_TYPE");
            notif.setAttribute("eventType", eventType == null ? null : eventType.toString());
            notif.setAttribute("fileSize", rs.getString("FILE_SIZE"));
            notif.setAttribute("messageId",rs.getString("MSG_ID"));
            String nodeID = rs.getString("NODE_ID");
            notif.setAttribute("nodeId",nodeID);

            String processID = rs.getString("PROC_ID");
            String processName = rs.getString("PROC_NAME");
            notif.setAttribute("processId",processID);  
            notif.setAttribute("processName",processName);  
            notif.setAttribute("shortText",rs.getString("SHORT_MSG"));
            notif.setAttribute("stepName",rs.getString("STEP_NAME"));

            
            if (eventType == null) {  // no record, database error?
                logger.error("Invalid event detected in database.  No event type. Event ID:"+ eventId);
                eventType = 0;
            }


            // Kept in its own try so a row without these columns still returns notif with the
            // attributes above. Attributes set before the first failing column stay, and the
            // failure is only printed to standard output.
            try {
                notif.setAttribute("FG.CONS_ORG_KEY", rs.getString("CONS_ORG_KEY"));
                notif.setAttribute("FG.DELIVERY_KEY", rs.getString("DELIVERY_KEY"));
                notif.setAttribute("FG.EVENT_ID", rs.getString("EVENT_ID"));
                notif.setAttribute("FG.MESSAGE_ID", rs.getString("MESSAGE_ID"));
                notif.setAttribute("FG.PROD_ORG_KEY", rs.getString("PROD_ORG_KEY"));
                notif.setAttribute("FG.ROUTE_KEY", rs.getString("ROUTE_KEY"));
                notif.setAttribute("FG.STATE", rs.getString("STATE"));
            }
            catch( Throwable e){
                System.out.println("Not Found ee." + e.getMessage());
            }

            return notif;

        } catch (java.sql.SQLException sql) {
            logger.error(sql);
            throw sql;
        } catch (Throwable t) {
            logger.warn("Event Type not in the result set.", t);
            throw new RuntimeException(t);
        }
    }

    /**
     * Shared Calendar used only by convertCompletedTimeToDateString. The round trip through it
     * keeps the same instant, and the output time zone comes from dateFormat.
     */
    protected Calendar cal=Calendar.getInstance();
    
    /**
     * Turns epoch milliseconds into UTC text in the dateFormat pattern, for example 1000 ->
     * "1970/01/01  00:00:01.000". 0 becomes "0" and null stays null.
     */
    private String convertCompletedTimeToDateString(Long date)
    {
        String completed = null;
        if(date!=null){
            if(date!=0){
                cal.setTime(new Date(date));
                completed=(dateFormat.format(cal.getTime()));
            }
            else{
                completed="0";
            }
        }
        return completed;
    }


    /**
     * Per-event path: runs the EVENTS_EXT query through executeQuery and returns the rewritten
     * XML. An SQLException propagates; any other failure is logged and the XML passed in is
     * returned unchanged.
     */
    private String addDvgColumnDataToXml(String xmlString, String eventID,
            String ruleID, String actionID, String ruleInstanceID,
            String emailFlag, String trapFlag, String userOpFlag, String actionsCompleted, String alert)throws java.sql.SQLException {

        JdbcDbOperation dbOperation = retrieveEventsExtDbOper(xmlString, eventID, ruleID,
                actionID, ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
        try {
            // executeQuery returns whatever the command's executeQuery returns, which here is the
            // rewritten XML string.
            xmlString = (String) executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            new NodeServiceException(new EngineMessage("CREC005E"), ex);
            logger.error(ex);
        }
        return xmlString;
    }

    private JdbcDbOperation retrieveEventsExtDbOper(final String xmlString, String eventID, final String ruleID,
            final String actionID, final String ruleInstanceID, final String emailFlag, final String trapFlag, final String userOpFlag, final String actionsCompleted, final String alert) {
        
        // The event ID is the only bound parameter, matching the single "?" in SELECT_EVENTS_EXT.
        // No DVG filter is applied on this path.
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_EVENTS_EXT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                StringBuilder dvgs = null;
                // Each list starts with the EVENTS value (empty when null) and gains "|" plus that
                // field's value from every EVENTS_EXT row. Example: RULE_ID "R1" in EVENTS with
                // ext rows "R2" and NULL gives "R1|R2|". The dvg list instead starts from the
                // first ext row, so rows "G1" and "G2" give "G1|G2" with no EVENTS value in front.
                StringBuilder ruleIDs = getStringBuilder(ruleID);
                StringBuilder actionIDs = getStringBuilder(actionID);
                StringBuilder ruleInstanceIDs = getStringBuilder(ruleInstanceID);
                StringBuilder emailFlags = getStringBuilder(emailFlag);
                StringBuilder trapFlags = getStringBuilder(trapFlag);
                StringBuilder userOpFlags = getStringBuilder(userOpFlag);
                StringBuilder actionsCompleteds = getStringBuilder(actionsCompleted);
                StringBuilder alerts = getStringBuilder(alert);

                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String dvg = rs.getString("DVG");
                        if(dvgs == null) dvgs = new StringBuilder(dvg);
                        else appendToStringBuilder(dvgs, dvg);
                        appendToStringBuilder(ruleIDs, rs.getString("RULE_ID"));
                        appendToStringBuilder(actionIDs, rs.getString("ACTION_ID"));
                        appendToStringBuilder(ruleInstanceIDs, rs.getString("RULE_INSTANCE_ID"));
                        appendToStringBuilder(emailFlags, rs.getString("EMAIL_FLAG"));
                        appendToStringBuilder(trapFlags, rs.getString("TRAP_FLAG"));
                        appendToStringBuilder(userOpFlags, rs.getString("USER_OP_FLAG"));
                        appendToStringBuilder(alerts, rs.getString("ALERT"));
                        Long date = rs.getLong("ACTIONS_COMPLETED");
                        appendToStringBuilder(actionsCompleteds, convertCompletedTimeToDateString(date));
                    }

                    String newXmlString = xmlString; 
                    // With no EVENTS_EXT rows, the dvg element is removed; otherwise it is
                    // replaced by the joined list. The other elements always go through
                    // changeElement, and with no rows they carry just the EVENTS value.
                    if (dvgs == null)
                        newXmlString = XMLUtil.deleteElement(newXmlString, "dvg", Boolean.toString(true));
                    else
                        newXmlString = XMLUtil.changeElement(newXmlString, "dvg", dvgs.toString());

                    newXmlString = XMLUtil.changeElement(newXmlString, "ruleId", ruleIDs.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "actionId", actionIDs.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "ruleInstanceId", ruleInstanceIDs.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "eMailFlag", emailFlags.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "trapFlag", trapFlags.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "userOpFlag", userOpFlags.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "actionsFlag", actionsCompleteds.toString());
                    newXmlString = XMLUtil.changeElement(newXmlString, "alert", alerts.toString());
                    return newXmlString;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return SELECT_EVENTS_EXT;
            }
        };
    }
    
    private String addDvgColumnDataToXml(String xmlString, String eventID,
            String ruleID, String actionID, String ruleInstanceID,
            String emailFlag, String trapFlag, String userOpFlag, String actionsCompleted, String alert, EventCacheManager ecm)throws java.sql.SQLException {
        // Cached path. The first event for which ecm lacks EVENTS_EXT data triggers one query for
        // every ID from ecm.getAllEventIDs(), filtered by the user's DVG values, into a
        // CachedRowSet stored under EVENTS_EXT; later events read from it. The rows for this event
        // are then merged as in retrieveEventsExtDbOper. An SQLException propagates; other
        // failures are logged, and the XML as rewritten up to that point is returned.
        String newXmlString = xmlString; CachedRowSet crs = null;
        try{
            if( !ecm.containsTabData(EVENTS_EXT) ){
                crs = new CachedRowSetImpl();
                ArrayList<String> eventIds = ecm.getAllEventIDs();
                JdbcDbOperation dbOperation = retrieveAllEventsExtDbOper(eventIds, crs);
                executeQuery(dbOperation);
                // Stored only after the query succeeds. If executeQuery throws, the finally block
                // closes the new row set and a later event tries the load again.
                ecm.putTabData(EVENTS_EXT, crs);
            }
    
            StringBuilder dvgs = null;
            StringBuilder ruleIDs = getStringBuilder(ruleID);
            StringBuilder actionIDs = getStringBuilder(actionID);
            StringBuilder ruleInstanceIDs = getStringBuilder(ruleInstanceID);
            StringBuilder emailFlags = getStringBuilder(emailFlag);
            StringBuilder trapFlags = getStringBuilder(trapFlag);
            StringBuilder userOpFlags = getStringBuilder(userOpFlag);
            StringBuilder actionsCompleteds = getStringBuilder(actionsCompleted);
            StringBuilder alerts = getStringBuilder(alert);
        
            RowSetIterator iter = ecm.getEventDataIterator(EVENTS_EXT, eventID);
            
            // Cleared so that a failure in the first iter.next() does not make the finally block
            // close the row set just stored in ecm. After a normal loop end crs is null again, so
            // nothing is closed.
            crs = null;
            
            while( (crs = iter.next()) != null ){
                String dvg = crs.getString("DVG");
                if( dvgs == null ) dvgs = new StringBuilder(dvg);
                else appendToStringBuilder(dvgs, dvg);
                appendToStringBuilder(ruleIDs, crs.getString("RULE_ID"));
                appendToStringBuilder(actionIDs, crs.getString("ACTION_ID"));
                appendToStringBuilder(ruleInstanceIDs, crs.getString("RULE_INSTANCE_ID"));
                appendToStringBuilder(emailFlags, crs.getString("EMAIL_FLAG"));
                appendToStringBuilder(trapFlags, crs.getString("TRAP_FLAG"));
                appendToStringBuilder(userOpFlags, crs.getString("USER_OP_FLAG"));
                appendToStringBuilder(alerts, crs.getString("ALERT"));
                Long date=crs.getLong("ACTIONS_COMPLETED");
                appendToStringBuilder(actionsCompleteds, convertCompletedTimeToDateString(date));
            }

            if (dvgs == null)
                newXmlString = XMLUtil.deleteElement(newXmlString, "dvg", Boolean.toString(true));
            else
                newXmlString = XMLUtil.changeElement(newXmlString, "dvg", dvgs.toString());

            newXmlString = XMLUtil.changeElement(newXmlString, "ruleId", ruleIDs.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "actionId", actionIDs.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "ruleInstanceId", ruleInstanceIDs.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "eMailFlag", emailFlags.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "trapFlag", trapFlags.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "userOpFlag", userOpFlags.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "actionsFlag", actionsCompleteds.toString());
            newXmlString = XMLUtil.changeElement(newXmlString, "alert", alerts.toString());

        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CREC005E"), ex);
            logger.error(nse);
            return newXmlString;
        } finally{
            if( crs != null) {
                try{
                    crs.close();
                }
                catch( Exception e){
                    
                }
                crs = null;
            }
        }
        
        return newXmlString;
   }
    
    /**
     * Builds one SELECT over EVENTS_EXT for all the given IDs, adding a DVG IN filter from
     * getDvgsForUser(null) unless that imposes no restriction. Example: IDs ["5", "6"] with groups
     * ["A", "O'B"] produce "... WHERE EVENT_ID IN (5,6) AND DVG IN ('A','O''B')".
     */
    private JdbcDbOperation retrieveAllEventsExtDbOper(final ArrayList<String> eventIds, CachedRowSet crs) throws SQLException {
        
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_EVENTS_EXT + "(" + convertEventIDsToStr(eventIds) + ")";
        List<String> dvgs = getDvgsForUser(null);

        // && binds tighter than ||, so this reads as (exactly one entry, which is null) or (no
        // entries). getDvgsForUser(null) returns [null] when there is no login, no role, or a role
        // without groups.
        if(dvgs.size() == 1 && dvgs.get(0)==null || dvgs.size() <= 0){
            // No filter required
        }
        else{
            StringBuffer sb = new StringBuffer();
            qry += (" AND " +  "DVG" + " IN (");
            for(String d : dvgs) {
                sb.append("'");
                // Quotes inside the name are doubled for the SQL literal.
                sb.append(d == null ? null : d.replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }
            // Drops the trailing comma before closing the list. The list has at least one entry on
            // this branch, so the comma exists.
            sb.setLength(sb.length() - 1);
            sb.append(")");
            qry += sb.toString();
        }

        
        // The IDs and groups are written into the SQL text, so conjunctions stays empty. The
        // CachedRowSet passed in is the one the caller stores in ecm after executeQuery.
        return new DatabaseCommand(qry, conjunctions, crs);
        
    }
      
    
    /**
     * A null seed becomes an empty builder, so the joined list still gets its separators: a null
     * seed with rows "A" and "B" gives "|A|B".
     */
    private StringBuilder getStringBuilder(String input) {
        return (input == null) ? new StringBuilder("") : new StringBuilder(input);
    }
    
    /**
     * The separator is written even for a null value, so every row adds exactly one segment to
     * each list.
     */
    private void appendToStringBuilder(StringBuilder sb, String newText) {
        sb.append("|");
        if (newText != null) sb.append(newText);
    }

    /**
     * Per-event statistics lookup. The command appends into newXml directly, so executeQuery's
     * null result is ignored. An SQLException propagates; other failures are logged under CNCD038E
     * with the event ID, and the XML keeps whatever was already appended.
     */
    private void addConnectEnterpriseColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = retrieveCEStatDbOper(eventType, newXml, eventID);
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }

    /**
     * Uses only the first row for the event ID; further rows are ignored, whereas the cached paths
     * of the other node types append every row.
     */
    JdbcDbOperation retrieveCEStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_CE_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addConnectEnterpriseColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_CE_STAT;
            }
        };
    }

    private void addConnectExpressColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = retrieveCXStatDbOper(eventType, newXml, eventID);
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }
    
    /**
     * Cached path. The first event of this node type for which ecm lacks data triggers one query
     * over every event ID that ecm lists for nodeType, stored as a CachedRowSet under nodeType.
     * Each event then appends every cached row carrying its ID. An SQLException propagates; other
     * failures are logged under CNCD038E.
     */
    private void addConnectExpressColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws java.sql.SQLException {
    	CachedRowSet crs = null;
    	try{
            if( !ecm.containsTabData(nodeType) ){
                crs = new CachedRowSetImpl();
                // The IDs come from ecm per node type, so one query serves every cached event of
                // this type.
                ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
                JdbcDbOperation dbOperation = retrieveAllCXStatDbOper(eventIds, crs);
                executeQuery(dbOperation);
                ecm.putTabData(nodeType, crs);
            }
        	
    		RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
    		
    		// Cleared so that a failure in the first iter.next() does not close the row set now
    		// held by ecm.
    		crs = null;
    		
    		while( (crs = iter.next()) != null ){
    			addConnectExpressColumnDataToXml(eventType, crs, newXml);
    		}

    	} catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        } finally{
            if( crs != null) {
                try{
                    crs.close();
                }
                catch( Exception e){
                    
                }
                crs = null;
            }
        }
    }

    /**
     * First row only, like the other per-event commands.
     */
    JdbcDbOperation retrieveCXStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_CX_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addConnectExpressColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_CX_STAT;
            }
        };
    }
    
    /**
     * The unquoted, comma-joined IDs go straight into the IN list. Unlike the EVENTS_EXT query, no
     * DVG filter is added here.
     */
    JdbcDbOperation retrieveAllCXStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_CX_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
        
    }

    /**
     * Per-event QF_STATS_LOG lookup with the same error handling as the CE_STR one.
     */
    private void addQuickFileColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = retrieveQFStatDbOper(eventType, newXml, eventID);
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }
    
    /**
     * Same cached pattern as the CX_STR path, using the QF_STATS_LOG query.
     */
    private void addQuickFileColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws java.sql.SQLException {
    	CachedRowSet crs = null;
    	try{
            if( !ecm.containsTabData(nodeType) ){
                crs = new CachedRowSetImpl();
                ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
                JdbcDbOperation dbOperation = retrieveALLQFStatDbOper(eventIds, crs);
                executeQuery(dbOperation);
                ecm.putTabData(nodeType, crs);
            }
        	
    		RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
    		
    		crs = null;
    		
    		while( (crs = iter.next()) != null ){
    			addQuickFileColumnDataToXml(eventType, crs, newXml);
    		}

    	} catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        } finally{
            if( crs != null) {
                try{
                    crs.close();
                }
                catch( Exception e){
                    
                }
                crs = null;
            }
        }
    }

    /**
     * GIS_STR events pick their statistics table from an siDataType element already in newXml.
     * None of the elements appended above is siDataType, so it has to come from the old
     * XML_STRING. "AFT" reads AF_STATS_LOG, "BP" reads BP_STATS_LOG and "SFG" reads FG_STATS_LOG.
     * A missing value adds nothing; any other value is logged and adds nothing.
     */
    private void addGISColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = null;
        String siDataType = XMLUtil.extractElement("siDataType", newXml);

        if (null == siDataType) {//?? Nothing to do.
            return;
        } else if ("AFT".equals(siDataType)) {
            dbOperation = retrieveAFTStatDbOper(eventType, newXml, eventID);
        } else if ("BP".equals(siDataType)) {
            dbOperation = retrieveBPStatDbOper(eventType, newXml, eventID);
        } else if ("SFG".equals(siDataType)) {
            dbOperation = retrieveSFGStatDbOper(eventType, newXml, eventID);
        } else {
            logger.error("UH OH DALE.  RecoverableDAO.addGISColumnDataToXml() doesn't know what to do with " + newXml);
            return;
        }
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }
    
    /**
     * Cached path keyed by nodeType + "_" + siDataType, for example nodeType + "_BP", so each data
     * type has its own row set and its own ID list in ecm. Both the loader and the row reader are
     * chosen by the same siDataType test.
     */
    private void addGISColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = null;
        String siDataType = XMLUtil.extractElement("siDataType", newXml);
        CachedRowSet crs = null;
                
        if (null == siDataType) {//?? Nothing to do.
            return;
        } else {
            String tabKey = nodeType + "_" + siDataType;
            ArrayList<String> eventIds = ecm.getEventIDsForNodeType(tabKey);
            
            try{
                if( !ecm.containsTabData(tabKey) ){
                    crs = new CachedRowSetImpl();
                    
                    if ("AFT".equals(siDataType)) {
                        dbOperation = retrieveAllAFTStatDbOper(eventIds, crs);
                    } else if ("BP".equals(siDataType)) {
                        dbOperation = retrieveAllBPStatDbOper(eventIds, crs);
                    } else if ("SFG".equals(siDataType)) {
                        dbOperation = retrieveAllSFGStatDbOper(eventIds, crs);    
                    } else {
                        logger.error("UH OH DALE.  RecoverableDAO.addGISColumnDataToXml() doesn't know what to do with " + newXml);
                        // Returning here runs the finally block, which closes the row set created
                        // above, so nothing is left open.
                        return;
                    }
                    
                    executeQuery(dbOperation);    
                    ecm.putTabData(tabKey, crs);
                }
                
                RowSetIterator iter = ecm.getEventDataIterator(tabKey, eventID);
                
                crs = null;
                
                if ("AFT".equals(siDataType)) {
                    while( (crs = iter.next()) != null ){
                        addAFTColumnDataToXml(eventType, crs, newXml);
                    }
                } else if ("BP".equals(siDataType)) {
                    while( (crs = iter.next()) != null ){
                        addBPColumnDataToXml(eventType, crs, newXml);
                    }
                } else if ("SFG".equals(siDataType)) {
                    while( (crs = iter.next()) != null ){
                        addSFGColumnDataToXml(eventType, crs, newXml);
                    } 
                } 
            } catch (java.sql.SQLException ex) {
                throw ex;
            } catch (Exception ex) {
                NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
                logger.error(nse);
            } finally{
                if( crs != null) {
                    try{
                        crs.close();
                    }
                    catch( Exception e){
                        
                    }
                    crs = null;
                }
            }
        }
    }

    /**
     * Per-event MQ_STATS_LOG lookup with the same error handling as the CE_STR one.
     */
    private void addMQMFTColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = retrieveMQStatDbOper(eventType, newXml, eventID);
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }
    
    /**
     * Same cached pattern as the CX_STR path, using the MQ_STATS_LOG query.
     */
    private void addMQMFTColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws java.sql.SQLException {
    	CachedRowSet crs = null;
    	try{
            if( !ecm.containsTabData(nodeType) ){
                crs = new CachedRowSetImpl();
                ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
                JdbcDbOperation dbOperation = retrieveAllMQStatDbOper(eventIds, crs);
                executeQuery(dbOperation);
                ecm.putTabData(nodeType, crs);
            }

        	RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
    		
    		crs = null;
    		
    		while( (crs = iter.next()) != null ){
    			addMQMFTColumnDataToXml(eventType, crs, newXml);
    		}

    	} catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        } finally{
            if( crs != null) {
                try{
                    crs.close();
                }
                catch( Exception e){
                    
                }
                crs = null;
            }
        }
    }

    /**
     * First row only, appended through addQuickFileColumnDataToXml.
     */
    JdbcDbOperation retrieveQFStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_QF_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addQuickFileColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_QF_STAT;
            }
        };
    }
    
    /**
     * IN-list query over QF_STATS_LOG for all the cached IDs of the node type.
     */
    JdbcDbOperation retrieveALLQFStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_QF_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
        
    }

    /**
     * First row only, appended through addAFTColumnDataToXml.
     */
    JdbcDbOperation retrieveAFTStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_AF_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addAFTColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_AF_STAT;
            }
        };
    }
    
    /**
     * IN-list query over AF_STATS_LOG for the IDs stored under the nodeType + "_AFT" key.
     */
    JdbcDbOperation retrieveAllAFTStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_AF_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
        
    }
    
    /**
     * First row only, appended through addBPColumnDataToXml.
     */
    JdbcDbOperation retrieveBPStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_BP_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addBPColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_BP_STAT;
            }
        };
    }
    
    /**
     * IN-list query over BP_STATS_LOG for the IDs stored under the nodeType + "_BP" key.
     */
    JdbcDbOperation retrieveAllBPStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_BP_STAT + "(" + convertEventIDsToStr(eventIds) + ")";
        
        return new DatabaseCommand(qry, conjunctions, crs);
    }

    /**
     * The SFG data type reads FG_STATS_LOG; first row only.
     */
    JdbcDbOperation retrieveSFGStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_FG_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addSFGColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_FG_STAT;
            }
        };
    }
    
    /**
     * IN-list query over FG_STATS_LOG for the IDs stored under the nodeType + "_SFG" key.
     */
    JdbcDbOperation retrieveAllSFGStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_FG_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
    }

    /**
     * First row only, appended through addMQMFTColumnDataToXml.
     */
    JdbcDbOperation retrieveMQStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_MQ_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addMQMFTColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_MQ_STAT;
            }
        };
    }
    
    /**
     * IN-list query over MQ_STATS_LOG for all the cached IDs of the node type.
     */
    JdbcDbOperation retrieveAllMQStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_MQ_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
    }

    /**
     * Per-event V_CD_STATS_LOG lookup with the same error handling as the CE_STR one.
     */
    private void addConnectDirectColumnDataToXml(int eventType, StringBuilder newXml, String eventID) throws java.sql.SQLException {
        JdbcDbOperation dbOperation = retrieveCDStatDbOper(eventType, newXml, eventID);
        try {
            executeQuery(dbOperation);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        }
    }
    
    /**
     * Same cached pattern as the CX_STR path, using the V_CD_STATS_LOG query.
     */
    private void addConnectDirectColumnDataToXml(int eventType, StringBuilder newXml, String eventID, String nodeType, EventCacheManager ecm) throws java.sql.SQLException {
    	CachedRowSet crs = null;
    	try{
            if( !ecm.containsTabData(nodeType) ){
                crs = new CachedRowSetImpl();
                ArrayList<String> eventIds = ecm.getEventIDsForNodeType(nodeType);
                JdbcDbOperation dbOperation = retrieveAllCDStatDbOper(eventIds, crs);
                executeQuery(dbOperation);
                ecm.putTabData(nodeType, crs);
            }
        	
    		RowSetIterator iter = ecm.getEventDataIterator(nodeType, eventID);
    		
    		crs = null;
    		
    		while( (crs = iter.next()) != null ){
    			addConnectDirectColumnDataToXml(eventType, crs, newXml);
    		}

    	} catch (java.sql.SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", eventID), ex);
            logger.error(nse);
        } finally{
            if( crs != null) {
                try{
                    crs.close();
                }
                catch( Exception e){
                    
                }
                crs = null;
            }
        }
    }

    /**
     * First row only, appended through the ResultSet overload of addConnectDirectColumnDataToXml,
     * which takes eventType into account.
     */
    JdbcDbOperation retrieveCDStatDbOper(final int eventType, final StringBuilder newXml, String eventID) {
        List<String> conjunctions = new ArrayList<String>();
        conjunctions.add(eventID);
        return new AbstractDatabaseCommand(SELECT_CD_STAT, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        addConnectDirectColumnDataToXml(eventType, rs, newXml);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return null;
            }

            public String getExecuteQuerySql() {
                return SELECT_CD_STAT;
            }
        };
    }
    
    /**
     * Logs every link of the getNextException chain at error or warn level, as chosen by error.
     * The head gets the stack trace, and later links are numbered from 1 without one. Unlike
     * showError, it accepts only SQLExceptions and closes no PersistenceSession. A null
     * sqlException logs nothing, but logger must not be null.
     */
    public static void handleSqlException(Logger logger, String msg, SQLException sqlException, boolean error ) {
        int nestLevel = 0;
        while( null != sqlException ) {
            if (nestLevel == 0) {
                if (error) {
                    logger.error(msg + " - " + sqlException.getMessage() + ", error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), sqlException);
                } else {
                    logger.warn(msg + " - " + sqlException.getMessage() + ", error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), sqlException);
                }
                
            }
            else {
                if (error) {
                    logger.error(msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());
                } else {
                    logger.warn(msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " + 
                            sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());
                }
                
            }
            sqlException = sqlException.getNextException();
            nestLevel++;
        }
    }
    
    /**
     * IN-list query over V_CD_STATS_LOG for all the cached IDs of the node type.
     */
    JdbcDbOperation retrieveAllCDStatDbOper(ArrayList<String> eventIds, CachedRowSet crs) {
        List<String> conjunctions = new ArrayList<String>();
        String qry = SELECT_ALL_CD_STAT + "(" + convertEventIDsToStr(eventIds) + ")";

        return new DatabaseCommand(qry, conjunctions, crs);
    }

    /**
     * Appends the common EVENTS columns, then whatever XMLUtil.extractElement gives for the event
     * element of XML_STRING. Columns missing from rs are skipped by the three-argument
     * getXmlElement, but XML_STRING is read directly, so its absence raises an SQLException. A
     * null rs appends nothing.
     */
    protected void addEventColumnDataToXml(ResultSet rs, StringBuilder xml) throws java.sql.SQLException {
        if (rs == null) {
            return;
        }

        xml.append(getXmlElement(rs, "eventId", "EVENT_ID"));
        xml.append(getXmlElement(rs, "seqNum", "SEQ_NUM"));
        xml.append(getXmlElement(rs, "nodeId", "NODE_ID"));
        xml.append(getXmlElement(rs, "nodeType", "NODE_TYPE"));
        xml.append(getXmlElement(rs, "eventType", "EVENT_TYPE"));
        xml.append(getXmlElement(rs, "destFile", "DEST_FILE"));
        xml.append(getXmlElement(rs, "sourceFile", "SOURCE_FILE"));
        xml.append(getXmlElement(rs, "fromNode", "FROM_NODE"));
        xml.append(getXmlElement(rs, "origNode", "ORIG_NODE"));
        xml.append(getXmlElement(rs, "remoteNode", "REMOTE_NODE"));
        xml.append(getXmlElement(rs, "processName", "PROC_NAME"));
        xml.append(getXmlElement(rs, "processId", "PROC_ID"));

        xml.append(getXmlElement(rs, "fileSize", "FILE_SIZE"));
        xml.append(getXmlElement(rs, "submitterId", "SUBMITTER"));
        xml.append(getXmlElement(rs, "returnCode", "RET_CODE"));
        xml.append(getXmlElement(rs, "messageId", "MSG_ID"));
        xml.append(getXmlElement(rs, "shortText",  "SHORT_MSG" ));
        xml.append(getXmlElement(rs, "xfer", "XFER"));
        xml.append(getXmlElement(rs, "componentId", "COMPONENT_ID"));
        xml.append(getXmlElement(rs, "stepName", "STEP_NAME"));
        xml.append(getXmlElement(rs, "userData1", "USER_DATA_1"));
        xml.append(getXmlElement(rs, "userData2", "USER_DATA_2"));
        xml.append(getXmlElement(rs, "userData3", "USER_DATA_3"));
        xml.append(getXmlElement(rs, "userData4", "USER_DATA_4"));
        xml.append(XMLUtil.extractElement("event", rs.getString("XML_STRING")));
    }

    /**
     * Maps a V_CD_STATS_LOG row to fixed element names, in the order written here. An element is
     * left out when its column is NULL or blank. Because getString is called directly, a column
     * missing from the row raises an SQLException.
     */
    protected void addConnectDirectColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {

        if (rs == null) {
            return;
        }

        xml.append(getXmlElement("SUBI", rs.getString("SUBMITTER_NODE")));
        xml.append(getXmlElement("SBND", rs.getString("SUBMIT_NODE")));
        xml.append(getXmlElement("STPT", rs.getString("STOP_TIME")));
        xml.append(getXmlElement("STRT", rs.getString("START_TIME")));
        xml.append(getXmlElement("SCHD", rs.getString("SCH_DATE_TIME")));
        xml.append(getXmlElement("TDSB", rs.getString("SUB_DATE_TIME")));
        xml.append(getXmlElement("CERI", rs.getString("CERT_ISSUER")));
        xml.append(getXmlElement("CERT", rs.getString("CERT_SUBJECT")));
        xml.append(getXmlElement("CSPE", rs.getString("SECURE_ENABLED")));
        xml.append(getXmlElement("CSPP", rs.getString("SECURE_PROTOCOL")));
        xml.append(getXmlElement("CSPS", rs.getString("CIPHER_SUITE")));
        xml.append(getXmlElement("SRVR", rs.getString("SERVER_NAME")));
        xml.append(getXmlElement("PSIN", rs.getString("PREV_SIGN_VERIFIED")));
        xml.append(getXmlElement("CSIN", rs.getString("SUR_SIGN_VERIFIED")));
        xml.append(getXmlElement("MCSI", rs.getString("MERGE_SIGN")));
        xml.append(getXmlElement("SCSI", rs.getString("SNODE_SIGN")));
        xml.append(getXmlElement("PCSI", rs.getString("PNODE_SIGN")));
        xml.append(getXmlElement("MPEA", rs.getString("MERGE_EA")));
        xml.append(getXmlElement("CBEA", rs.getString("CB_ENC_ALG")));
        xml.append(getXmlElement("SPEA", rs.getString("SNODE_ENC_DATA")));
        xml.append(getXmlElement("SEAL", rs.getString("SNODE_ENC_ALG_LIST")));
        xml.append(getXmlElement("PPEA", rs.getString("PNODE_ENC_DATA")));
        xml.append(getXmlElement("PEAL", rs.getString("PNODE_ENC_ALG_LIST")));
        xml.append(getXmlElement("HOLD", rs.getString("HOLD")));
        xml.append(getXmlElement("SACC", rs.getString("SNODE_ACCT_INFO")));
        xml.append(getXmlElement("PACC", rs.getString("PNODE_ACCT_INFO")));
        xml.append(getXmlElement("OMSG", rs.getString("OTHER_MSG_ID")));
        xml.append(getXmlElement("OCCD", rs.getString("OTHER_COND_CODE")));
        xml.append(getXmlElement("LMSG", rs.getString("LOCAL_MSG_ID")));
        xml.append(getXmlElement("LCCD", rs.getString("LOCAL_COND_CODE")));
        xml.append(getXmlElement("RUSZ", rs.getString("RU_SIZE")));
        xml.append(getXmlElement("SOPT", rs.getString("SYS_OPTS")));
        xml.append(getXmlElement("DBUG", rs.getString("DEBUG")));
        xml.append(getXmlElement("SPLX", rs.getString("SNODE_PLEX_CLASS")));
        xml.append(getXmlElement("PPLX", rs.getString("PNODE_PLEX_CLASS")));
        xml.append(getXmlElement("FUNC", rs.getString("FUNCTION_INFO")));
        xml.append(getXmlElement("status", rs.getString("STATUS")));
        xml.append(getXmlElement("RSTR", rs.getString("RESTART")));
        xml.append(getXmlElement("QUEU", rs.getString("QUEUE")));
        xml.append(getXmlElement("XLAT", rs.getString("TRANSLATION")));
        xml.append(getXmlElement("LKFL", rs.getString("LINK_FAIL")));
        xml.append(getXmlElement("EPRT", rs.getString("EXEC_PRIORITY")));
        xml.append(getXmlElement("PRTY", rs.getString("PRIORITY")));
        xml.append(getXmlElement("CLAS", rs.getString("CLASS")));
        xml.append(getXmlElement("RETN", rs.getString("RETAIN")));
        xml.append(getXmlElement("FDBK", rs.getString("FEED_BACK")));
        xml.append(getXmlElement("recCat", rs.getString("RECORD_CATEGORY")));

        // These fields are only added for event type 2.
        if( eventType == 2 )
        {
            xml.append(getXmlElement("CKPT", rs.getString("CHECK_POINT")));
            xml.append(getXmlElement("ECMP", rs.getString("EXT_COMPRESSION")));
            xml.append(getXmlElement("SCMP", rs.getString("STD_COMPRESSION")));

            xml.append(getXmlElement("MEMA", rs.getString("ALIAS_MEMBER_NAME")));
            xml.append(getXmlElement("SMEM", rs.getString("SOURCE_MEMBER_NAME")));
            xml.append(getXmlElement("MEMB", rs.getString("TARGET_MEMBER_NAME")));
            xml.append(getXmlElement("DDS3", rs.getString("DEST_DISP_1")));
            xml.append(getXmlElement("DDS2", rs.getString("DEST_DISP_2")));
            xml.append(getXmlElement("DDS1", rs.getString("DEST_DISP_3")));
            xml.append(getXmlElement("SDS3", rs.getString("SRC_DISP_1")));
            xml.append(getXmlElement("SDS2", rs.getString("SRC_DISP_2")));
            xml.append(getXmlElement("SDS1", rs.getString("SRC_DISP_3")));
            xml.append(getXmlElement("bytesSent", rs.getString("BYTES_WRITTEN")));
            xml.append(getXmlElement("bytesRead", rs.getString("BYTES_READ")));
            xml.append(getXmlElement("SRCR", rs.getString("RECORDS_READ")));
            xml.append(getXmlElement("SRUX", rs.getString("RUS_SENT")));
            xml.append(getXmlElement("DBYW", rs.getString("BYTES_WRITTEN")));
            xml.append(getXmlElement("DRCW", rs.getString("RECORDS_WRITTEN")));
            xml.append(getXmlElement("DBYX", rs.getString("BYTES_RECEIVED")));
            xml.append(getXmlElement("DRUX", rs.getString("RUS_RECEIVED")));

        }
        // RECORD_ID and the FASP columns follow for every event type, after the type-2 block, so
        // rows of any type must carry them.
        xml.append(getXmlElement("recordId", rs.getString("RECORD_ID")));
        xml.append(getXmlElement("fasp", rs.getString("FASP")));
        xml.append(getXmlElement("faspPolicy", rs.getString("FASP_POLICY")));
        xml.append(getXmlElement("faspFileSizeThreshold", rs.getString("FASP_FSIZE_TRSHLD")));
        xml.append(getXmlElement("faspBandwidth", rs.getString("FASP_BANDWIDTH")));
    }

    /**
     * Same pattern for the CE_STR statistics: each non-blank column becomes one element, and event
     * type 2 adds bytesSent and bytesRead before recordId.
     */
    protected void addConnectEnterpriseColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {

        if (rs == null) {
            return;
        }

        xml.append(getXmlElement("url", rs.getString("WRKFLOW_URL")));
        xml.append(getXmlElement("wkFlow", rs.getString("WKFLOW_ID")));
        xml.append(getXmlElement("session", rs.getString("SESSION_ID")));
        xml.append(getXmlElement("listName", rs.getString("LIST_NAME")));
        xml.append(getXmlElement("remoteName", rs.getString("REMOTE_NAME")));
        xml.append(getXmlElement("lineName", rs.getString("LINE_NAME")));
        xml.append(getXmlElement("ruleName", rs.getString("RULE_NAME")));
        xml.append(getXmlElement("relativeSelectStmt", rs.getString("REL_SELECT_STMT")));
        xml.append(getXmlElement("ruleMemberName", rs.getString("RULE_MEMBER_NAME")));

        xml.append(getXmlElement("applAgentType", rs.getString("APPL_AGENT_TYPE")));
        xml.append(getXmlElement("ceJobId", rs.getString("JOB_ID")));
        xml.append(getXmlElement("jobName", rs.getString("JOB_NAME")));
        xml.append(getXmlElement("oid", rs.getString("OID")));
        xml.append(getXmlElement("timeUp", rs.getString("TIME_UP")));

        xml.append(getXmlElement("mailboxFlags", rs.getString("MAILBOX_FLAGS")));
        xml.append(getXmlElement("recipientMailboxId", rs.getString("RECIP_MAILBOX_ID")));

        xml.append(getXmlElement("mailBoxId", rs.getString("MAILBOX_ID")));
        xml.append(getXmlElement("status", rs.getString("STATUS")));
        xml.append(getXmlElement("batchNumber", rs.getString("BATCH_NUMBER")));
        xml.append(getXmlElement("batchId", rs.getString("BATCH_ID")));
        xml.append(getXmlElement("recCat", rs.getString("RECORD_CATEGORY")));

        if( eventType == 2 )
        {
        	xml.append(getXmlElement("bytesSent", rs.getString("BYTES_WRITTEN")));
            xml.append(getXmlElement("bytesRead", rs.getString("BYTES_READ")));
        }
        
        xml.append(getXmlElement("recordId", rs.getString("RECORD_ID")));
    }
    
    /**
     * Appends one element per AFTStatisticJdbcDAO.COLUMN_NAMES constant in declaration order. Each
     * element is named by getElementName() and filled from the column named by the constant's
     * toString(). Columns the row lacks are skipped through the three-argument getXmlElement.
     */
    protected void addAFTColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {
        
        if (rs == null) {
            return;
        }
        for (AFTStatisticJdbcDAO.COLUMN_NAMES column_name : AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }
    
    /**
     * Same enum-driven pattern with BPStatisticJdbcDAO.COLUMN_NAMES; missing columns are skipped.
     */
    protected void addBPColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {
        if (rs == null) {
            return;
        }
        for (BPStatisticJdbcDAO.COLUMN_NAMES column_name : BPStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }

    /**
     * Same enum-driven pattern with SFGStatisticJdbcDAO.COLUMN_NAMES; missing columns are skipped.
     */
    protected void addSFGColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {
        if (rs == null) {
            return;
        }
        for (SFGStatisticJdbcDAO.COLUMN_NAMES column_name : SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }

    /**
     * Enum-driven like the AFT version, but its getXmlElement overload reads the column directly,
     * so a column missing from the row raises an SQLException instead of being skipped.
     */
    protected void addConnectExpressColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {

        if (rs == null) {
            return;
        }

        for (CXStatisticJdbcDAO.COLUMN_NAMES column_name : CXStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }

    /**
     * Direct read: a failing rs.getString propagates as SQLException.
     */
    private StringBuilder getXmlElement(ResultSet rs, CXStatisticJdbcDAO.COLUMN_NAMES column_name) throws java.sql.SQLException {

        return getXmlElement(column_name.getElementName(), rs.getString(column_name.toString()));

    }

    /**
     * Enum-driven like the CX_STR version; a missing column raises SQLException.
     */
    protected void addQuickFileColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {

        if (rs == null) {
            return;
        }

        for (QFStatisticJdbcDAO.COLUMN_NAMES column_name : QFStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }

    private StringBuilder getXmlElement(ResultSet rs, QFStatisticJdbcDAO.COLUMN_NAMES column_name) throws java.sql.SQLException {

        return getXmlElement(column_name.getElementName(), rs.getString(column_name.toString()));

    }
    
    /**
     * Enum-driven like the AFT version; missing columns are skipped.
     */
    protected void addMQMFTColumnDataToXml(int eventType, ResultSet rs, StringBuilder xml) throws java.sql.SQLException {
        if (rs == null) {
            return;
        }

        for (MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name : MQMFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
            xml.append(getXmlElement(rs, column_name));
        }
    }

    /**
     * Any exception from reading the column, such as an unknown column name, yields the shared
     * EMPTY builder, so the element is left out instead of failing the event.
     */
    private StringBuilder getXmlElement( ResultSet rs, String elementName, String column_name ) {
        try{
            String elementValue = rs.getString(column_name.toString());
            return getXmlElement(elementName, elementValue);
        }
        catch( Exception e){
            return EMPTY;
        }
    }

    /**
     * A single shared empty builder returned on read failures. Callers only append it to other
     * builders; anything appended to it would change what every later failure returns.
     */
    private final static StringBuilder EMPTY = new StringBuilder();
    private StringBuilder getXmlElement(ResultSet rs, MQMFTStatisticJdbcDAO.COLUMN_NAMES column_name) {
        return getXmlElement(rs, column_name.getElementName(), column_name.toString() );
    }
    
    private StringBuilder getXmlElement(ResultSet rs, BPStatisticJdbcDAO.COLUMN_NAMES column_name) {
        return getXmlElement(rs, column_name.getElementName(), column_name.toString() );
    }

    private StringBuilder getXmlElement(ResultSet rs, AFTStatisticJdbcDAO.COLUMN_NAMES column_name) {
        return getXmlElement(rs, column_name.getElementName(), column_name.toString() );
    }
    
    private StringBuilder getXmlElement(ResultSet rs, SFGStatisticJdbcDAO.COLUMN_NAMES column_name) {
        return getXmlElement(rs, column_name.getElementName(), column_name.toString() );
    }

    /**
     * Emits <name>value</name>, with the value trimmed and passed through
     * XMLUtil.replaceEntityChars, or nothing when the value is null or blank. "-1" is dropped only
     * for element names ending in FILE_SIZE or KBYTES_XFER, and the test is case-sensitive.
     * Examples: ("seqNum", " 12 ") gives <seqNum>12</seqNum>; ("X_FILE_SIZE", "-1") gives nothing;
     * ("fileSize", "-1") gives <fileSize>-1</fileSize>, because "fileSize" does not end in
     * "FILE_SIZE".
     */
    private StringBuilder getXmlElement(String elementName, String elementValue) {
        StringBuilder xmlElement = new StringBuilder("");

        if( elementValue != null ) {
            String trimmedElementValue = elementValue.trim();

            if( trimmedElementValue.length() > 0 && (!"-1".equals(trimmedElementValue) || ( !elementName.endsWith("FILE_SIZE") && !elementName.endsWith("KBYTES_XFER") )) ) {
                xmlElement.append("<").append(elementName).append(">");
                xmlElement.append(XMLUtil.replaceEntityChars(trimmedElementValue));
                xmlElement.append("</").append(elementName).append(">");
            }

        }

        return xmlElement;
    }
    /**
     * Null when there is no service or no configuration; the checks below pass that null on to
     * JdbcConfiguration.
     */
    protected String getDbType() {
        String dbType = null;
        if ((jdbcService != null) && (jdbcService.getJdbcConfig() != null)) {
            dbType =jdbcService.getJdbcConfig().getDbType(); 
        }
        return dbType;
    }

    /**
     * Each check passes getDbType(), which may be null, to the matching JdbcConfiguration test.
     */
    public boolean isMySQL() {
        return JdbcConfiguration.isMY_SQL(getDbType());
    }

    public boolean isMSSQL() {
        return JdbcConfiguration.isMSSQL(getDbType());
    }

    public boolean isOracle() {
        return JdbcConfiguration.isOracle(getDbType());
    }

    public boolean isDB2() {
        return JdbcConfiguration.isDB2(getDbType());
    }

    public boolean isDB2zOS() {
        return JdbcConfiguration.isDB2zOS(getDbType());
    }
    
    /**
     * Login of the current context user, or null when there is no context checker or the lookup
     * throws. getDvgsForUser treats null as "no user".
     */
    protected String getLoginID() {
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            //Do Nothing
        }
        return userID;    
    }
    
    /**
     * Null when no AccessControlMBean is available or the lookup raises an AclException.
     */
    protected String getRoleID(String userID) {
        String roleID = null;
        
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
           try {   
               roleID = ac.getRoleForUser(userID);
           } catch (AclException e) {}
        }
        return roleID;
    }
    
    /**
     * Null when no AccessControlMBean is available.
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
     * Works out which DVG values a query may cover for the logged-in user, optionally narrowed to
     * dvgID. With no login or no role the result is [dvgID]. A role with groups [A, B] gives [A,
     * B] for a null dvgID, [A] for "A", and a SecurityException for "C". A role without groups
     * gives [dvgID]. The result therefore always has at least one entry, and [null] means no
     * restriction to retrieveAllEventsExtDbOper.
     */
    protected List<String> getDvgsForUser(String dvgID) {
        List<String> dvgs = new ArrayList<String>();
        String userID = getLoginID();

        if (userID != null) {
           
           String roleID = getRoleID(userID);
           
           if(roleID != null) {
              Role role = getRole(roleID);
              dvgs = role.getVisibilityGroups();
              // With groups present, a specific dvgID must be one of them, and it then replaces
              // the whole list. A role without groups has its list cleared and falls through to
              // the fill below.
              if (dvgs.size() > 0) {
                 if (dvgID != null){
                    if (!dvgs.contains(dvgID)) {
                        throw new SecurityException("StatsMgr.getStats() request specified a dvg the user's role is not authorized for.  dvgID: " + dvgID + ", userID: " + userID);
                    } else {
                        dvgs.clear();
                        dvgs.add(dvgID);
                    }
                 }
              } else { //ANY
                 dvgs.clear();
              }
               
           }
        }
        // Fills an empty list with dvgID itself, which is null when the caller asked for no
        // particular group.
        if ((dvgs.size() == 0)) {
          dvgs.add(dvgID);
        }
          
        return dvgs;
     }
}
