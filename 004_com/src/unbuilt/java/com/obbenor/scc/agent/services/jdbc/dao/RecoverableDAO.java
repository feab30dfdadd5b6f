/*
 * Runs JdbcDbOperation callbacks on connections from a JDBCService and repeats an update, batch or
 * query after an SQLException, up to maxRetries extra times with retryInterval-second pauses,
 * before handing the last failure to the ExceptionHandler and rethrowing it. Queries switch the
 * connection to read-uncommitted isolation where the database type and driver allow it, and
 * restore the prior level afterwards. addColumnDataToXml turns an EVENTS row into event XML, then
 * runs nested executeQuery lookups for stats rows chosen by node type and for EVENTS_EXT rows when
 * a dvg element exists. addAdditionalCriteria rewrites SELECT text so those EVENTS columns are
 * fetched. The dateFormat and cal fields are shared by every completed-time conversion.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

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

/**
 * Base DAO that retries database operations after SQL exceptions.
 */
public abstract class RecoverableDAO extends JdbcDAO {

    private static final Logger logger = Logger.Factory.getLogger(RecoverableDAO.class);

    /**
     * Comma-separated EVENTS column names with no spaces, so the constant can be spliced straight
     * into SELECT text; it covers the columns addAdditionalCriteria adds and addColumnDataToXml
     * reads by name.
     */
    protected static final String EVENTS_COLUMN_DATA =
            "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
            + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,"
            + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,"
            + "SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
            + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,"
            + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,"
            + "MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
            + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,"
            + "SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
            + "TRAP_FLAG,USER_OP_FLAG";

    /**
     * Opening tag used as a marker: addColumnDataToXml writes a dateTime element, so finding this
     * tag in incoming XML means the row data was already merged and the string is returned
     * untouched.
     */
    private static final String X_DATE_TIME = "<dateTime>";

    /**
     * Number of extra attempts after the first one, so the total is maxRetries + 1; it is read
     * from the JDBCService once, in the constructor, and later service changes are not seen.
     */
    private int maxRetries;
    /**
     * Seconds between attempts, used in two places: the sleep before each retry and the connection
     * timeout, both as 1000 * retryInterval. For example, 5 gives a 5000 ms pause and
     * getConnection(5000).
     */
    private int retryInterval;
    /**
     * Supplies the duplicate, recoverable and ignored SQLException checks and the default
     * ExceptionHandler when none was set.
     */
    private DatabaseDelegate databaseDelegate;
    /**
     * Optional override; while null, getExceptionHandler falls back to the delegate's handler.
     */
    private ExceptionHandler exceptionHandler;
    private JDBCService jdbcService;
    /**
     * Timestamp pattern with two spaces between date and time; the constructor sets it to UTC, so
     * epoch millis 1000 format as "1970/01/01  00:00:01.000".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
    /**
     * Scratch calendar reused by every call to convertCompletedTimeToDateString rather than
     * created for each value.
     */
    protected Calendar cal = Calendar.getInstance();

    /**
     * Takes one bound value, the event ID; it can match several rows, and retrieveEventsExtDbOper
     * merges each one into the XML.
     */
    private static final String SELECT_EVENTS_EXT = "SELECT * FROM EVENTS_EXT WHERE EVENT_ID = ?";
    
    /**
     * The four placeholders are bound in list order by retrieveCEStatDbOper: nodeID to NODE_ID,
     * processName to BATCH_ID, processID to BATCH_NUMBER and dateTime to LOG_DATE_TIME.
     */
    private static final String SELECT_CE_STAT = "SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND LOG_DATE_TIME = ?";
    /**
     * Takes one bound value, the event ID; only the first matching row is used.
     */
    private static final String SELECT_CD_STAT = "SELECT * FROM V_CD_STATS_LOG WHERE EVENT_ID = ?";

    /**
     * Delegates to the two-argument constructor with the service from SCCAgentContext.
     */
    public RecoverableDAO(DatabaseDelegate databaseDelegate) {
        this(databaseDelegate, SCCAgentContext.getJDBCService());
    }

