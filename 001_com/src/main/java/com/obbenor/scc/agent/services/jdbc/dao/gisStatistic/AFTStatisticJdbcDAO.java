/*
 * Writes AFT statistic records as rows of the AF_STATS_LOG table, one at a time or in JDBC
 * batches, and reads them back as XML strings through the V_AF_STATS_LOG view. The INSERT text is
 * built once from the COLUMN_NAMES enum. The enum's declaration order also gives each value's
 * parameter position, so the statement and every binder stay aligned. At construction the column
 * widths are read from database metadata into a static map that all instances share, and string
 * values bound from GISStatisticAft objects are cut to their column width. Each public write
 * builds an anonymous AbstractDatabaseCommand that the inherited executeUpdate or
 * executeBatchUpdate runs, then turns any SQLException into a NodeServiceException, pausing the
 * node for some of them. getStats rewrites a caller's query on EVENTS into a query on the view and
 * builds one XML string per row.
 */
package com.obbenor.scc.agent.services.jdbc.dao.gisStatistic;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.gis.GISStatisticAft;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inherited executeUpdate, executeBatchUpdate and executeQuery run the command objects built
 * here, and the error mapping uses the inherited isDuplicateException and isNeedShutdownException
 * checks.
 */
public class AFTStatisticJdbcDAO  extends RecoverableDAO implements AFTStatisticDAO {

    private static final Logger logger = Logger.Factory.getLogger(AFTStatisticJdbcDAO.class);
    /**
     * Node service that supplies the node id for error messages and pauses the node when a write
     * fails with an SQLException that isNeedShutdownException does not flag.
     */
    private NodeService gis;
    public static final String AF_STATS_LOG = "AF_STATS_LOG";
    /**
     * Gives V_AF_STATS_LOG, the name getStats puts in place of the EVENTS table in caller queries.
     */
    public static final String AF_STATS_LOG_VIEW = "V_" + AF_STATS_LOG;
    /**
     * Column widths keyed as table.column, for example AF_STATS_LOG.DOC_NAME; static and
     * concurrent, so all instances read and extend the same map.
     */
    private static Map<String, Integer> limitTable = new ConcurrentHashMap<String, Integer>();
    /**
     * Width used when metadata gave no size, or a size of 0, for a column.
     */
    private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
    /**
     * Tables whose column widths setColumnWidthLimits loads; only AF_STATS_LOG.
     */
    public static final String[] TABLE_NAMES = new String[] { AF_STATS_LOG };


    /**
     * Each constant name is an AF_STATS_LOG column in the INSERT, so the table needs a column with
     * exactly that name. Declaration order fixes the parameter position (ordinal plus 1), so
     * adding or moving a constant changes both at once. elementName is the path read from the XML
     * text when binding XMLStringPlus records.
     */
    public enum COLUMN_NAMES {
        ADAPTER_DISP_NAME("SESSION.ADAPTER_DISP_NAME"),
        ADAPTER_NAME("SESSION.ADAPTER_NAME"),
        ADAPTER_TYPE("SESSION.ADAPTER_TYPE"),
        CHILD_SESSIONID("SESSION.CHILD_SESSIONID"),
        CON_END_TIME("SESSION.CON_END_TIME"),
        CON_IS_SUCCESS("SESSION.CON_IS_SUCCESS"),
        CON_START_TIME("SESSION.CON_START_TIME"),
        DIS_END_TIME("SESSION.DIS_END_TIME"),
        DIS_IS_SUCCESS("SESSION.DIS_IS_SUCCESS"),
        DIS_START_TIME("SESSION.DIS_START_TIME"),
        DOC_ID("XFER.DOC_ID"),
        DOC_NAME("XFER.DOC_NAME"),
        END_TIME("XFER.END_TIME"),
        END_WFSTEP("SESSION.END_WFSTEP"),
        END_WFID("SESSION.END_WFID"),
        ENDPOINT1("SESSION.ENDPOINT1"),
        ENDPOINT2("SESSION.ENDPOINT2"),
        ENDPORT1("SESSION.ENDPORT1"),
        ENDPORT2("SESSION.ENDPORT2"),
        ERROR_MSG("SESSION.ERROR_MSG"),
        EVENT_ID("SESSION.EVENT_ID"),
        IS_BIN_XFER("XFER.IS_BIN_XFER"),
        IS_LOCAL_INIT("SESSION.IS_LOCAL_INIT"),
        IS_PUT("XFER.IS_PUT"),
        IS_SECURE("XFER.IS_SECURE"),
        IS_SUCCESS("XFER.IS_SUCCESS"),
        KBYTES_XFER("XFER.KBYTES_XFER"),
        LOG_DATE_TIME("SESSION.LOG_DATE_TIME"),
        MBOX_PATH("XFER.MBOX_PATH"),
        PART_KEY("PART_KEY"),
        PRINCIPAL("SESSION.PRINCIPAL"),
        PROTOCOL("SESSION.PROTOCOL"),
        PS_INSTANCE("SESSION.PS_INSTANCE"),
        REMOTE_FILENAME("XFER.REMOTE_FILENAME"),
        SECURE_MODE("SESSION.SECURE_MODE"),
        SESS_ARCHIVE_ID("SESSION.SESSION_ARCHIVE_ID"),
        SESS_ID("SESSION.SESSION_ID"),
        START_TIME("XFER.START_TIME"),
        START_WFID("SESSION.START_WFID"),
        START_WFSTEP("SESSION.START_WFSTEP"),
        STATUS_CODE("SESSION.STATUS_CODE"),
        WFID("SESSION.WFID"),
        WFSTEP("SESSION.WFSTEP"),
        XFER_ERROR_MSG("XFER.XFER_ERROR_MSG"),
        XFER_ID("XFER.XFER_ID"),
        XFER_STATUS_CODE("XFER.XFER_STATUS_CODE");

