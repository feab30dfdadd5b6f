/*
 * Writes node transfer statistics rows into the CX_STATS_LOG table and can empty that table. The
 * nested enum fixes the column order: the static block turns it into one INSERT, and each
 * constant's ordinal plus one is its parameter index, so handleCXStatistic binds one CxStatistic
 * and its notification by enum constant. On construction, the widths of the table's columns are
 * read from database metadata into a static map, and string values are cut to those widths before
 * binding. Each write is wrapped as a database command run by the inherited executor, and SQL
 * failures become NodeServiceException, with the node paused for some of them.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cxStatistic;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.cx.CxStatistic;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class CXStatisticJdbcDAO extends RecoverableDAO implements CXStatisticDAO {

  private static final Logger logger = Logger.Factory.getLogger(CXStatisticJdbcDAO.class);
  /**
   * Node whose id and name go into messages and rows; it is paused on SQL errors that do not call
   * for shutdown.
   */
  private NodeService cx;
  private static final String CX_STAT_RECORD = "cxStatRecord";
  public static final String CX_STATS_LOG = "CX_STATS_LOG";
  public static final String CX_STATS_LOG_VIEW = "V_CX_STATS_LOG";
  /**
   * Column widths keyed "TABLE.COLUMN", e.g. "CX_STATS_LOG.FILE_LABEL". The map is static, so
   * every instance shares it and each construction refreshes it from metadata; lookups that miss
   * store the default here.
   */
  private static Map<String, Integer> limitTable = new ConcurrentHashMap<>();
  /**
   * Width used when metadata gave no entry, or a zero size, for a column.
   */
  private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
  /**
   * Tables whose column widths are loaded when an instance is set up.
   */
  public static final String[] TABLE_NAMES = {CX_STATS_LOG};
  /**
   * Declaration order is the column order. The INSERT lists the constant names (not the element
   * names) in this order, and getColumnPos maps each constant to ordinal plus one. Adding a
   * constant therefore needs a matching table column and a binding in handleCXStatistic, or the
   * INSERT gains an unbound parameter.
   */
  public enum COLUMN_NAMES {
    /** EVENT_ID **/
    EVENT_ID("EVENT_ID"),

    /** LOG_DATE_TIME **/
    LOG_DATE_TIME("LOG_DATE_TIME"),

    /** TYPU **/
    PROC_ORIGINATOR("TYPU"),

    /** LNAM **/
    LOCAL_NODE_NAME("LNAM"),

    /** PNAM **/
    OTHER_NODE_NAME("PNAM"),

    /** TOM **/
    NODE_NAME("TOM"),

    /** OS **/
    OPERATING_SYSTEM("OS"),

    /** NBYT **/
    NETWORK_BYTES("NBYT"),

    /** FBYT **/
    FILE_BYTES("FBYT"),

    /** FNRD **/
    RECORDS("FNRD"),

    /** LPHN **/
    LOCAL_FILE_NAME("LPHN"),

    /** TYPR **/
    TYPE_REQUEST("TYPR"),

    /** FLAB **/
    FILE_LABEL("FLAB"),

    /** TDIR **/
    TRANSFER_DIR("TDIR"),

    /** TRC **/
    CX_RET_CODE("TRC"),

    /** PRC **/
    PROT_RET_CODE("PRC"),

    /** SRC **/
    SYS_RET_CODE("SRC"),

    /** NRC **/
    NET_RET_CODE("NRC"),

    /** EVT **/
    CX_EVENT_TYPE("EVT"),

    /** RDA **/
    RECORD_DATE("RDA"),

    /** UTCOFFSET **/
    UTCOFFSET("UTCOFFSET"),

    /** TBDA **/
    BEG_XFER_DATE("TBDA"),

    /** TEDA **/
    END_XFER_DATE("TEDA"),

    /** USDS **/
    USER_DATA_SENT("USDS"),

    /** USDR **/
    USER_DATA_RCVD("USDR"),

    /** TORG **/
    XFER_ORIGIN("TORG"),

    /** TDST **/
    XFER_DEST("TDST"),

    /** TSND **/
    FILE_SENDER("TSND"),

    /** TRCV **/
    FILE_RECEIVER("TRCV"),

    /** TIDT **/
    XFER_ID("TIDT"),

    /** PROT **/
    XFER_PROTOCOL("PROT"),

    /** TYPL **/
    LINK_TYPE("TYPL"),

    /** PART_KEY **/
    PART_KEY("PART_KEY");

    private String elementName;

    COLUMN_NAMES(final String elementName) {
      // The element name is the short code prefixed with "CX.", so TOM becomes "CX.TOM"; it plays
      // no part in the SQL built here.
      this.elementName = "CX." +  elementName;
    }

    public String getElementName() {
      return elementName;
    }
  }

  private static final String STATS_REC_INSERT_SQL;

  static {
    // Appending an enum constant writes its name. With the 33 constants this yields INSERT INTO
    // CX_STATS_LOG (EVENT_ID,LOG_DATE_TIME,...,PART_KEY) VALUES (?,...,?) with 33 placeholders;
    // the comma is left out after the last item in each list.
    COLUMN_NAMES[] names = COLUMN_NAMES.values();
    StringBuilder sb = new StringBuilder("INSERT INTO ").append( CX_STATS_LOG ).append(" (");
    for (int i = 1; i <= names.length ; i++) {
      sb.append(names[i - 1]);
      if (i < names.length) {
        sb.append(",");
      }
    }
    sb.append(") VALUES (");
    for (int i = 1; i <= names.length ; i++) {
      sb.append("?");
      if (i < names.length) {
        sb.append(",");
      }
    }
    sb.append(")");
    STATS_REC_INSERT_SQL = sb.toString();
  }

  /**
   * clearTable picks between these two; DB2 and DB2 on z/OS get the IMMEDIATE form.
   */
  private static final String truncateStmt = "TRUNCATE TABLE " + CX_STATS_LOG;
  private static final String truncateStmtDb2 = "TRUNCATE TABLE " + CX_STATS_LOG + " IMMEDIATE";

  /**
   * Constructor
   */
  public CXStatisticJdbcDAO(DatabaseDelegate databaseDelegate, NodeService cx) {
    super(databaseDelegate);
    init(cx);
  }

  /**
   * Stores the node service, sets the inherited calendar to UTC and reloads the column widths
   * through the agent's JDBC service. It runs from the constructor and may be called again with
   * another node service.
   */
  public void init(NodeService cx){
    this.cx = cx;
    cal.setTimeZone(TimeZone.getTimeZone("UTC"));

    setColumnWidthLimits(SCCAgentContext.getJDBCService());
  }

  /**
   * Both debug overloads log at error level, not debug level; the second also prints the stack
   * trace to standard error.
   */
  private static void debug(String message) {
      logger.error(message);
  }

  private static void debug(String message, Exception e) {
      e.printStackTrace();
      logger.error(message, e);
  }

  /**
   * Reads the widths for each table in TABLE_NAMES over one connection and hands the connection
   * back in finally. A SQLException is logged and swallowed, so construction still succeeds and
   * later lookups fall back to the 255 default.
   */
  private void setColumnWidthLimits(JDBCService jdbcService) {
    Connection connection = null;
    try {
      connection = jdbcService.getConnection();
      String dbType = jdbcService.getJdbcConfig().getDbType();
      String schema = jdbcService.getJdbcConfig().getUser();
      DatabaseMetaData dbMetadata = connection.getMetaData();
      for (int i=0; i<TABLE_NAMES.length; i++) {
        setLimit(dbMetadata,dbType,schema,TABLE_NAMES[i]);
      }
    } catch (SQLException e) {
      debug("Error performing setColumnWidthLimits.", e);
    } finally {
      if (connection != null) {
        jdbcService.freeConnection(connection);
      }
    }
  }

  private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName)
      throws SQLException {
    ResultSet rsColumns;
    // On Oracle the lookup is narrowed to the configured user's schema, and both names are
    // upper-cased to match how Oracle stores unquoted names. Other databases search every schema
    // by the table name as given.
    if (dbType.equalsIgnoreCase("ORACLE")) {
      rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
    } else {
      rsColumns = dbMetadata.getColumns(null, null, tableName, null);
    }

    try {
      while (rsColumns.next()) {
        String name = rsColumns.getString("COLUMN_NAME");
        int size = rsColumns.getInt("COLUMN_SIZE");
        // Stored under the column name exactly as metadata returns it, so a later lookup only hits
        // when that spelling equals the enum constant name.
        limitTableAdd(tableName, name, size);
      }
    } finally {
      rsColumns.close();
    }

  }

  private static void limitTableAdd(String tableName, String columnName, int value){
    String key = getLimitTableKey(tableName, columnName);
    limitTable.put(key, new Integer(value));
  }

  /**
   * Returns the stored width for the column. A missing or zero width becomes 255, is logged and is
   * stored, so the message appears once per column rather than on every row.
   */
  private static int getTableColumnLimit(String tableName, COLUMN_NAMES columnName){
    String key = getLimitTableKey(tableName, columnName.toString());
    Integer value = limitTable.get(key);
    if(value==null || value==0){
      value = DEFAULT_COLUMN_WIDTH;
      debug("Error in getTableColumnLimit, no limit found for table "+tableName+", column "+columnName+", using value of "+value+".");
      limitTableAdd(tableName, columnName.toString(), value);
    }
    return value.intValue();
  }

  /**
   * For example, table CX_STATS_LOG and column XFER_ID give "CX_STATS_LOG.XFER_ID".
   */
  private static String getLimitTableKey(String tableName, String columnName){
    return tableName+"."+columnName;
  }

  /**
   * If the length of the data in a cell is greater than the allowed width for the column
   * this method will output a debug message to the log and the data will be truncated
   * to fit the column width.
   * @param columnName
   * @param data
   */
  private static String truncate(COLUMN_NAMES columnName, String data){
    // A null value is bound as an empty string rather than as SQL NULL.
    if(data==null){
      return "";
    }
    int len = getTableColumnLimit(CX_STATS_LOG, columnName);
    // With a width of 10, a 14-character value is logged in full and then cut to 10 characters;
    // values at or under the width pass through unchanged.
    if(len<data.length()){
      //Allow for data to be truncated, but only output a debug message
      //instead of throwing an exception when the data is too large for the
      //row column.
      debug("Data was truncated for column "+columnName+" in table "+CX_STATS_LOG+".  Column width: "+len+"  Value length: "+data.length()+"  Value: "+data);
    }
    return StringUtil.truncateString(data, len);
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO#logStatisticToDB(com.obbenor.scc.agent.services.node.cx.CxStatistic, com.obbenor.scc.common.SCCNotification)
   */
  @Override
  public int logStatisticToDB(final CxStatistic statisticInfo, final SCCNotification notif) throws NodeServiceException {
    try {
      JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo, notif);
      return executeUpdate(dbOperation, true);
    } catch (SQLException sqle) {
      // The order of checks matters. A duplicate key is reported without pausing. Any other error
      // that does not call for shutdown pauses the node and logs the SQL. The remaining
      // shutdown-class errors are reported with the notification text.
      if(isDuplicateException(sqle)) {
        throw new NodeServiceException(new EngineMessage("CNCX047E",
            cx.getNodeId()), sqle);
      } else if (!isNeedShutdownException(sqle)) {
        logger.error("Error writing statistics to the Database," +
            " the server " + cx.getNodeId() + " will be paused. ");
        logger.error("The SQL query that caused this error is: " +
            STATS_REC_INSERT_SQL);
        sqle.printStackTrace();
        cx.pauseNodeDueToDBError();
        throw new NodeServiceException(new EngineMessage("CJDB041E",
            cx.getNodeId()), sqle);
      } else {
        throw new NodeServiceException(new EngineMessage("CNCX029E",
            cx.getNodeId(), notif.toString()), sqle);
      }

    } catch(Exception e) {
      throw new NodeServiceException(new EngineMessage("CNCX030E",
          cx.getNodeId()), e);
    }
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO#logStatisticToDB(java.util.List, java.util.List)
   */
  @Override
  public int[] logStatisticToDB(final List<CxStatistic> statisticInfos, final List<SCCNotification> notifs) throws NodeServiceException {
    // Error handling matches the single-row method, but the whole list is sent as one batch and
    // the per-row update counts are returned.
    try {
      JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
      return executeBatchUpdate(dbOperation, true);
    } catch (SQLException sqle) {
      if(isDuplicateException(sqle)) {
        throw new NodeServiceException(new EngineMessage("CNCX047E",
            cx.getNodeId()), sqle);
      } else if (!isNeedShutdownException(sqle)) {
        logger.error("Error writing statistics to the Database," +
            " the server " + cx.getNodeId() + " will be paused. ");
        logger.error("The SQL query that caused this error is: " +
            STATS_REC_INSERT_SQL);
        sqle.printStackTrace();
        cx.pauseNodeDueToDBError();
        throw new NodeServiceException(new EngineMessage("CJDB041E",
            cx.getNodeId()), sqle);
      } else {
         // Only the first notification is named in the message, whichever row failed.
         throw new NodeServiceException(new EngineMessage("CNCX029E",
             cx.getNodeId(), notifs.get(0).toString()), sqle);
      }

   } catch(Exception e) {
      throw new NodeServiceException(new EngineMessage("CNCX030E",
          cx.getNodeId()), e);
    }
  }

  /* (non-Javadoc)
   * @see com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO#clearTable()
   */
  @Override
  public void clearTable() throws Exception {
    JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
    String dbType = config.getDbType();
    final String stmt;
    if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) {
      stmt = truncateStmtDb2;
    } else {
      stmt = truncateStmt;
    }

    final JdbcDbOperation dbOperation = truncateDbOperation(stmt);
    // Unlike the logging methods, this uses the executeUpdate overload without the flag, and any
    // exception propagates to the caller unchanged.
    executeUpdate(dbOperation);
  }

  /**
   * Wraps one truncate statement as a database command; the same text is what getExecuteUpdateSql
   * reports.
   */
  JdbcDbOperation truncateDbOperation( final String truncateStmt) {
    return new AbstractDatabaseCommand() {
      /* (non-Javadoc)
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#executeUpdate(java.sql.Connection)
       */
      @Override
      public int executeUpdate(Connection connection) throws Exception {
        int result;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
          pstmt = connection.prepareStatement(truncateStmt);
          result = pstmt.executeUpdate();

        } finally {
          close(rs);
          close(pstmt);
        }
        return result;
      }

      /**
       *
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#getExecuteUpdateSql()
       */
      @Override
      public String getExecuteUpdateSql() {
        return truncateStmt;
      }
    };
  }

  /**
   * Builds a batch command that pairs statisticInfos and notifs by index, so notifs must hold at
   * least as many entries as statisticInfos.
   */
  private JdbcDbOperation logEventDbOperation(final List<CxStatistic> statisticInfos, final List<SCCNotification> notifs) {

    return new AbstractDatabaseCommand() {
      /**
       * Update the statistics record into the DB for multiple CX Statistic Records
       *
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#executeBatchUpdate(java.sql.Connection)
       */
      @Override
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        int[] result;
        PreparedStatement pstmt = null;
        try {
          long startTime = 0;
          long endTime = 0;
          // This timing covers preparing, binding and executing the batch.
          startTime = System.currentTimeMillis();

          pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
          for (int i = 0; i < statisticInfos.size(); i++) {
            handleCXStatistic(pstmt, statisticInfos.get(i), notifs.get(i));
            pstmt.addBatch(); // add these parms to the Statement
          }
          // The result holds one entry per added row, in list order.
          result = pstmt.executeBatch();
          endTime = System.currentTimeMillis();
          // The performance counters grow by the number of rows and by the elapsed milliseconds,
          // and only after the batch succeeds.
          EventHandlerPerformance.incrementCXStatInserts(statisticInfos.size());
          EventHandlerPerformance.incrementCXStatInsertTime(endTime - startTime);

        } finally {
          close(pstmt);
        }
        return result;
      }

      /**
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#getExecuteBatchSql(int)
       */
      @Override
      public String getExecuteBatchSql(int cmd) {
        // Renders one batch row as SQL with its values, by binding that row into a
        // DebuggablePreparedStatement. If anything fails, including a bad index, it falls back to
        // the bare INSERT text.
        String stmt = STATS_REC_INSERT_SQL;
        try {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);

          // An index past the end is reset to row 0; for example, cmd 5 with 3 notifications
          // renders row 0.
          if(cmd>=notifs.size()){
            logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+notifs.size()+"  Statement requested: "+cmd);
            cmd=0;
          }

          handleCXStatistic(dbs, statisticInfos.get(cmd), notifs.get(cmd));

          stmt = dbs.getValueStatementAndPositionValuePairs();
        } catch (Throwable t) {
          logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
        }
        return stmt;
      }
    };
  }

  /**
   * Single-row counterpart of the batch command: the same binding, and one update count.
   */
  private JdbcDbOperation logEventDbOperation(final CxStatistic statisticInfo, final SCCNotification notif) {

    return new AbstractDatabaseCommand() {
      /**
       * Update the statistics record into the DB
       *
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#executeUpdate(java.sql.Connection)
       */
      @Override
      public int executeUpdate(Connection connection) throws SQLException, MsgException {
        int result;
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
          // Here timing starts after the statement is prepared, so it covers binding and execution
          // only.
          long startTime = System.currentTimeMillis();
          handleCXStatistic(pstmt, statisticInfo, notif);
          result = pstmt.executeUpdate();
          long endTime = System.currentTimeMillis();
          EventHandlerPerformance.incrementCXStatInserts();
          EventHandlerPerformance.incrementCXStatInsertTime(endTime - startTime);

        } finally {
          close(pstmt);
        }

        return result;
      }


      /**
       * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#getExecuteUpdateSql()
       */
      @Override
      public String getExecuteUpdateSql() {
        // Renders this row's INSERT with its bound values, or the bare INSERT text if binding
        // fails.
        String stmt = STATS_REC_INSERT_SQL;
        try {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
          handleCXStatistic(dbs, statisticInfo, notif);

          stmt = dbs.getValueStatementAndPositionValuePairs();
        } catch (Throwable t) {
          logger.warn("logEventDbOperation.getExecuteUpdateSql:" + t.getMessage());
        }
        return stmt;
      }

    };
  }

  /**
   * Returns 0 for null or non-numeric input, since Long.parseLong throws NumberFormatException for
   * both.
   */
  private static long parseLong(String string) {
    long l = 0L;
    try {
      l = Long.parseLong(string);
    } catch (NumberFormatException e) {
    }
    return l;
  }

  /**
   * EVENT_ID gives 1, and PART_KEY, the last constant, gives 33.
   */
  public static int getColumnPos(COLUMN_NAMES columnName) {
    // this should really be done with a static map to return the position
    return columnName.ordinal() + 1;
  }

  /**
   * Binds all 33 parameters for one row. The event id, log time and partition date come from the
   * notification, the node name from the node service, and the rest from the statistic. Strings go
   * through truncate and numeric fields through getLong. The order of calls does not matter, since
   * each index comes from getColumnPos.
   */
  private void handleCXStatistic(PreparedStatement pstmt, CxStatistic stat, SCCNotification notif) throws  SQLException, MsgException {

    pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
    pstmtSetString(pstmt, COLUMN_NAMES.LOG_DATE_TIME, notif.getDateTimeAsString());
    pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());

    pstmtSetString(pstmt, COLUMN_NAMES.NODE_NAME, cx.getNodeName());
    pstmtSetString(pstmt, COLUMN_NAMES.PROC_ORIGINATOR, stat.getProcOriginator());
    pstmtSetString(pstmt, COLUMN_NAMES.LOCAL_NODE_NAME, stat.getLocalNodeName());
    pstmtSetString(pstmt, COLUMN_NAMES.OTHER_NODE_NAME, stat.getOtherNodeName());
    pstmtSetString(pstmt, COLUMN_NAMES.OPERATING_SYSTEM, stat.getOperatingSystem());
    pstmtSetLong(pstmt, COLUMN_NAMES.NETWORK_BYTES, stat.getNetworkBytes());
    pstmtSetLong(pstmt, COLUMN_NAMES.FILE_BYTES, stat.getFileBytesTransferred());
    pstmtSetLong(pstmt, COLUMN_NAMES.RECORDS, stat.getRecordsTransferred());

    pstmtSetString(pstmt, COLUMN_NAMES.LOCAL_FILE_NAME, stat.getLocalFileName());
    pstmtSetString(pstmt, COLUMN_NAMES.TYPE_REQUEST, stat.getTypeRequest());
    
    pstmtSetString(pstmt, COLUMN_NAMES.FILE_LABEL, stat.getFileLabel());
    pstmtSetString(pstmt, COLUMN_NAMES.TRANSFER_DIR, stat.getTransferDir());
    pstmtSetString(pstmt, COLUMN_NAMES.CX_RET_CODE, stat.getCxReturnCode());
    pstmtSetString(pstmt, COLUMN_NAMES.PROT_RET_CODE, stat.getProtocolReturnCode());
    pstmtSetString(pstmt, COLUMN_NAMES.SYS_RET_CODE, stat.getSystemReturnCode());
    pstmtSetString(pstmt, COLUMN_NAMES.NET_RET_CODE, stat.getNetworkReturnCode());
    pstmtSetString(pstmt, COLUMN_NAMES.CX_EVENT_TYPE, stat.getCxEventType());
    pstmtSetString(pstmt, COLUMN_NAMES.RECORD_DATE, stat.getRecordDateString());
    pstmtSetLong(pstmt, COLUMN_NAMES.UTCOFFSET, stat.getUTCOffset());

    pstmtSetString(pstmt, COLUMN_NAMES.BEG_XFER_DATE, stat.getBegXferDate());
    pstmtSetString(pstmt, COLUMN_NAMES.END_XFER_DATE, stat.getEndXferDate());
    pstmtSetString(pstmt, COLUMN_NAMES.USER_DATA_SENT, stat.getUserDataSent());
    pstmtSetString(pstmt, COLUMN_NAMES.USER_DATA_RCVD, stat.getUserDataReceived());
    pstmtSetString(pstmt, COLUMN_NAMES.XFER_ORIGIN, stat.getXferOrigin());
    pstmtSetString(pstmt, COLUMN_NAMES.XFER_DEST, stat.getXferDestination());
    pstmtSetString(pstmt, COLUMN_NAMES.FILE_SENDER, stat.getFileSender());
    pstmtSetString(pstmt, COLUMN_NAMES.FILE_RECEIVER, stat.getFileReceiver());
    pstmtSetString(pstmt, COLUMN_NAMES.XFER_ID, stat.getXferID());
    pstmtSetString(pstmt, COLUMN_NAMES.XFER_PROTOCOL, stat.getXferProtocol());
    pstmtSetString(pstmt, COLUMN_NAMES.LINK_TYPE, stat.getLinkType());

  }

  private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES col_name, String value) throws SQLException {

    pstmt.setString(getColumnPos(col_name), truncate(col_name, value));

  }

  /**
   * Numeric fields arrive as strings; getLong turns unusable text into -1.
   */
  private void pstmtSetLong(PreparedStatement pstmt, COLUMN_NAMES col_name, String value) throws SQLException {
    pstmt.setLong(getColumnPos(col_name), getLong(value));
  }

  /**
   * Null, blank or non-numeric text gives -1. Only the emptiness test trims, so " 42" is parsed
   * untrimmed, fails and also gives -1, while "42" gives 42.
   */
  private long getLong(String s) {
    long value = -1;
    if (s != null && s.trim().length() != 0) {
      try {
        value = Long.parseLong(s);
      } catch(NumberFormatException e) {
        value = -1;
      }
    }
    return value;
  }


}