    /**
     * A null service falls back to SCCAgentContext, and the retry count and interval are copied
     * from whichever service is chosen. The shared dateFormat is switched to UTC here, before any
     * conversion can use it.
     */
    public RecoverableDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super();
        this.databaseDelegate = databaseDelegate;
        if (jdbcService != null) {
            this.jdbcService = jdbcService;
        } else {
            this.jdbcService = SCCAgentContext.getJDBCService();
        }
        this.maxRetries = this.jdbcService.getRetry();
        this.retryInterval = this.jdbcService.getRetryInterval();
        this.dateFormat.setTimeZone(CCTimeZones.getTimeZone("UTC"));
    }

    /**
     * Plain pool lookup with no timeout; the retry loops in this class use the overload that takes
     * a timeout.
     */
    protected Connection getConnection() throws SQLException {
        return jdbcService.getConnection();
    }
    
    /**
     * The retry loops pass 1000 * retryInterval as the timeout, so a connection wait is bounded by
     * the same interval as the pause between attempts.
     */
    protected Connection getConnection(long timeout) throws SQLException
    {
      return jdbcService.getConnection(timeout);
    }

    /**
     * Null-tolerant close that swallows SQLException, so the cleanup in a finally block cannot
     * replace the exception or result already in flight.
     */
    protected void close(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Same quiet close for statements, used by the anonymous query operations after their result
     * set is closed.
     */
    protected void close(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Sets a row cap if the statement exists and ignores driver errors, so a driver that rejects
     * the limit still lets the query run.
     */
    protected void setMaxRows(Statement stmt, int maxRows) {
        if (stmt != null) {
            try {
                stmt.setMaxRows(maxRows);
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Called on failure paths in the retry loops; null is skipped, which covers a failed
     * getConnection.
     */
    protected void releaseConnection(Connection connection) throws SQLException {
        if (connection != null) {
            jdbcService.releaseConnection(connection);
        }
    }

    /**
     * Called from the finally block of each attempt; null is skipped, which is how the loops avoid
     * freeing a connection they have already nulled out.
     */
    protected void freeConnection(Connection connection) throws SQLException {
        if (connection != null) {
            jdbcService.freeConnection(connection);
        }
    }

    /**
     * The explicit handler wins over the delegate's handler; every exhausted or non-SQL failure in
     * the three execute methods goes through this lookup.
     */
    protected ExceptionHandler getExceptionHandler() {
        if (exceptionHandler != null) {
            return exceptionHandler;
        }
        else {
            return databaseDelegate.getExceptionHandler();
        }
    }

    /**
     * Passing null restores the delegate's handler.
     */
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Null text yields null instead of an exception; malformed text still throws ParseException
     * from the given format.
     */
    protected Date parseDate(String dateText, DateFormat dateFormat) throws ParseException {
        if (dateText == null) {
            return null;
        }
        else {
            return dateFormat.parse(dateText);
        }
    }

    /**
     * A primitive long cannot carry null, so null text is reported as a ParseException at offset 0
     * instead.
     */
    protected long parseDateToLong(String dateText, DateFormat dateFormat) throws ParseException {
        if (dateText == null) {
            throw new ParseException("Null Date Text", 0);
        }
        else {
            return dateFormat.parse(dateText).getTime();
        }
    }

    /**
     * Null passes through as null; otherwise the caller's format, and its time zone, decides the
     * text.
     */
    protected String formatDate(Date date, DateFormat dateFormat) {
        if (date == null) {
            return null;
        }
        else {
            return dateFormat.format(date);
        }
    }

    /**
     * Boxed variant: a null Long gives null, any other value is wrapped in a Date and formatted.
     */
    protected String formatDate(Long time, DateFormat dateFormat) {
        if (time == null) {
            return null;
        } else {
            return formatDate(new Date(time), dateFormat);
        }
    }
    
    /**
     * Primitive variant with no null case, so 0 formats as the epoch in the format's time zone.
     */
    protected String formatDate(long time, DateFormat dateFormat) {
        return formatDate(new Date(time), dateFormat);
    }

    /**
     * Passes true, so by default a duplicate-key SQLException is thrown at once, without retry,
     * logging or the ExceptionHandler.
     */
    @Override
    protected int executeUpdate(JdbcDbOperation dbOperation) throws Exception {
        int result = this.executeUpdate(dbOperation, true);
        return result;
    }

    /**
     * Each pass gets a connection, runs the operation and returns its count on success. An
     * SQLException, including one from getConnection, marks the pass as failed and the loop tries
     * again. With maxRetries 2 there are three attempts: the loop test sees 0 and then 1 below 2
     * and continues, then 2 fails and it exits. Any other exception ends the loop at once.
     */
    protected int executeUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception {
        int executionAttempts = 0;
        Exception lastException = null;
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;
        // Holds the details of the first failure only, so the success message after a retry names
        // the error that started the retries.
        StringBuffer errorMessage = new StringBuffer();
        do {
            if (executionAttempts > 0) {
                // The first attempt runs without a pause. The sleep sits outside the try, so an
                // InterruptedException leaves the method directly and skips the ExceptionHandler.
                Thread.currentThread().sleep(1000 * retryInterval);
            }
            Connection connection = null;
            try {
                connection = getConnection(1000 * retryInterval);
                int result = dbOperation.executeUpdate(connection);
                // Reports recovery only when an earlier pass failed, using the text saved at that
                // failure.
                if (exceptionOccured) {
                    logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;
                return result;
            } catch (SQLException sqlex) {
                exceptionOccured = true;
                // The duplicate check is done before logging, so a duplicate leaves the method
                // quietly when the caller asked for that.
                if (ignoreDupsException && isDuplicateException(sqlex)) {
                    throw sqlex;
                }
                // Details are built and logged once per call; a failure while building them is
                // only warned about, so it cannot stop the retry.
                if (!exceptionLogged) {
                    try {
                        errorMessage = getExceptionDetails(dbOperation, sqlex, "executeUpdate");
                        logger.warn(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                // Kept for the final throw if every attempt fails; a later success clears it.
                lastException = sqlex;
                // The failed connection is released here, and the finally block then also passes
                // it to freeConnection.
                releaseConnection(connection);
            } catch (Exception ex) {
                // Non-SQL errors are not retried: the connection is released and set to null so
                // the finally block skips freeConnection, the handler runs and the error is
                // rethrown.
                releaseConnection(connection);
                connection = null;
                getExceptionHandler().execute(ex);
                throw ex;
            } finally {
                freeConnection(connection);
            }
        } while (exceptionOccured && executionAttempts++ < maxRetries);

        // Reached only after the last allowed attempt failed; the handler sees the last
        // SQLException before it is rethrown to the caller.
        if (lastException != null) {
            logger.error("Execute Query was tried for " + maxRetries + ". Error :" + lastException.getMessage());
            logger.error(lastException);
            getExceptionHandler().execute(lastException);
            throw lastException;
        }

        return -1;
    }

    /**
     * Same retry scheme as executeUpdate, but every batch runs in one manual transaction:
     * auto-commit is turned off, the whole batch is committed together, and the caller's
     * auto-commit setting is put back in finally.
     */
    @Override
    protected int[] executeBatchUpdate(JdbcDbOperation dbOperation, boolean ignoreDupsException) throws Exception {
        int executionAttempts = 0;
        Exception lastException = null;
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;
        StringBuffer errorMessage = new StringBuffer();
        do {
            if (executionAttempts > 0) {
                Thread.currentThread().sleep(1000 * retryInterval);
            }
            Connection connection = null;
            // Defaults to true so the finally block has a value to restore even if getAutoCommit
            // itself threw.
            boolean saved = true;
            try {
                connection = getConnection(1000 * retryInterval);
                saved = connection.getAutoCommit();
                // Without this the driver could commit each statement on its own, and a failed
                // attempt could leave part of the batch stored before the retry ran it again.
                connection.setAutoCommit(false);
                int[] results = dbOperation.executeBatchUpdate(connection);
                // Results are returned only after the commit succeeds; a commit failure is an
                // SQLException and follows the retry path.
                connection.commit();
                if (exceptionOccured) {
                    logger.info("Retry succeeded for the exception : " + Constants.LINE_SEP + errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;
                return results;
            } catch (BatchUpdateException batchUpdateSqlex) {
                batchUpdateSqlex.printStackTrace();
                // BatchUpdateException is a subclass of SQLException, so this catch must come
                // before the generic SQLException catch to see the per-statement update counts.
                exceptionOccured = true;
                // Update counts reported by the driver; whether they stop at the failing statement
                // or mark it EXECUTE_FAILED depends on the driver.
                int ucs[] = batchUpdateSqlex.getUpdateCounts();
                if (ignoreDupsException && isDuplicateException(batchUpdateSqlex)) {
                    throw batchUpdateSqlex;
                }
                if (!exceptionLogged) {
                    try {
                        // See which statement failed
                        int failedStatement;
                        // Scans for the first EXECUTE_FAILED entry. For counts {1, 1,
                        // EXECUTE_FAILED, 1} the index is 2; for a driver that stops at the
                        // failure and returns {1, 1}, the scan runs off the end and also gives 2.
                        // A null count array throws inside this try and is only warned about.
                        for (failedStatement = 0; ((failedStatement < ucs.length) && (ucs[failedStatement] != Statement.EXECUTE_FAILED)); failedStatement++) {
                            // NOOP
                        }
                        // The index selects which batch SQL text goes into the log message,
                        // through getExecuteBatchSql.
                        errorMessage = getBactchExceptionDetails(dbOperation, batchUpdateSqlex, ucs, failedStatement);
                        logger.info(errorMessage.toString());
                        exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                lastException = batchUpdateSqlex;
                releaseConnection(connection);
            } catch (SQLException sqlex) {
                exceptionOccured = true;
                if (ignoreDupsException && isDuplicateException(sqlex)) {
                    throw sqlex;
                }
                if (!exceptionLogged) {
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
            } catch (Exception ex) {
                // Logs the delegate and the handler explicitly before the rethrow, to show which
                // classification and handler objects were in use.
                logger.error("RecoverableDAO.executeBatchUpdate() got a non SQLException: " + ex.getMessage()
                        + ", databaseDelegate: " + databaseDelegate + ", exceptionHandler: " + exceptionHandler, ex);
                releaseConnection(connection);
                // Nulling the connection also means the finally block neither restores auto-commit
                // nor frees it; only releaseConnection has run.
                connection = null;
                getExceptionHandler().execute(ex);
                throw ex;
            } finally {
                // Auto-commit is restored only while the connection reference is still held, which
                // covers success and the two SQL failure paths.
                if (connection != null) {
                    connection.setAutoCommit(saved);
                }
                freeConnection(connection);
            }
        } while (exceptionOccured && executionAttempts++ < maxRetries);

        if (lastException != null) {
            logger.error("Execute Query was tried for " + maxRetries + ". Error :" + lastException.getMessage());
            logger.error(lastException);
            getExceptionHandler().execute(lastException);
            throw lastException;
        }

        return new int[] { -1 };
    }

    /**
     * Builds the multi-line log block for a failed batch: message, SQL state, vendor code, the
     * full count array, the failing index and that statement's SQL. The index may equal the count
     * array's length when no entry was marked as failed.
     */
    private StringBuffer getBactchExceptionDetails(JdbcDbOperation dbOperation, BatchUpdateException batchUpdateSqlex, int[] ucs,
            int failedStatement) {
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- executeBatchUpdate() - Exception Info " + "- Begin -------->");
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Exception msg : "
                + batchUpdateSqlex.getMessage());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL State : "
                + batchUpdateSqlex.getSQLState());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Error Code : "
                + batchUpdateSqlex.getErrorCode());
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Update Counts : "
                + Arrays.toString(ucs));
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL Failed statement at index : "
                + failedStatement);
        buf.append(Constants.LINE_SEP);
        buf.append("executeBatchUpdate - SQL cmd :"
                + dbOperation.getExecuteBatchSql(failedStatement));
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- executeBatchUpdate() - Exception Info "
                + "- End --------->");
        buf.append(Constants.LINE_SEP);
        return buf;
    }

    /**
     * Builds the log block for a single-statement failure; methodName only labels the lines.
     */
    private StringBuffer getExceptionDetails(JdbcDbOperation dbOperation, SQLException sqlex, String methodName) {
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.LINE_SEP);
        buf.append("<----------------- " + methodName + " - Exception Info " + "- Begin -------->");
        buf.append(Constants.LINE_SEP);
        buf.append(methodName + " - SQL Exception msg : " + sqlex.getMessage());
        buf.append(Constants.LINE_SEP);
        buf.append(methodName + " - SQL State : " + sqlex.getSQLState());
        buf.append(Constants.LINE_SEP);
        buf.append(methodName + " - SQL Error Code : " + sqlex.getErrorCode());
        buf.append(Constants.LINE_SEP);
        // The SQL shown comes from getExecuteUpdateSql for every caller, executeQuery included.
        buf.append(methodName + " - SQL cmd :" + dbOperation.getExecuteUpdateSql());
        buf.append(Constants.LINE_SEP);
        buf.append("<-----------------" + methodName + " - Exception Info " + "- End --------->");
        buf.append(Constants.LINE_SEP);

        return buf;
    }

    /**
     * Retries like executeUpdate but has no duplicate shortcut: every SQLException is retried.
     * Each attempt lowers the isolation to read-uncommitted, and the finally block restores the
     * level that setupDbConnection reported. The nested lookups started by addColumnDataToXml call
     * this method, so each of them gets its own connection and its own retry loop.
     */
    @Override
    protected Object executeQuery(JdbcDbOperation dbOperation) throws Exception {
        int executionAttempts = 0;
        Object results = null;
        Exception lastException = null;
        boolean exceptionLogged = false;
        boolean exceptionOccured = false;
        StringBuffer errorMessage = new StringBuffer();
        // Initial value only; after a connection is obtained it is replaced by what
        // setupDbConnection returns.
        int oldIsolation = Connection.TRANSACTION_READ_COMMITTED;

        do {
            if (executionAttempts > 0) {
                Thread.currentThread().sleep(1000 * retryInterval);
            }
            Connection connection = null;
            try {
                connection = getConnection(1000*retryInterval);
                // For the database types that setupDbConnection skips, it returns the requested
                // level unchanged, so the restore in finally passes read-uncommitted and is
                // skipped again.
                oldIsolation = setupDbConnection(connection, Connection.TRANSACTION_READ_UNCOMMITTED);
                results = dbOperation.executeQuery(connection);
                if (exceptionOccured) {
                  logger.info("Retry succeeded for the exception : "+Constants.LINE_SEP+
                          errorMessage.toString());
                }
                exceptionOccured = false;
                lastException = null;
                return results;
            } catch (SQLException sqlex) {
                exceptionOccured = true;
                lastException = sqlex;
                if (!exceptionLogged) {
                    try {
                      errorMessage = getExceptionDetails(dbOperation, sqlex,
                                "executeQuery");
                      logger.info(errorMessage.toString());
                      exceptionLogged = true;
                    } catch (Throwable t) {
                        logger.warn(t);
                    }
                }
                releaseConnection(connection);
            } catch (Exception ex) {
                // Non-SQL errors are not retried, but unlike the update methods the connection
                // stays referenced, so the finally block still restores isolation and frees it.
                logger.info("executeQuery(): Releasing connection after exception.");
                releaseConnection(connection);
                getExceptionHandler().execute(ex);
                throw ex;
            } finally {
                // Restoring on a closed connection would throw from the finally block and hide the
                // result or the original error, so closed connections are skipped.
                if (connection != null && !connection.isClosed()) {
                    setupDbConnection(connection, oldIsolation);
                }
                // A failure to free the connection is logged and not thrown, so it cannot replace
                // the query result or the exception being rethrown.
                try {
                  freeConnection(connection);
                } catch (Throwable t) {
                  logger.warn("Exception while free connection", t);
                }
            }
        } while (exceptionOccured && (executionAttempts++) < maxRetries);
        if (lastException != null) {
          logger.error("Execute Query was tried for " + maxRetries + ". Error :"
                            + lastException.getMessage());
          logger.error(lastException);
          getExceptionHandler().execute(lastException);
          throw lastException;
        }
        return results;
    }

    /**
     * Pure delegation; the database-specific SQLState and vendor-code rules live in the
     * DatabaseDelegate.
     */
    protected boolean isRecoverableException(SQLException sqle) {
        return this.databaseDelegate.isRecoverableException(sqle);
    }

    protected boolean isIgnoredException(SQLException sqle) {
        return this.databaseDelegate.isIgnoredException(sqle);
    }

    /**
     * Public because callers outside the retry loops also need the same duplicate-key test that
     * executeUpdate and executeBatchUpdate apply.
     */
    public boolean isDuplicateException(SQLException sqle) {
        return this.databaseDelegate.isDuplicateException(sqle);
    }

    /**
     * Encodes null as -1 so the value can be bound as a primitive long.
     */
    protected long convertNullForMSSQL(Long val) {
        return (val == null) ? -1 : val.longValue();
    }

    /**
     * Reverses convertNullForMSSQL, but any value at or below zero becomes null: -1 and 0 both
     * come back as null, and 7 comes back as 7.
     */
    protected Long retrieveNullForMSSQL(long val) {
        return (val <= 0) ? null : new Long(val);
    }

    /**
     * Set an isolation level for the Connection and return the previous isolation level.
     * DB2, DB2 z/OS and Derby connections are left unchanged.
     * @param conn
     * @param isolationLevel
     * @return the previous isolation level.
     * @throws SQLException
     */
    private int setupDbConnection(Connection conn, int isolationLevel) throws SQLException {
        // Starts as the requested level, so when the database type is skipped the caller gets back
        // the level it asked for and its later restore call is skipped too.
        int oldLevel = isolationLevel;
        String dbType = jdbcService.getJdbcConfig().getDbType();
        // The three excluded database types never have their isolation changed here; a null
        // connection is also skipped.
        if (conn != null && !JdbcConfiguration.isDB2(dbType) && !JdbcConfiguration.isDB2zOS(dbType) && !JdbcConfiguration.isDerby(dbType)) {
            try {
              DatabaseMetaData md = conn.getMetaData();
              oldLevel = conn.getTransactionIsolation();
              // Changes the level only if the driver reports support for it and it differs from
              // the current level, so repeated calls with the same level do nothing.
              if (md != null
                    && md.supportsTransactionIsolationLevel(isolationLevel)
                    && (oldLevel != isolationLevel)) {

                  // If the first change fails, the code commits the open transaction and tries
                  // again; the second failure is not caught here and falls through to the outer
                  // handler.
                  try {
                    conn.setTransactionIsolation(isolationLevel);
                  } catch (SQLException sqle) {
                    logger.warn("Getting exception ...", sqle);
                      logger.debug("setupDbConnection()."
                              + "Warning: Got an exception while trying to setup Isolation Level. " +
                                 "Message:"
                              + sqle.getMessage());
                      // A failing commit is only warned about, so the second
                      // setTransactionIsolation still runs.
                      try {
                          conn.commit();
                      }
                      catch ( Throwable t ) {
                          logger.warn("setupDbConnection():" + "Warning:"
                                  + t.getMessage());
                      }
                      // Set to the desired level after the commit.
                      conn.setTransactionIsolation(isolationLevel);
                  }
            } 
          } catch (Throwable t) {
            // Any failure, including the second isolation change, is logged and swallowed, so the
            // caller still gets oldLevel and the query still runs.
            logger.warn("Exception while setting transaction isolation", t);
          }
        }
        return oldLevel;
    }

    /**
     * Binds the date as text in the SCCNotification format rather than as a JDBC timestamp; a null
     * date throws at getTime.
     */
    protected void setDateTimeParmValue(PreparedStatement pstmt, int index, Date date) throws SQLException {
        // Epoch zero acts as a no-date marker and is bound as SQL NULL.
        if (date.getTime() != 0) {
            pstmt.setString(index, SCCNotification.getDateFormat().format(date));
        } else {
            pstmt.setString(index, (String) null);
        }
    }

    
    /**
     * Update the query to select the following columns if they are not already included.
     * @param query
     * @return updated query
     */
    public static String addAdditionalCriteria(String query) {
      // Rewrites only queries that mention " EVENTS" and already select XML_STRING as a whole
      // word. For example, "SELECT XML_STRING FROM EVENTS WHERE ..." gains ", EVENTS.USER_DATA_1"
      // and then each following column, in this order, just before " FROM ". Queries such as
      // "SELECT * FROM EVENTS" do not list XML_STRING and are returned unchanged.
      if (query != null && query.toUpperCase().contains(" EVENTS") && selectContainsColumn(query, "XML_STRING")) {
        // Each call sees the result of the previous one, so a column added here counts as present
        // in later checks.
        query = updateQueryToSelect(query, "USER_DATA_1");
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
      }
      return query;
    }
    
    /**
     * If the query does not contain the column, add the fully qualified column to the query string.
     * @param query
     * @param column
     * @return the new query.
     */
     protected static String updateQueryToSelect(String query, String column) {
       // String.replace rewrites every " FROM " in the text, so the column is spliced in before
       // each occurrence; the text is expected to hold one. Without " FROM " the check returns
       // false and the replace changes nothing.
       if (!selectContainsColumn(query, column)) {
         // The query does not select the column, so add the column to the query.
         query = query.replace(" FROM ", ", EVENTS." + column + " FROM ");
       }
       return query;
     }

     /**
      * Look in select part of query for column name.
      * Add a space or comma to the column name when searching.
      * @param query must have a space on either side of FROM.
      * @param column is the name of the column, case sensitive.
      * @return true if column appears in the query select.
      */
     protected static boolean selectContainsColumn(String query, String column) {
       // Null or empty query or column gives false. The select part is cut from the upper-cased
       // text at the index of " FROM " plus one, keeping the trailing space. For "SELECT
       // XML_STRING FROM EVENTS" the index is 17, so the cut is "SELECT XML_STRING ", which
       // contains "XML_STRING ". A lower-case " from " gives index -1, an empty cut and false.
       if (query == null || query.length() == 0 || column == null || column.length()
               == 0) {
         return false;
       } else {
         // Substring to just the select portion of the query.
         String select = query.toUpperCase().substring(0, query.indexOf(
                 " FROM ") + 1);
         // Look for column name followed by space or comma in select portion.
         return (select.contains(column + " ") || select.contains(column + ","));
       }
     }
     
    /**
     * Add data to the xml_string passed in from that in the resultset.
     */
    protected String addColumnDataToXml(ResultSet rs, String oldXml) throws SQLException {

      // Rebuilds the event XML from the current EVENTS row. It keeps the old body, appends one
      // element per non-blank column, adds stats columns for CD_STR or CE_STR nodes, closes the
      // event, and then merges EVENTS_EXT rows if a dvg element is present.
      StringBuilder newXml = null;
      try {
        // Without a row there is nothing to merge, so the input is returned as given, even if it
        // is null.
        if (rs == null) {
          return oldXml;
        }

        // Null or empty input gets a minimal event wrapper so the closing-tag search below
        // succeeds.
        if (oldXml == null || oldXml.length() == 0) {
          oldXml = "<event></event>";
        }
        // If the XML string already contains the <dateTime> element
        // then we can assume data has already been added to the string
        // and we can return it as is.
        if ( oldXml.indexOf(X_DATE_TIME) > 0 ) {
          return oldXml;
        }
        // Cuts the text just before the closing tag so new elements land inside the event. For
        // "<event><a>1</a></event>" the index is 15 and "<event><a>1</a>" is kept; the closing tag
        // is appended again at the end.
        int endIndex = oldXml.indexOf("</event>");
        if (endIndex > 0) { // if existing XML is empty:  <event></event>, returns 0
          newXml = new StringBuilder(oldXml.substring(0, endIndex));
        } else {
          // A missing closing tag means the old body is dropped: the XML restarts from a bare
          // opening tag and the event ID is logged.
          logger.warn("Invalid Event XML_STRING detected.  Event ID: "
                  + rs.getString("EVENT_ID") + ", XML_STRING = " + oldXml);
          newXml = new StringBuilder("<event>");
        }

        newXml.append(getXmlElement("userData1", rs.getString("USER_DATA_1")));
        newXml.append(getXmlElement("userData2", rs.getString("USER_DATA_2")));
        newXml.append(getXmlElement("userData3", rs.getString("USER_DATA_3")));
        newXml.append(getXmlElement("userData4", rs.getString("USER_DATA_4")));
        newXml.append(getXmlElement("serverMetaData1", rs.getString("SERVER_DATA_1")));
        newXml.append(getXmlElement("serverMetaData2", rs.getString("SERVER_DATA_2")));
        newXml.append(getXmlElement("serverMetaData3", rs.getString("SERVER_DATA_3")));
        newXml.append(getXmlElement("serverMetaData4", rs.getString("SERVER_DATA_4")));
        newXml.append(getXmlElement("serverMetaData5", rs.getString("SERVER_DATA_5")));
        newXml.append(getXmlElement("serverMetaData6", rs.getString("SERVER_DATA_6")));
        newXml.append(getXmlElement("serverMetaData7", rs.getString("SERVER_DATA_7")));
        newXml.append(getXmlElement("serverMetaData8", rs.getString("SERVER_DATA_8")));
        newXml.append(getXmlElement("serverMetaData9", rs.getString("SERVER_DATA_9")));
        newXml.append(getXmlElement("serverMetaData10", rs.getString("SERVER_DATA_10")));

        // These values are kept in locals because the EVENTS_EXT merge receives them as the
        // starting entry of each joined list.
        String ruleID = rs.getString("RULE_ID");
        String actionID = rs.getString("ACTION_ID");
        String ruleInstanceID = rs.getString("RULE_INSTANCE_ID");
        String emailFlag = rs.getString("EMAIL_FLAG");
        String trapFlag = rs.getString("TRAP_FLAG");
        String userOpFlag = rs.getString("USER_OP_FLAG");
        String alert = rs.getString("ALERT");
        // getLong returns 0 for SQL NULL, so a missing completion time reaches the converter as 0
        // and is written as "0".
        Long date = rs.getLong("ACTIONS_COMPLETED");
        String actionsCompleted = convertCompletedTimeToDateString(date);

        newXml.append(getXmlElement("actionsFlag", actionsCompleted));
        newXml.append(getXmlElement("actionId", actionID));
        newXml.append(getXmlElement("alert", alert));

        String dateTime = rs.getString("DATE_TIME");
        newXml.append(getXmlElement("dateTime", dateTime));

        newXml.append(getXmlElement("destFile", rs.getString("DEST_FILE")));
        newXml.append(getXmlElement("eMailFlag", emailFlag));

        String eventID = rs.getString("EVENT_ID");
        newXml.append(getXmlElement("eventId", eventID));
        Integer eventType = null;
        // getInt returns 0 for SQL NULL, so a missing event type is written as 0 and compared as 0
        // in the stats lookups.
        eventType = rs.getInt("EVENT_TYPE");
        newXml.append(getXmlElement("eventType", (eventType == null) ? null : eventType.toString()));
        newXml.append(getXmlElement("fileSize", rs.getString("FILE_SIZE")));
        newXml.append(getXmlElement("fromNode", rs.getString("FROM_NODE")));
        newXml.append(getXmlElement("messageId", rs.getString("MSG_ID")));

        String nodeID = rs.getString("NODE_ID");
        newXml.append(getXmlElement("nodeId", nodeID));
        String nodeType = rs.getString("NODE_TYPE");
        newXml.append(getXmlElement("nodeType", nodeType));

        newXml.append(getXmlElement("origNode", rs.getString("ORIG_NODE")));
        newXml.append(getXmlElement("percentComplete", rs.getString("PERCENT_COMPLETE")));

        String processID = rs.getString("PROC_ID");
        String processName = rs.getString("PROC_NAME");
        newXml.append(getXmlElement("processId", processID));
        newXml.append(getXmlElement("processName", processName));

        newXml.append(getXmlElement("remoteNode", rs.getString("REMOTE_NODE")));
        newXml.append(getXmlElement("returnCode", rs.getString("RET_CODE")));
        newXml.append(getXmlElement("ruleId", ruleID));
        newXml.append(getXmlElement("ruleInstanceId", ruleInstanceID));
        newXml.append(getXmlElement("seqNum", rs.getString("SEQ_NUM")));
        newXml.append(getXmlElement("shortText", rs.getString("SHORT_MSG")));
        newXml.append(getXmlElement("slaFlag", rs.getString("SLC_FLAG")));
        newXml.append(getXmlElement("slcId", rs.getString("SLC_ID")));
        newXml.append(getXmlElement("slcInstanceId", rs.getString("SLC_INSTANCE_ID")));
        newXml.append(getXmlElement("slcSource1", rs.getString("SLC_SOURCE_1")));
        newXml.append(getXmlElement("slcSource2", rs.getString("SLC_SOURCE_2")));
        newXml.append(getXmlElement("slcSourceEventId", rs.getString("SLC_SRC_EVENT_ID")));
        newXml.append(getXmlElement("sourceFile", rs.getString("SOURCE_FILE")));
        newXml.append(getXmlElement("stepName", rs.getString("STEP_NAME")));
        newXml.append(getXmlElement("submitterId", rs.getString("SUBMITTER")));
        newXml.append(getXmlElement("trapFlag", trapFlag));
        newXml.append(getXmlElement("userOpFlag", userOpFlag));

        if ( eventType == null )
        {
            logger.error("Invalid event detected in database.  No event type.  : " + newXml );
            eventType = 0;
        }
            
        // Node type picks the stats view: CD_STR queries V_CD_STATS_LOG by event ID, and CE_STR
        // queries V_CE_STATS_LOG by node, batch and log time. Other values get no stats. Either
        // lookup appends to newXml before the closing tag is added.
        if (nodeType != null ) {
          if (nodeType.equals(NodeTypesCatalog.CD_STR)) {
            addConnectDirectColumnDataToXml(eventType.intValue(), newXml, eventID);
          } else if (nodeType.equals(NodeTypesCatalog.CE_STR)) {
            addConnectEnterpriseColumnDataToXml(eventType.intValue(), newXml, nodeID, processName, processID, dateTime);
          }
        }
          
        // The event is closed only after the stats elements, since those helpers append to the
        // open builder.
        newXml.append("</event>");
        String xmlString = newXml.toString();
        
        // The EVENTS_EXT lookup runs on the finished string because it edits existing elements
        // through XMLUtil instead of appending.
        if ( newXml.indexOf("<dvg>") != -1 ) {
          xmlString = addDvgColumnDataToXml(xmlString, eventID, ruleID, actionID, ruleInstanceID,
                  emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
        }
          
        return xmlString;
      } catch (java.sql.SQLException sql) {
        // SQL errors from the row or the nested lookups are logged and rethrown unchanged.
        logger.error(sql);
        throw sql;
      } catch (Throwable t) {
        // Any other failure is wrapped in a RuntimeException, so callers only have to declare
        // SQLException.
        logger.warn("Event Type not in the result set.", t);
        throw new RuntimeException(t);
      }
    }

    /**
     * Change the completed time to a date string in the UTC date format; 0 stays "0".
     */
    private String convertCompletedTimeToDateString(Long date) {
        // Null stays null and zero becomes "0"; any other value is formatted in UTC through the
        // shared cal and dateFormat.
        String completed = null;
        if (date != null) {
            // For example, 1000 goes through cal as a Date and comes out as "1970/01/01
            // 00:00:01.000".
            if (date.longValue() != 0) {
                cal.setTime(new Date(date.longValue()));
                completed = dateFormat.format(cal.getTime());
            } else {
                completed = "0";
            }
        }

        return completed;
    }

    /**
     * Runs the EVENTS_EXT query through executeQuery, so it gets the same retry loop, and returns
     * the rewritten XML. SQL errors propagate; any other failure is logged and the XML passed in
     * is returned unchanged.
     */
    private String addDvgColumnDataToXml(String xmlString, final String eventID, final String ruleID, final String actionID,
          final String ruleInstanceID, final String emailFlag, final String trapFlag, final String userOpFlag,
          final String actionsCompleted, final String alert) throws SQLException {
        JdbcDbOperation dbOperation = retrieveEventsExtDbOper(xmlString, eventID, ruleID, actionID,
            ruleInstanceID, emailFlag, trapFlag, userOpFlag, actionsCompleted, alert);
        try {
           xmlString = (String) executeQuery(dbOperation);
        } catch (SQLException ex) {
           throw ex;
        } catch (Exception ex) {
           new NodeServiceException(new EngineMessage("CREC005E"), ex);
           logger.error(ex);            
        }
        // On the success path this holds the string built by the query operation, and on a non-SQL
        // failure it still holds the caller's XML.
        return xmlString;
     }
     
     /**
      * Builds a query operation that joins each EVENTS_EXT row onto the EVENTS values with "|"
      * separators and writes the joined lists back into the matching XML elements. The EVENTS
      * values seed the lists, so each list starts with the main row's entry.
      */
     private JdbcDbOperation retrieveEventsExtDbOper(final String xmlString, final String eventID, final String ruleID, final String actionID,
           final String ruleInstanceID, final String emailFlag, final String trapFlag, final String userOpFlag,
           final String actionsCompleted, final String alert) {
        // The only bound value is the event ID, matching the single placeholder in
        // SELECT_EVENTS_EXT.
        List<String> l = new ArrayList<String>();
        l.add(eventID);
        return new AbstractDatabaseCommand(SELECT_EVENTS_EXT, l) {
           @Override
           public Object executeQuery(Connection connection) throws Exception {
              StringBuilder dvgs = null;
              // Seeds each list with the EVENTS value; a null seed becomes an empty first entry.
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
                 // Every row adds one "|" entry to each list. For example, a ruleID of "R1" and
                 // two rows with RULE_ID "R2" and null give "R1|R2|".
                 while (rs.next()) {
                    String dvg = rs.getString("DVG");
                    // The dvg list has no EVENTS seed, so the first row starts it without a
                    // leading separator and later rows add "|dvg".
                    if (dvgs == null) {
                       dvgs = new StringBuilder(dvg);
                    }
                    else {
                       appendToStringBuilder(dvgs, dvg);
                    }
                    appendToStringBuilder(ruleIDs, rs.getString("RULE_ID"));
                    appendToStringBuilder(actionIDs, rs.getString("ACTION_ID"));
                    appendToStringBuilder(ruleInstanceIDs, rs.getString("RULE_INSTANCE_ID"));
                    appendToStringBuilder(emailFlags, rs.getString("EMAIL_FLAG"));
                    appendToStringBuilder(trapFlags, rs.getString("TRAP_FLAG"));
                    appendToStringBuilder(userOpFlags, rs.getString("USER_OP_FLAG"));
                    appendToStringBuilder(alerts, rs.getString("ALERT"));
                    // Uses the same getLong-and-convert path as the main row, so a missing value
                    // is written as "0".
                    Long date = rs.getLong("ACTIONS_COMPLETED");
                    appendToStringBuilder(actionsCompleteds, convertCompletedTimeToDateString(date));
                 }
                 
                 String newXmlString = xmlString;
                 // With no EVENTS_EXT rows the dvg element is removed from the XML, while the
                 // other elements are still rewritten with their seed values.
                 if (dvgs == null) {
                    newXmlString = XMLUtil.deleteElement(newXmlString, "dvg", Boolean.toString(true));
                 }
                 else {
                    newXmlString = XMLUtil.changeElement(newXmlString, "dvg", dvgs.toString());
                 }
                 // Every list replaces the element of the same name, even when no rows were found;
                 // a null seed then gives an empty value.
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
                 // Closes the result set and statement, not the connection, which the surrounding
                 // executeQuery owns.
                 close(rs);
                 close(pstmt);
              }
           }

           @Override
           public String getExecuteQuerySql() {
              return SELECT_EVENTS_EXT;
           }
        };
     }
     
     /**
      * Null becomes an empty builder so later appends produce lists like "|x" rather than failing.
      */
     private StringBuilder getStringBuilder(String input){
        return input == null ? new StringBuilder("") : new StringBuilder(input);
     }

     /**
      * The separator is added even for a null value, so the i-th entry of every list comes from
      * the same row and the lists stay aligned.
      */
     private void appendToStringBuilder(StringBuilder sb, String newText) {
        sb.append("|");
        if (newText != null) {
           sb.append(newText);
        }
    }
    
    /**
     * Runs the V_CE_STATS_LOG lookup through executeQuery, so it retries. SQL errors propagate;
     * any other failure is logged as a NodeServiceException, and the XML is left without the stats
     * elements.
     */
    private void addConnectEnterpriseColumnDataToXml(final int eventType, final StringBuilder newXml, final String nodeID,
          final String processName, final String processID, final String dateTime) throws SQLException {
       JdbcDbOperation dbOperation = retrieveCEStatDbOper(eventType, newXml, nodeID, processName, processID, dateTime);
       try {
          executeQuery(dbOperation);
       } catch (SQLException ex) {
          throw ex;
       } catch (Exception ex) {
          NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E",
             nodeID), ex);
          logger.error(nse);
       }
   }
      
    /**
     * Package-private factory; the list order must match the placeholders in SELECT_CE_STAT, and
     * processName and processID fill the batch columns.
     */
    JdbcDbOperation retrieveCEStatDbOper(final int eventType, final StringBuilder newXml, final String nodeID,
          final String processName, final String processID, final String dateTime) {
       List l = new ArrayList();
       l.add(nodeID);
       l.add(processName);
       l.add(processID);
       l.add(dateTime);
       return new AbstractDatabaseCommand(SELECT_CE_STAT, l) {
          @Override
          public Object executeQuery(Connection connection) throws Exception {
             PreparedStatement pstmt = null;
             ResultSet rs = null;
             try {
                pstmt = prepareStatement(connection);
                rs = pstmt.executeQuery();
                // Only the first matching row is merged; any further rows are ignored.
                if (rs.next()) {
                   addConnectEnterpriseColumnDataToXml(eventType, rs, newXml);
                }
                // The result is carried by appends to newXml, so the query returns null.
                return null;
             } finally {
                close(rs);
                close(pstmt);
             }
          }

          @Override
          public String getExecuteQuerySql() {
             return SELECT_CE_STAT;
          }
       };
    }

    /**
     * Same pattern as the CE_STR lookup, keyed only by event ID against V_CD_STATS_LOG.
     */
    private void addConnectDirectColumnDataToXml(final int eventType, final StringBuilder newXml, final String eventID) 
        throws SQLException {
       JdbcDbOperation dbOperation = retrieveCDStatDbOper(eventType, newXml, eventID);
       try {
          executeQuery(dbOperation);
       } catch (SQLException ex) {
          throw ex;
       } catch (Exception ex) {
          NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E",
             eventID), ex);
          logger.error(nse);
       }
    }
      
    /**
     * Package-private factory binding the single event ID placeholder of SELECT_CD_STAT.
     */
    JdbcDbOperation retrieveCDStatDbOper(final int eventType, final StringBuilder newXml, final String eventID) {
       List l = new ArrayList();
       l.add(eventID);
       return new AbstractDatabaseCommand(SELECT_CD_STAT, l) {
          @Override
          public Object executeQuery(Connection connection) throws Exception {
             PreparedStatement pstmt = null;
             ResultSet rs = null;
             try {
                pstmt = prepareStatement(connection);
                rs = pstmt.executeQuery();
                // Only the first row is used, and the appended elements go straight into the
                // caller's open builder.
                if (rs.next()) {
                   addConnectDirectColumnDataToXml(eventType, rs, newXml);
                }
                return null;
             } finally {
                close(rs);
                close(pstmt);
             }
          }

          @Override
          public String getExecuteQuerySql() {
             return SELECT_CD_STAT;
          }
       };
    }
    /*
     * Add Connect:Direct data from a V_CD_STATS_LOG row.
     * Step data is added only for event type 2.
     */
    protected void addConnectDirectColumnDataToXml(final int eventType, final ResultSet rs, final StringBuilder xml) throws SQLException {
        // A null row adds nothing, leaving the XML as it was.
        if (rs == null) {
            return;
        }

        // Common elements are appended for every event type; getXmlElement drops each one whose
        // column is null or blank.
        xml.append(getXmlElement("SUBI", rs.getString("SUBMITTER_NODE")));
        xml.append(getXmlElement("SBND", rs.getString("SUBMIT_NODE")));
        xml.append(getXmlElement("STPT", rs.getString("STOP_TIME")));
        xml.append(getXmlElement("STRT", rs.getString("START_TIME")));
        xml.append(getXmlElement("SCHD", rs.getString("SCH_DATE_TIME")));
        xml.append(getXmlElement("TDSB", rs.getString("SUB_DATE_TIME")));
        xml.append(getXmlElement("certIssuer", rs.getString("CERT_ISSUER")));
        xml.append(getXmlElement("certSubject", rs.getString("CERT_SUBJECT")));
        xml.append(getXmlElement("secureEnabled", rs.getString("SECURE_ENABLED")));
        xml.append(getXmlElement("secureProtocol", rs.getString("SECURE_PROTOCOL")));
        xml.append(getXmlElement("cipherSuite", rs.getString("CIPHER_SUITE")));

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

        // This block adds twenty more elements; for any other type only the common elements and
        // recordId are written.
        if (eventType == 2) {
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
        // recordId is appended last for every event type, after the optional step data.
        xml.append(getXmlElement("recordId", rs.getString("RECORD_ID")));
    }

    /*
     * Add Connect:Enterprise data from a V_CE_STATS_LOG row.
     * Byte counts are added only for event type 2.
     */
    protected void addConnectEnterpriseColumnDataToXml(final int eventType, final ResultSet rs, final StringBuilder xml)
            throws SQLException {
        // A null row adds nothing; otherwise the common elements come first, then the type-2 byte
        // counts, then recordId.
        if (rs == null) {
            return;
        }
        // Column names differ from element names, so the mapping is fixed per line, and blank
        // values are dropped by getXmlElement.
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
        if (eventType == 2) {
            xml.append(getXmlElement("bytesSent", rs.getString("BYTES_WRITTEN")));
            xml.append(getXmlElement("bytesRead", rs.getString("BYTES_READ")));
        }
        // recordId closes the block for every event type.
        xml.append(getXmlElement("recordId", rs.getString("RECORD_ID")));
    }
      
     /**
      * Produces an empty builder for a null or whitespace-only value, so such columns leave no
      * element at all. Other values are trimmed and escaped. For example, ("fileSize", " 42 ")
      * gives "<fileSize>42</fileSize>".
      */
     private StringBuilder getXmlElement(String elementName, String elementValue) {
        StringBuilder xmlElement = new StringBuilder("");
        if (elementValue != null) {
           final String trimmedElementValue = elementValue.trim();
           if (trimmedElementValue.length() > 0) {
              xmlElement.append("<").append(elementName).append(">");
              // Escaping through XMLUtil keeps characters such as "<" or "&" in column text from
              // breaking the surrounding event XML.
              xmlElement.append(XMLUtil.replaceEntityChars(trimmedElementValue));
              xmlElement.append("</").append(elementName).append(">");
           }
        }
        return xmlElement;
     }
    
     /**
      * Null-guarded lookup: returns null when the service or its configuration is missing.
      */
     protected String getDbType() {
       String dbType = null;
       if(jdbcService != null && jdbcService.getJdbcConfig() != null) {
           dbType = jdbcService.getJdbcConfig().getDbType();
       }
       return dbType;
   }
}