        private String elementName;

        COLUMN_NAMES(String elementName) {
            this.elementName = elementName;
        };

        public String getElementName() {
            return elementName;
        }

    }

    /**
     * Holds INSERT INTO AF_STATS_LOG (ADAPTER_DISP_NAME,...,XFER_STATUS_CODE) VALUES (?,...,?)
     * with one placeholder per constant, 46 in all; every write and every error log uses it.
     */
    private static final String STATS_REC_INSERT_SQL;

    static {
        COLUMN_NAMES [] names = COLUMN_NAMES.values();
        StringBuilder sb = new StringBuilder("INSERT INTO ")
            .append(AF_STATS_LOG).append(" (");
        // Appends the constant names, which the enum's default toString gives, separated by
        // commas; i runs from 1 to length so no comma follows the last name.
        for (int i=1; i<=names.length; i++) {
            sb.append(names[i-1]);
            if (i<names.length)
                sb.append(",");
        }
        sb.append(") VALUES (");
        // Appends the same count of ? marks, so placeholder n is the column at ordinal n-1.
        for (int i=1; i<=names.length; i++) {
            sb.append("?");
            if (i<names.length)
                sb.append(",");
        }
        sb.append(")");
        STATS_REC_INSERT_SQL = sb.toString();
    }


    // SQL statement that clears the AF_STATS_LOG table
    private static final String truncateStmt      = "TRUNCATE TABLE " + AF_STATS_LOG;

    // DB2 SQL statement that clears the AF_STATS_LOG table
    private static final String truncateStmtDb2   = "TRUNCATE TABLE " + AF_STATS_LOG + " IMMEDIATE";

    /**
     * init reads the widths through the JDBC service held by SCCAgentContext, so that context
     * needs a service before this constructor runs.
     */
    public AFTStatisticJdbcDAO(DatabaseDelegate databaseDelegate, NodeService gis) {
        super(databaseDelegate);
        init(gis);
    }

    /**
     * Sets the node service, switches the inherited calendar to UTC and installs a
     * NoOpExceptionHandler. It then reloads the width map, and since that map is static each call
     * refreshes it for every instance.
     */
    public void init(NodeService gis) {
        this.gis = gis;
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        setExceptionHandler(new NoOpExceptionHandler());
        setColumnWidthLimits(SCCAgentContext.getJDBCService());
    }

