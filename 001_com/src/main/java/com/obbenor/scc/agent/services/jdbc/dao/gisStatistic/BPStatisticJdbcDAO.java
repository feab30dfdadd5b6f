/*
 * Writes business-process statistic records into the BP_STATS_LOG table through a single INSERT
 * whose columns and placeholders follow the COLUMN_NAMES enum order. Each public logStatisticToDB
 * overload wraps its input in a database command object, which the inherited executeUpdate or
 * executeBatchUpdate then runs against a connection. The command binds values per record and can
 * also render the SQL with bound values for error reports. String values from workflow statistics
 * are cut to column widths read from database metadata at construction and cached in a static map
 * shared by all instances. SQL failures become engine messages, and failures that are neither
 * duplicates nor shutdown-class errors also pause the node.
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
import com.obbenor.scc.agent.services.node.gis.GISStatisticWf;
import com.obbenor.scc.agent.services.node.gis.WfRecordAbstract;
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

public class BPStatisticJdbcDAO extends RecoverableDAO implements BPStatisticDAO
{
  private static final Logger logger = Logger.Factory.getLogger(BPStatisticJdbcDAO.class);
  private NodeService gis;
  public static final String BP_STATS_LOG = "BP_STATS_LOG";
  public static final String BP_STATS_LOG_VIEW = "V_BP_STATS_LOG";
  /**
   * Column widths keyed as table name, a dot and column name, for example BP_STATS_LOG.NAME; it is
   * static, so every instance reads and refills the same map.
   */
  private static Map<String, Integer> limitTable = new HashMap();
  /**
   * Fallback width used when metadata gave no size for a column or reported 0.
   */
  private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
  /**
   * Tables whose column widths setColumnWidthLimits loads from metadata.
   */
  public static final String[] TABLE_NAMES = { "BP_STATS_LOG" };
  private static final String STATS_REC_INSERT_SQL;
  private static final String truncateStmt = "TRUNCATE TABLE BP_STATS_LOG";
  private static final String truncateStmtDb2 = "TRUNCATE TABLE BP_STATS_LOG IMMEDIATE";

  // Builds the insert statement with one placeholder per column, in enum order
  static
  {
    COLUMN_NAMES[] names = COLUMN_NAMES.values();
    StringBuilder sb = new StringBuilder("INSERT INTO ").append("BP_STATS_LOG").append(" (");

    // The 1-based loop appends a comma only while i is below the length, so with the 20 constants
    // the column list ends at IS_BP with no trailing comma.
    for (int i = 1; i <= names.length; i++)
    {
      sb.append(names[i - 1]);
      if (i < names.length)
        sb.append(",");
    }

    sb.append(") VALUES (");

    // Same rule for the placeholders, giving 20 question marks, one per position returned by
    // getColumnPos.
    for (int i = 1; i <= names.length; i++)
    {
      sb.append("?");
      if (i < names.length)
        sb.append(",");
    }

    sb.append(")");
    STATS_REC_INSERT_SQL = sb.toString();
  }

  private static void debug(String message)
  {
    logger.error(message);
  }

  private static void debug(String message, Exception e)
  {
    e.printStackTrace();
    logger.error(message, e);
  }

  /**
   * Placeholder index is the ordinal plus one, matching the order built in the static block, so
   * ACTIVITYINFO_ID is 1, PART_KEY is 10 and IS_BP is 20.
   */
  public static int getColumnPos(COLUMN_NAMES columnName)
  {
    return columnName.ordinal() + 1;
  }

  /**
   * Null becomes an empty string; longer text is logged in full and then cut to the cached width,
   * so a 300-character NAME with no known width is cut to the default 255.
   */
  private static String truncate(COLUMN_NAMES columnName, String data)
  {
    if (data == null)
    {
      return "";
    }

    int len = getTableColumnLimit("BP_STATS_LOG", columnName);

    if (len < data.length())
    {
      debug(new StringBuilder().append("Data was truncated for column ").append(columnName).append(" in table ").append("BP_STATS_LOG").append(".  Column width: ").append(len).append("  Value length: ").append(data.length()).append("  Value: ").append(data).toString());
    }

    return StringUtil.truncateString(data, len);
  }

  private static int getTableColumnLimit(String tableName, COLUMN_NAMES columnName)
  {
    // The key uses the enum constant's name, so it matches a metadata entry only when the database
    // reported that column name in exactly the same case.
    String key = getLimitTableKey(tableName, columnName.toString());

    Integer value = limitTable.get(key);

    // A missing or zero width falls back to 255 and is stored, so the message is logged once per
    // column rather than on every bind.
    if ((value == null) || (value.intValue() == 0))
    {
      value = DEFAULT_COLUMN_WIDTH;
      debug(new StringBuilder().append("Error in getTableColumnLimit, no limit found for table ").append(tableName).append(", column ").append(columnName).append(", using value of ").append(value).append(".").toString());

      limitTableAdd(tableName, columnName.toString(), value.intValue());
    }

    return value.intValue();
  }

  private static String getLimitTableKey(String tableName, String columnName)
  {
    return new StringBuilder().append(tableName).append(".").append(columnName).toString();
  }

  private static void limitTableAdd(String tableName, String columnName, int value)
  {
    String key = getLimitTableKey(tableName, columnName);

    limitTable.put(key, new Integer(value));
  }

  /**
   * Called by both constructors: keeps the node service, sets the calendar field cal to UTC,
   * installs a no-op exception handler and loads the column widths.
   */
  public void init(NodeService gis)
  {
    this.gis = gis;
    cal.setTimeZone(TimeZone.getTimeZone("UTC"));

    NoOpExceptionHandler noop = new NoOpExceptionHandler();
    setExceptionHandler(noop);
    // Widths are loaded on each construction and overwrite earlier entries with the same keys in
    // the shared map.
    setColumnWidthLimits(SCCAgentContext.getJDBCService());
  }

  public BPStatisticJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService qf)
  {
    super(databaseDelegate, jdbcService);
    init(qf);
  }

  public BPStatisticJdbcDAO(DatabaseDelegate databaseDelegate, NodeService gis)
  {
    super(databaseDelegate);
    init(gis);
  }

  /**
   * Uses one connection to read column metadata for each entry in TABLE_NAMES and hands it back in
   * finally; an SQLException is logged and swallowed, leaving the 255 default to apply later.
   */
  private void setColumnWidthLimits(JDBCService jdbcService)
  {
    Connection connection = null;

    try
    {
      connection = jdbcService.getConnection();

      String dbType = jdbcService.getJdbcConfig().getDbType();
      String schema = jdbcService.getJdbcConfig().getUser();
      DatabaseMetaData dbMetadata = connection.getMetaData();

      for (int i = 0; i < TABLE_NAMES.length; i++)
        setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
    }
    catch (SQLException e)
    {
      debug("Error performing setColumnWidthLimits.", e);
    }
    finally
    {
      if (connection != null)
        jdbcService.freeConnection(connection);
    }
  }

  private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName)
    throws SQLException
  {
    ResultSet rsColumns;
    // Oracle metadata is searched by the configured user as schema, with schema and table
    // upper-cased; other databases are searched by table name alone across all schemas.
    if (dbType.equalsIgnoreCase("ORACLE"))
    {
      rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
    }
    else
    {
      rsColumns = dbMetadata.getColumns(null, null, tableName, null);
    }

    try
    {
      while (rsColumns.next())
      {
        String name = rsColumns.getString("COLUMN_NAME");
        int size = rsColumns.getInt("COLUMN_SIZE");

        // The size is stored as reported, so a 0 here still triggers the default in
        // getTableColumnLimit.
        limitTableAdd(tableName, name, size);
      }
    }
    finally
    {
      // Closing in finally releases the result set even when reading a row throws.
      rsColumns.close();
    }
  }

  /**
   * Inserts one record. A duplicate key gives CGIS047E and a shutdown-class error gives CGIS029E,
   * both without pausing; any other SQLException logs the insert SQL, pauses the node and gives
   * CJDB041E; non-SQL exceptions give CGIS030E.
   */
  public int logStatisticToDB(GISStatisticWf statisticInfo, SCCNotification notif)
    throws NodeServiceException
  {
    try
    {
      JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo, notif);

      return executeUpdate(dbOperation, true);
    }
    catch (SQLException sqle)
    {
      if (isDuplicateException(sqle))
      {
        throw new NodeServiceException(new EngineMessage("CGIS047E", this.gis.getNodeId()), sqle);
      }

      if (isNeedShutdownException(sqle))
      {
        throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(), notif.toString()), sqle);
      }

      logger.error(new StringBuilder().append("Error writing statistics to the Database, the server ").append(this.gis.getNodeId()).append(" will be paused. ").toString());
      logger.error(new StringBuilder().append("The SQL query that caused this error is: ").append(STATS_REC_INSERT_SQL).toString());
      sqle.printStackTrace();
      this.gis.pauseNodeDueToDBError();
      throw new NodeServiceException(new EngineMessage("CJDB041E", this.gis.getNodeId()), sqle);
    }
    catch (Exception e)
    {
      throw new NodeServiceException(new EngineMessage("CGIS030E", this.gis.getNodeId()), e);
    }
  }

  /**
   * Batch form with the same error mapping; statisticInfos and notifs are paired by index, and the
   * shutdown message quotes only the first notification.
   */
  public int[] logStatisticToDB(List<GISStatisticWf> statisticInfos, List<SCCNotification> notifs)
    throws NodeServiceException
  {
    try
    {
      JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);

      return executeBatchUpdate(dbOperation, true);
    }
    catch (SQLException sqle)
    {
      if (isDuplicateException(sqle))
      {
        throw new NodeServiceException(new EngineMessage("CGIS047E", this.gis.getNodeId()), sqle);
      }

      if (isNeedShutdownException(sqle))
      {
        throw new NodeServiceException(new EngineMessage("CGIS029E", gis.getNodeId(), notifs.get(0).toString()), sqle);
      }

      logger.error(new StringBuilder().append("Error writing statistics to the Database, the server ").append(this.gis.getNodeId()).append(" will be paused. ").toString());
      logger.error(new StringBuilder().append("The SQL query that caused this error is: ").append(STATS_REC_INSERT_SQL).toString());
      sqle.printStackTrace();
      this.gis.pauseNodeDueToDBError();
      throw new NodeServiceException(new EngineMessage("CJDB041E", this.gis.getNodeId()), sqle);
    }
    catch (Exception e)
    {
      throw new NodeServiceException(new EngineMessage("CGIS030E", this.gis.getNodeId()), e);
    }
  }

  /**
   * Batch insert of prebuilt XML records; with no notification at hand, the duplicate, shutdown
   * and CGIS030E messages carry an empty node id, while the pause path still uses the node id.
   */
  public int[] logStatisticToDB(List<XMLStringPlus> bpStats)
    throws NodeServiceException
  {
    try
    {
      JdbcDbOperation dbOperation = logEventDbOperation(bpStats);

      return executeBatchUpdate(dbOperation, true);
    }
    catch (SQLException sqle)
    {
      if (isDuplicateException(sqle))
      {
        // Checked before the shutdown test, so a duplicate is never treated as a reason to pause.
        throw new NodeServiceException(new EngineMessage("CGIS047E", ""), sqle);
      }

      if (isNeedShutdownException(sqle))
      {
        throw new NodeServiceException(new EngineMessage("CGIS029E", "", null), sqle);
      }

      logger.error(new StringBuilder().append("Error writing statistics to the Database, the server ").append(this.gis.getNodeId()).append(" will be paused. ").toString());
      logger.error(new StringBuilder().append("The SQL query that caused this error is: ").append(STATS_REC_INSERT_SQL).toString());
      sqle.printStackTrace();
      this.gis.pauseNodeDueToDBError();
      throw new NodeServiceException(new EngineMessage("CJDB041E", this.gis.getNodeId()), sqle);
    }
    catch (Exception e)
    {
      throw new NodeServiceException(new EngineMessage("CGIS030E", ""), e);
    }
  }

  /**
   * DB2 and DB2 z/OS get the IMMEDIATE form of TRUNCATE; every other database type gets the plain
   * statement.
   */
  public void clearTable()
    throws Exception
  {
    JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
    String dbType = config.getDbType();

    String stmt = 
      (JdbcConfiguration.isDB2(dbType)) || (JdbcConfiguration.isDB2zOS(dbType)) ? 
      "TRUNCATE TABLE BP_STATS_LOG IMMEDIATE" : 
      "TRUNCATE TABLE BP_STATS_LOG";

    JdbcDbOperation dbOperation = truncateDbOperation(stmt);

    executeUpdate(dbOperation);
  }

  /**
   * Wraps a fixed statement so the inherited executeUpdate can run it and report its SQL text.
   */
  JdbcDbOperation truncateDbOperation(final String truncateStmt)
  {
    return new AbstractDatabaseCommand()
    {
      public int executeUpdate(Connection connection)
        throws Exception
      {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
          pstmt = connection.prepareStatement(truncateStmt);
          int result = pstmt.executeUpdate();

          return result;
        }
        finally
        {
          close(rs);
          close(pstmt);
        }
      }

      public String getExecuteUpdateSql()
      {
        return truncateStmt;
      }
    };
  }

  /**
   * Command that inserts every XML record in one JDBC batch on a single prepared statement.
   */
  private JdbcDbOperation logEventDbOperation(final List<XMLStringPlus> bpStats)
  {
    return new AbstractDatabaseCommand()
    {
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException
      {
        PreparedStatement pstmt = null;
        try
        {
          long startTime = 0L;
          long endTime = 0L;

          // The timer starts before prepare, so recorded insert time covers preparation, binding
          // and the batch; counters change only when executeBatch returns normally.
          startTime = System.currentTimeMillis();

          pstmt = connection.prepareStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);
          for (XMLStringPlus xmlPlus : bpStats)
          {
            BPStatisticJdbcDAO.this.handleBPStatistic(pstmt, xmlPlus);
            // Each addBatch snapshots the current bindings, so the next record can overwrite them.
            pstmt.addBatch();
          }

          int[] result = pstmt.executeBatch();

          endTime = System.currentTimeMillis();
          EventHandlerPerformance.incrementBPStatInserts(bpStats.size());
          EventHandlerPerformance.incrementBPStatInsertTime(endTime - startTime);

          return result;
        }
        finally
        {
          close(pstmt);
        }
      }

      // Rebuilds the insert with the values of batch entry command. For command 2 it binds records
      // 0, 1 and 2 in turn and stops, and each bind overwrites the last, so record 2's values
      // remain.
      public String getExecuteBatchSql(int command)
      {
        String stmt = BPStatisticJdbcDAO.STATS_REC_INSERT_SQL;
        DebuggablePreparedStatement dbs;
        try
        {
          dbs = new DebuggablePreparedStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);
          if (command >= bpStats.size())
          {
            BPStatisticJdbcDAO.logger.warn(new StringBuilder().append("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: ").append(bpStats.size()).append("  Statement requested: ").append(command).toString());
            // Out-of-range requests fall back to the first entry rather than failing.
            command = 0;
          }

          int index = 0;

          for (XMLStringPlus xmlPlus : bpStats)
          {
            BPStatisticJdbcDAO.this.handleBPStatistic(dbs, xmlPlus);
            if (index == command)
            {
              break;
            }

            index++;
          }

          // If anything above throws, stmt keeps the bare insert SQL.
          stmt = dbs.getValueStatementAndPositionValuePairs();
        }
        catch (Throwable t)
        {
          BPStatisticJdbcDAO.logger.warn(new StringBuilder().append("logEventDbOperation.getExecuteBatchSql:").append(t.getMessage()).toString());
        }

        return stmt;
      }
    };
  }

  /**
   * Command for parallel lists: statisticInfos sets the count, and notifs must hold an entry at
   * each of its indexes.
   */
  private JdbcDbOperation logEventDbOperation(final List<GISStatisticWf> statisticInfos, final List<SCCNotification> notifs)
  {
    return new AbstractDatabaseCommand()
    {
      public int[] executeBatchUpdate(Connection connection)
        throws SQLException, MsgException
      {
        PreparedStatement pstmt = null;
        try
        {
          long startTime = 0L;
          long endTime = 0L;

          startTime = System.currentTimeMillis();

          pstmt = connection.prepareStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);
          for (int i = 0; i < statisticInfos.size(); i++) {
            BPStatisticJdbcDAO.this.handleBPStatistic(pstmt, statisticInfos.get(i), notifs.get(i));
            pstmt.addBatch();
          }

          int[] result = pstmt.executeBatch();

          endTime = System.currentTimeMillis();
          EventHandlerPerformance.incrementBPStatInserts(statisticInfos.size());
          EventHandlerPerformance.incrementBPStatInsertTime(endTime - startTime);

          return result;
        }
        finally
        {
          close(pstmt);
        }
      }

      // Binds only the requested pair directly; an out-of-range index is checked against
      // notifs.size() and reset to 0.
      public String getExecuteBatchSql(int command)
      {
        String stmt = BPStatisticJdbcDAO.STATS_REC_INSERT_SQL;
        try
        {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);
          if (command >= notifs.size())
          {
            BPStatisticJdbcDAO.logger.warn(new StringBuilder().append("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: ").append(notifs.size()).append("  Statement requested: ").append(command).toString());
            command = 0;
          }
          BPStatisticJdbcDAO.this.handleBPStatistic(dbs, statisticInfos.get(command), notifs.get(command));
          stmt = dbs.getValueStatementAndPositionValuePairs();
        }
        catch (Throwable t)
        {
          BPStatisticJdbcDAO.logger.warn(new StringBuilder().append("logEventDbOperation.getExecuteBatchSql:").append(t.getMessage()).toString());
        }
        return stmt;
      }
    };
  }

  /**
   * Single-record command; its timer starts after prepareStatement, so only binding and the insert
   * are measured.
   */
  private JdbcDbOperation logEventDbOperation(final GISStatisticWf statisticInfo, final SCCNotification notif) {
    return new AbstractDatabaseCommand()
    {
      public int executeUpdate(Connection connection) throws SQLException, MsgException
      {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);
          long startTime = System.currentTimeMillis();

          BPStatisticJdbcDAO.this.handleBPStatistic(pstmt, statisticInfo, notif);

          int result = pstmt.executeUpdate();

          long endTime = System.currentTimeMillis();
          // The no-argument increment is used here, where the batch forms pass the list size.
          EventHandlerPerformance.incrementBPStatInserts();
          EventHandlerPerformance.incrementBPStatInsertTime(endTime - startTime);

          return result;
        } finally {
          close(pstmt);
        }
      }

      // Renders the insert with this record's bound values for error reports; on any failure it
      // returns the bare SQL.
      public String getExecuteUpdateSql()
      {
        String stmt = BPStatisticJdbcDAO.STATS_REC_INSERT_SQL;
        try
        {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(BPStatisticJdbcDAO.STATS_REC_INSERT_SQL);

          BPStatisticJdbcDAO.this.handleBPStatistic(dbs, statisticInfo, notif);

          stmt = dbs.getValueStatementAndPositionValuePairs();
        }
        catch (Throwable t)
        {
          BPStatisticJdbcDAO.logger.warn(new StringBuilder().append("logEventDbOperation.getExecuteUpdateSql:").append(t.getMessage()).toString());
        }

        return stmt;
      }
    };
  }

  /**
   * Every column is first filled with the text of its XML element. EVENT_ID, PART_KEY and
   * LOG_DATE_TIME are then overwritten with typed values from the wrapper, because a later set on
   * the same index replaces the earlier one. Values taken from XML skip width truncation.
   */
  private void handleBPStatistic(PreparedStatement pstmt, XMLStringPlus xml)
    throws SQLException, MsgException
  {
    COLUMN_NAMES[] columns = COLUMN_NAMES.values();
    for (COLUMN_NAMES column : columns)
    {
      pstmt.setString(getColumnPos(column), XMLUtil.extractElement(column.elementName, xml.getXmlString()));
    }

    pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), xml.getEventID());
    pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), xml.getPartKey());
    pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), xml.getLogDateTime());
  }

  /**
   * Event id, partition date and timestamp come from the notification and are bound without
   * truncation; the workflow fields come from the statistic and pass through truncate, so a null
   * becomes an empty string.
   */
  private void handleBPStatistic(PreparedStatement pstmt, GISStatisticWf stat, SCCNotification notif)
    throws SQLException, MsgException
  {
    pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
    pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());
    pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), notif.getDateTimeAsString());

    pstmtSetString(pstmt, COLUMN_NAMES.ACTIVITYINFO_ID, stat.getActivityInfoId());
    pstmtSetString(pstmt, COLUMN_NAMES.ADV_STATUS, stat.getAdvancedStatus());
    pstmtSetString(pstmt, COLUMN_NAMES.BASIC_STATUS, stat.getBasicStatus());
    pstmtSetString(pstmt, COLUMN_NAMES.END_TIME, stat.getEndTime());
    pstmtSetString(pstmt, COLUMN_NAMES.NAME, stat.getName());
    pstmtSetString(pstmt, COLUMN_NAMES.NEXT_AI_ID, stat.getNextAiId());
    pstmtSetString(pstmt, COLUMN_NAMES.NODEEXECUTED, stat.getNodeExecuted());
    pstmtSetString(pstmt, COLUMN_NAMES.SERVICE_NAME, stat.getServiceName());
    pstmtSetString(pstmt, COLUMN_NAMES.START_TIME, stat.getStartTime());
    pstmtSetString(pstmt, COLUMN_NAMES.STEP_ID, stat.getStepId());
    pstmtSetString(pstmt, COLUMN_NAMES.WFD_ID, stat.getWfdId());
    pstmtSetString(pstmt, COLUMN_NAMES.WFD_NAME, stat.getWfdName());
    pstmtSetString(pstmt, COLUMN_NAMES.WFD_VERSION, stat.getWfdVersion());
    pstmtSetString(pstmt, COLUMN_NAMES.WFE_STATUS, stat.getWfeStatus());
    pstmtSetString(pstmt, COLUMN_NAMES.WORKFLOW_ID, stat.getWfId());
    pstmtSetString(pstmt, COLUMN_NAMES.PROCESS_DATA, stat.getProcessData());
    // The flag is stored as the text true or false.
    pstmtSetString(pstmt, COLUMN_NAMES.IS_BP, Boolean.toString(stat.isBP()));
  }

  /**
   * Binds a workflow field after cutting it to the cached width for its column.
   */
  private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES col_name, String value)
    throws SQLException
  {
    pstmt.setString(getColumnPos(col_name), truncate(col_name, value));
  }

  /**
   * Constant order fixes both the column list and the placeholder positions. Each constant's name
   * is the SQL column, and elementName is the XML element read for it. Only PART_KEY and IS_BP
   * lack the WF_PREFIX.
   */
  public static enum COLUMN_NAMES
  {
    ACTIVITYINFO_ID(WfRecordAbstract.WF_PREFIX + "ACTIVITYINFO_ID"), 
    ADV_STATUS(WfRecordAbstract.WF_PREFIX + "ADV_STATUS"), 
    BASIC_STATUS(WfRecordAbstract.WF_PREFIX + "BASIC_STATUS"), 
    END_TIME(WfRecordAbstract.WF_PREFIX + "END_TIME"), 
    EVENT_ID(WfRecordAbstract.WF_PREFIX + "EVENT_ID"), 
    LOG_DATE_TIME(WfRecordAbstract.WF_PREFIX + "LOG_DATE_TIME"), 
    NAME(WfRecordAbstract.WF_PREFIX + "NAME"), 
    NEXT_AI_ID(WfRecordAbstract.WF_PREFIX + "NEXT_AI_ID"), 
    NODEEXECUTED(WfRecordAbstract.WF_PREFIX + "NODEEXECUTED"), 
    PART_KEY("PART_KEY"), 
    SERVICE_NAME(WfRecordAbstract.WF_PREFIX + "SERVICE_NAME"), 
    START_TIME(WfRecordAbstract.WF_PREFIX + "START_TIME"), 
    STEP_ID(WfRecordAbstract.WF_PREFIX + "STEP_ID"), 
    WFD_ID(WfRecordAbstract.WF_PREFIX + "WFD_ID"), 
    WFD_NAME(WfRecordAbstract.WF_PREFIX + "WFD_NAME"), 
    WFD_VERSION(WfRecordAbstract.WF_PREFIX + "WFD_VERSION"), 
    WFE_STATUS(WfRecordAbstract.WF_PREFIX + "WFE_STATUS"), 
    WORKFLOW_ID(WfRecordAbstract.WF_PREFIX + "WORKFLOW_ID"), 
    PROCESS_DATA(WfRecordAbstract.WF_PREFIX + "PROCESS_DATA"), 
    IS_BP("isBP");

    private String elementName;

    private COLUMN_NAMES(String elementName) { this.elementName = elementName; }

    public String getElementName()
    {
      return this.elementName;
    }
  }
}