    /**
     * Also calls init, which loads widths through SCCAgentContext's JDBC service rather than the
     * jdbcService passed here.
     */
    public AFTStatisticJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService gis) {
        super(databaseDelegate, jdbcService);
        init(gis);
    }

    /**
     * Both debug overloads log at error level; the second also prints the stack trace to standard
     * error.
     */
    private static void debug(String message) {
        logger.error(message);
    }

    private static void debug(String message, Exception e) {
        e.printStackTrace();
        logger.error(message, e);
    }

    /**
     * Borrows one connection, loads the widths of each table in TABLE_NAMES from its metadata and
     * frees the connection in finally. An SQLException is logged and swallowed, leaving entries
     * missing, so later lookups fall back to 255.
     */
    private void setColumnWidthLimits(JDBCService jdbcService) {
        Connection connection = null;
        try {
            connection = jdbcService.getConnection();
            String dbType = jdbcService.getJdbcConfig().getDbType();
            String schema = jdbcService.getJdbcConfig().getUser();

            DatabaseMetaData dbMetadata = connection.getMetaData();
            for (int i = 0; i < TABLE_NAMES.length; i++)
                setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
        } catch (SQLException e) {
            debug("Error performing setColumnWidthLimits.", e);
        } finally {
            if (connection != null) {
                jdbcService.freeConnection(connection);
            }
        }
    }

    /**
     * For Oracle, metadata is matched on the configured user as schema, with both names
     * upper-cased. Other databases are searched by the table name as given and any schema. Each
     * COLUMN_NAME and COLUMN_SIZE pair returned overwrites the map entry for that key.
     */
    private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName)
            throws SQLException {
        ResultSet rsColumns = null;
        try {
        if (dbType.equalsIgnoreCase("ORACLE"))
            rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
        else
            rsColumns = dbMetadata.getColumns(null, null, tableName, null);
        while (rsColumns.next()) {
            String name = rsColumns.getString("COLUMN_NAME");
            int size = rsColumns.getInt("COLUMN_SIZE");
            limitTableAdd(tableName, name, size);
        }
        } finally {
            if (rsColumns != null) {
                rsColumns.close();
            }
        }
    }


    private static void limitTableAdd(String tableName, String columnName, int value) {
        String key = getLimitTableKey(tableName, columnName);
        limitTable.put(key, new Integer(value));
    }

    /**
     * Returns the cached width for a column. A missing or 0 entry yields 255, is logged and is
     * then stored, so the log line appears once per key. Keys are compared exactly, so the
     * metadata column name must match the constant's name, case included.
     */
    private static int getTableColumnLimit(String tableName, COLUMN_NAMES columnName) {
        String key = getLimitTableKey(tableName, columnName.toString());
        Integer value = limitTable.get(key);
        if (value == null || value.intValue() == 0) {
            value = DEFAULT_COLUMN_WIDTH;
            debug("Error in getTableColumnLimit, no limit found for table " + tableName + ", column "
                    + columnName + ", using value of " + value + ".");
            limitTableAdd(tableName, columnName.toString(), value);
        }
        return value.intValue();
    }


    /**
     * Example: table AF_STATS_LOG and column DOC_ID give the key AF_STATS_LOG.DOC_ID.
     */
    private static String getLimitTableKey(String tableName, String columnName) {
        return tableName + "." + columnName;
    }


    /**
     * Turns null into an empty string, then passes the value and the column width to
     * StringUtil.truncateString. A value longer than the width is logged in full first, for
     * example 300 characters against the default width of 255.
     */
    private static String truncate(COLUMN_NAMES columnName, String data) {
        if (data == null)
            return "";
        int len = getTableColumnLimit(AF_STATS_LOG, columnName);
        // debugging
        if (len < data.length()) {
            debug(new StringBuilder()
                .append("Data was truncated for column ").append(columnName)
                .append(" in table ").append(AF_STATS_LOG)
                .append(".  Column width: ").append(len)
                .append("  Value length: ").append(data.length())
                .append("  Value: ").append(data)
                .toString());
        }
        return StringUtil.truncateString(data, len);
    }

    /**
     * Writes one statistic with its notification and returns the update count. On SQLException, a
     * duplicate gives CGIS047E. An error that isNeedShutdownException does not flag is logged with
     * the SQL, error code and state, pauses the node and gives CJDB041E. Any other SQLException
     * gives CGIS029E with the notification text, and other exceptions become CGIS030E. The later
     * catch does not catch exceptions thrown inside the SQLException branch, so those codes reach
     * the caller unchanged.
     */
    public int logStatisticToDB(final GISStatisticAft statisticInfo, final SCCNotification notif) throws NodeServiceException {
        try {
            JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo,notif);
            return executeUpdate(dbOperation,true);
        } catch (SQLException sqle) {
            if (isDuplicateException(sqle)) {
                throw new NodeServiceException(new EngineMessage("CGIS047E", gis.getNodeId()), sqle);
            }
            if (!isNeedShutdownException(sqle)) {
                logger.error("Error writing statistics to the Database, the server " + gis.getNodeId()
                        + " will be paused. ");
                logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
                logger.error("The SQL query that cause this error has Error Code " + sqle.getErrorCode()
                        + " and SQL State " + sqle.getSQLState());
                sqle.printStackTrace();
                gis.pauseNodeDueToDBError();
                throw new NodeServiceException(new EngineMessage("CJDB041E", gis.getNodeId()),
                        sqle);
            }
            throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(),
                    notif.toString()), sqle);
        } catch (Exception e) {
            throw new NodeServiceException(new EngineMessage("CGIS030E", gis.getNodeId()),
                    e);
        }
    }

  /**
   * Batch form for records already rendered as XML; it returns the per-row counts. It maps errors
   * as the single write does, but the duplicate, fallback SQL and other-exception messages carry
   * an empty node id and no notification, while the pause branch still uses the node id.
   */
  public int[] logStatisticToDB(final List<XMLStringPlus> afStats) throws NodeServiceException {
      try {
        JdbcDbOperation dbOperation = logEventDbOperation(afStats);
        return executeBatchUpdate(dbOperation,true);
    } catch (SQLException sqle) {
        if (isDuplicateException(sqle)) {
            throw new NodeServiceException(new EngineMessage("CGIS047E", ""), sqle);
        }
        if (!isNeedShutdownException(sqle)) {
            logger.error("Error writing statistics to the Database, the server " + gis.getNodeId()
                    + " will be paused. ");
            logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
            logger.error("The SQL query that cause this error has Error Code " + sqle.getErrorCode()
                    + " and SQL State " + sqle.getSQLState());
            sqle.printStackTrace();
            gis.pauseNodeDueToDBError();
            throw new NodeServiceException(new EngineMessage("CJDB041E", gis.getNodeId()),
                    sqle);
        }
        throw new NodeServiceException(new EngineMessage("CGIS029E", "", null), sqle);
    } catch (Exception e) {
        throw new NodeServiceException(new EngineMessage("CGIS030E", ""),
                e);
    }
  }

  /**
   * Batch form that pairs statisticInfos.get(i) with notifs.get(i) and returns the per-row counts
   * from executeBatch. Its CGIS029E message cites only the first notification of the batch.
   */
  public int[] logStatisticToDB(final List<GISStatisticAft> statisticInfos, final List<SCCNotification> notifs) throws NodeServiceException {
    try {
        JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
        return executeBatchUpdate(dbOperation,true);
    } catch (SQLException sqle) {
        if (isDuplicateException(sqle)) {
            throw new NodeServiceException(new EngineMessage("CGIS047E", gis.getNodeId()), sqle);
        }
        if (!isNeedShutdownException(sqle)) {
            logger.error("Error writing statistics to the Database, the server " + gis.getNodeId()
                    + " will be paused. ");
            logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
            logger.error("The SQL query that cause this error has Error Code " + sqle.getErrorCode()
                    + " and SQL State " + sqle.getSQLState());
            sqle.printStackTrace();
            gis.pauseNodeDueToDBError();
            throw new NodeServiceException(new EngineMessage("CJDB041E", gis.getNodeId()),
                    sqle);
        }
        throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(),
                notifs.get(0).toString()), sqle);
    } catch (Exception e) {
        throw new NodeServiceException(new EngineMessage("CGIS030E", gis.getNodeId()),
                e);
    }
  }


  /**
   * Empties AF_STATS_LOG, using the IMMEDIATE form for DB2 and DB2 for z/OS. The database type
   * comes from the JDBCServiceUtil singleton's configuration.
   */
  public void clearTable() throws Exception {

    JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
    String dbType = config.getDbType();
    String stmt = truncateStmt;

    if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) {
        stmt = truncateStmtDb2;
    }

    JdbcDbOperation dbOperation = truncateDbOperation(stmt);

    executeUpdate(dbOperation);
  }

  /**
   * Wraps the given text in a command whose executeUpdate prepares it, runs it and returns the
   * update count. The parameter hides the static truncateStmt field, so the text chosen by
   * clearTable is the one that runs.
   */
  JdbcDbOperation truncateDbOperation(final String truncateStmt) {
     return new AbstractDatabaseCommand() {

        public int executeUpdate(final Connection connection) throws Exception {
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                pstmt = connection.prepareStatement(truncateStmt);

                int result = pstmt.executeUpdate();
                return result;
            } finally {
                close(rs);
                close(pstmt);
            }
        }


        @Override
        public String getExecuteUpdateSql() {
            return truncateStmt;
        }

    };
}


  /**
   * Batch insert command. notifs needs at least as many entries as statisticInfos, since row i
   * uses notifs.get(i).
   */
  private JdbcDbOperation logEventDbOperation(final List<GISStatisticAft> statisticInfos, final List<SCCNotification> notifs) {


      return new AbstractDatabaseCommand() {

          @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

              PreparedStatement pstmt = null;
              try {
                long startTime = 0;
                long endTime = 0;
                // Timing starts before prepareStatement, so the recorded time covers preparing,
                // binding and executeBatch.
                startTime = System.currentTimeMillis();

                // one statement collects every row of the batch
                pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
                // Adds one bound parameter set per statistic; handleAFTStatistic sets all 46
                // positions, so no value carries over from the previous row.
                for (int i = 0; i < statisticInfos.size(); i++) {
                  handleAFTStatistic(pstmt, statisticInfos.get(i), notifs.get(i));
                  pstmt.addBatch();
                }

                int[] result = pstmt.executeBatch();

                endTime = System.currentTimeMillis();
                // The counters move only when executeBatch returns, so a failed batch records
                // neither a count nor a time.
                EventHandlerPerformance.incrementAFTStatInserts(statisticInfos.size());
                EventHandlerPerformance.incrementAFTStatInsertTime(endTime - startTime);

                return result;
              } finally{
                close(pstmt);
              }
            }

            // Renders row command of the batch as text by binding that row on a
            // DebuggablePreparedStatement over the same SQL. An index at or past the notification
            // count is logged and replaced by 0, so command 5 with 3 notifications renders row 0.
            // Any Throwable, including one from a negative index, is logged and the bare INSERT
            // text is returned.
            @Override
            public String getExecuteBatchSql(final int command) {

                String stmt = STATS_REC_INSERT_SQL;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);

                    int commandToUse = command;
                    if (command >= notifs.size()) {
                        logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + notifs.size() + "  Statement requested: " + command);
                        commandToUse = 0;
                    }
                    handleAFTStatistic(dbs, statisticInfos.get(commandToUse), notifs.get(commandToUse));
                    stmt = dbs.getValueStatementAndPositionValuePairs();

                } catch (Throwable t) {
                    logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
                }

                return stmt;
            }

        };

  }

  /**
   * The same batch command for XMLStringPlus records, each row bound directly from its XML text.
   */
  private JdbcDbOperation logEventDbOperation(final List<XMLStringPlus> afStats) {


      return new AbstractDatabaseCommand() {

          @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

              PreparedStatement pstmt = null;
              try {
                long startTime = 0;
                long endTime = 0;
                startTime = System.currentTimeMillis();

                // one statement collects every row of the batch
                pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
                // Adds rows in list order, so update count i belongs to element i of afStats.
                for (XMLStringPlus xmlPlus : afStats) {
                  handleAFTStatistic(pstmt, xmlPlus);
                  pstmt.addBatch();
                }

                int[] result = pstmt.executeBatch();

                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementAFTStatInserts(afStats.size());
                EventHandlerPerformance.incrementAFTStatInsertTime(endTime - startTime);

                return result;
              } finally
              {
                close(pstmt);
              }
            }

            @Override
            public String getExecuteBatchSql(final int command) {

                String stmt = STATS_REC_INSERT_SQL;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);

                    int commandToUse = command;
                    if (command >= afStats.size()) {
                        logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + afStats.size() + "  Statement requested: " + command);
                        commandToUse = 0;
                    }
                    // Binds each element in turn on the same statement and stops after element
                    // commandToUse, so the last values bound are that element's; command 2 binds
                    // elements 0, 1 and 2.
                    int index = 0;
                    for (XMLStringPlus xmlPlus : afStats) {
                        handleAFTStatistic(dbs, xmlPlus);
                        if (index == commandToUse)
                            break;
                        ++index;
                    }
                    stmt = dbs.getValueStatementAndPositionValuePairs();

                } catch (Throwable t) {
                    logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
                }

                return stmt;
            }

        };

  }





  /**
   * Single-row insert command that can also render its bound row as text.
   */
  private JdbcDbOperation logEventDbOperation(final GISStatisticAft statisticInfo, final SCCNotification notif) {
    return new AbstractDatabaseCommand() {

        public int executeUpdate(final Connection connection) throws SQLException, MsgException {
            PreparedStatement pstmt = null;
            try {
              pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);

              // Timing starts after prepareStatement, so only binding and execution are counted
              // here, unlike in the batch commands.
              long startTime = System.currentTimeMillis();
              handleAFTStatistic(pstmt, statisticInfo, notif);
              int result = pstmt.executeUpdate();
              long endTime = System.currentTimeMillis();
              // Counts one insert, and only after executeUpdate returns.
              EventHandlerPerformance.incrementAFTStatInserts();
              EventHandlerPerformance.incrementAFTStatInsertTime(endTime - startTime);
              return result;
            } finally {
               close(pstmt);
            }

        }

        @Override
        public String getExecuteUpdateSql() {
            // Falls back to the bare INSERT text when rendering the bound values throws.
            String stmt = STATS_REC_INSERT_SQL;

            try {

                DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
                handleAFTStatistic(dbs, statisticInfo, notif);
                stmt = dbs.getValueStatementAndPositionValuePairs();

            } catch (Throwable t) {
                logger.warn("logEventDbOperation.getExecuteUpdateSql:" + t.getMessage());
            }

            return stmt;
        }


    };
  }

  private static long parseLong(String string) {
      long longValue = 0;
      try {
          longValue = Long.parseLong(string);
      } catch (NumberFormatException ignored) {
      }
      return longValue;
  }


  /**
   * Maps a constant to its 1-based parameter position: ADAPTER_DISP_NAME, declared first, is 1 and
   * XFER_STATUS_CODE, declared last, is 46.
   */
  public static int  getColumnPos(COLUMN_NAMES columnName) {
      return columnName.ordinal()+1;
  }

  /**
   * Every column first gets the text that XMLUtil.extractElement finds at its elementName, with no
   * width truncation. EVENT_ID, PART_KEY and LOG_DATE_TIME are then bound again from the
   * XMLStringPlus getters, so those three come from the wrapper, not from the XML.
   */
  private void handleAFTStatistic(PreparedStatement pstmt, XMLStringPlus xml)
      throws SQLException, MsgException {
      for (COLUMN_NAMES column : COLUMN_NAMES.values()) {
          pstmt.setString(getColumnPos(column), XMLUtil.extractElement(column.elementName, xml.getXmlString()));
      }
      pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), xml.getEventID());
      pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), xml.getPartKey());
      pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), xml.getLogDateTime());
  }


  /**
   * The notification supplies EVENT_ID, PART_KEY and LOG_DATE_TIME and the statistic supplies the
   * other 43 columns, so all 46 positions are set. Booleans are stored as the text true or false,
   * and KBYTES_XFER is the only statistic field bound as a number.
   */
  private void handleAFTStatistic(PreparedStatement pstmt, GISStatisticAft stat, SCCNotification notif)
  throws SQLException, MsgException {
      pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
      pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());
      pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), notif.getDateTimeAsString());

      pstmtSetString(pstmt, COLUMN_NAMES.ADAPTER_DISP_NAME, stat.getAdapterDisplayName());
      pstmtSetString(pstmt, COLUMN_NAMES.ADAPTER_NAME, stat.getAdapterName());
      pstmtSetString(pstmt, COLUMN_NAMES.ADAPTER_TYPE, stat.getAdapterType());
      pstmtSetString(pstmt, COLUMN_NAMES.CHILD_SESSIONID, stat.getChildSessionId());
      pstmtSetString(pstmt, COLUMN_NAMES.CON_END_TIME, stat.getConnectionEndTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.CON_IS_SUCCESS, Boolean.toString(stat.isConSuccess()));
      pstmtSetString(pstmt, COLUMN_NAMES.CON_START_TIME, stat.getConnectionStartTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.DIS_END_TIME, stat.getDisconnectEndTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.DIS_IS_SUCCESS, Boolean.toString(stat.isDisSuccess()));
      pstmtSetString(pstmt, COLUMN_NAMES.DIS_START_TIME, stat.getDisconnectStartTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.DOC_ID, stat.getDocId());
      pstmtSetString(pstmt, COLUMN_NAMES.DOC_NAME, stat.getDocName());
      pstmtSetString(pstmt, COLUMN_NAMES.END_TIME, stat.getEndTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.END_WFSTEP, stat.getEndWfStep());
      pstmtSetString(pstmt, COLUMN_NAMES.END_WFID, stat.getEndWfId());
      pstmtSetString(pstmt, COLUMN_NAMES.ENDPOINT1, stat.getEndPoint1());
      pstmtSetString(pstmt, COLUMN_NAMES.ENDPOINT2, stat.getEndPoint2());
      pstmtSetString(pstmt, COLUMN_NAMES.ENDPORT1, stat.getEndPort1());
      pstmtSetString(pstmt, COLUMN_NAMES.ENDPORT2, stat.getEndPort2());
      pstmtSetString(pstmt, COLUMN_NAMES.ERROR_MSG, stat.getErrorMsg());
      pstmtSetString(pstmt, COLUMN_NAMES.IS_BIN_XFER, Boolean.toString(stat.isBinXfer()));
      pstmtSetString(pstmt, COLUMN_NAMES.IS_LOCAL_INIT, Boolean.toString(stat.isLocalInit()));
      pstmtSetString(pstmt, COLUMN_NAMES.IS_PUT, Boolean.toString(stat.isPut()));
      pstmtSetString(pstmt, COLUMN_NAMES.IS_SECURE, Boolean.toString(stat.isSecure()));
      pstmtSetString(pstmt, COLUMN_NAMES.IS_SUCCESS, Boolean.toString(stat.isSuccess()));
      pstmtSetLong(pstmt, COLUMN_NAMES.KBYTES_XFER, stat.getKbytesXferString());
      pstmtSetString(pstmt, COLUMN_NAMES.MBOX_PATH, stat.getMboxPath());
      pstmtSetString(pstmt, COLUMN_NAMES.PRINCIPAL, stat.getPrincipal());
      pstmtSetString(pstmt, COLUMN_NAMES.PROTOCOL, stat.getProtocol());
      pstmtSetString(pstmt, COLUMN_NAMES.PS_INSTANCE, stat.getPsInstance());
      pstmtSetString(pstmt, COLUMN_NAMES.REMOTE_FILENAME, stat.getRemoteFileName());
      pstmtSetString(pstmt, COLUMN_NAMES.SECURE_MODE, stat.getSecureMode());
      pstmtSetString(pstmt, COLUMN_NAMES.SESS_ARCHIVE_ID, stat.getSessionArchiveId());
      pstmtSetString(pstmt, COLUMN_NAMES.SESS_ID, stat.getSessionId());
      pstmtSetString(pstmt, COLUMN_NAMES.START_TIME, stat.getStartTimeString());
      pstmtSetString(pstmt, COLUMN_NAMES.START_WFID, stat.getStartWfId());
      pstmtSetString(pstmt, COLUMN_NAMES.START_WFSTEP, stat.getStartWfStep());
      pstmtSetString(pstmt, COLUMN_NAMES.STATUS_CODE, stat.getStatusCode());
      pstmtSetString(pstmt, COLUMN_NAMES.WFID, stat.getWfId());
      pstmtSetString(pstmt, COLUMN_NAMES.WFSTEP, stat.getWfStep());
      pstmtSetString(pstmt, COLUMN_NAMES.XFER_ERROR_MSG, stat.getXferErrorMsg());
      pstmtSetString(pstmt, COLUMN_NAMES.XFER_ID, stat.getXferId());
      pstmtSetString(pstmt, COLUMN_NAMES.XFER_STATUS_CODE, stat.getXferStatusCode());
  }

  /**
   * Each string from the statistic passes through truncate, which also turns null into an empty
   * string.
   */
  private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES col_name, String value) throws SQLException {
      pstmt.setString(getColumnPos(col_name), truncate(col_name, value));
  }

  /**
   * Binds text as a long through getLong, so missing or unparseable text is stored as -1.
   */
  private void pstmtSetLong(PreparedStatement pstmt, COLUMN_NAMES col_name, String value) throws SQLException {
      pstmt.setLong(getColumnPos(col_name), getLong(value));
  }

  /**
   * Returns -1 for null, blank or unparseable text. The blank check trims but the parse does not,
   * so 42 gives 42 while the same digits with a leading space give -1.
   */
  private long getLong(final String s) {
      long value = -1;
      if (s != null && s.trim().length() != 0) {
          try {
              value = Long.parseLong(s);
          } catch (NumberFormatException nfe) {
          }
      }
      return value;
  }

 /**
  *
  * @return filtered List of AF statistics in XML format
  * @throws NodeServiceException
  */
 @Override
 public List getStats(String query, final int max) throws NodeServiceException {
     // remove all the columns from query and replace with a basic wildcard query
     // replace view name
     String newQuery = query.substring(query.indexOf("FROM "));
     // Keeps the query from its first upper-case FROM followed by a space, and renames EVENTS to
     // the view wherever a space, dot or comma follows it. SELECT EVENTS.A FROM EVENTS WHERE
     // EVENTS.X=1 becomes SELECT V_AF_STATS_LOG.* FROM V_AF_STATS_LOG WHERE V_AF_STATS_LOG.X=1.
     // Without that FROM, substring throws before the try, so the exception is not wrapped; an
     // EVENTS at the very end of the text stays unchanged.
     newQuery = newQuery.replaceAll("EVENTS ", AF_STATS_LOG_VIEW + " ");
     newQuery = newQuery.replaceAll("EVENTS\\.", AF_STATS_LOG_VIEW + ".");
     newQuery = newQuery.replaceAll("EVENTS,", AF_STATS_LOG_VIEW + ",");
     newQuery = "SELECT " + AF_STATS_LOG_VIEW + ".* " + newQuery;
     JdbcDbOperation dbOperation = getStatsSqlQueryDbOper(newQuery, max);
     try {
         return (List)executeQuery(dbOperation);
     } catch (Exception e) {
         throw new NodeServiceException(e);
     }
 }

 /**
  * The query is first adjusted for the database type with the row limit, and setMaxRows sets the
  * same limit on the statement. An SQLException becomes a NodeServiceException with CNCD038E, and
  * finally resets max rows to 0 before closing the statement.
  */
 JdbcDbOperation getStatsSqlQueryDbOper(String sqlQuery, final int maxRows) {
     final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows);
     return new AbstractDatabaseCommand() {
         public Object executeQuery(final Connection connection) throws Exception {
                 List stats = new ArrayList();
                 PreparedStatement pstmt = null;
                 try {
                     pstmt = connection.prepareStatement(queryString);
                     pstmt.setMaxRows(maxRows);
                     return getStats(pstmt, queryString);

                 } catch (SQLException nse) {
                     throw new NodeServiceException(new EngineMessage("CNCD038E", ""),
                             nse);
                 } finally {
                     setMaxRows(pstmt, 0);
                     close(pstmt);
                 }
         }

         @Override
         public String getExecuteQuerySql() {
             return queryString;
         }
     };
 }

 /**
  * Runs the prepared query and turns each row into one string wrapped in an event element, filled
  * by addAFTColumnDataToXml from column 1 and then by addEventColumnDataToXml. An empty result
  * gives an empty list; the result set is closed here and the statement by the caller.
  */
 private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
     List stats = new ArrayList();
     logger.info("Initiating query: " + queryString);
     ResultSet rs = pstmt.executeQuery();
     logger.info("Query complete");
     try {
         while (rs.next()) {
                StringBuilder newXml = new StringBuilder("<event>");
                addAFTColumnDataToXml(1, rs, newXml);
                addEventColumnDataToXml(rs, newXml);
                newXml.append("</event>");
                stats.add(newXml.toString());
          }
     } finally {
          close(rs);
     }
     return stats;
 }

}
