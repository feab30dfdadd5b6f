/*
 * Buffers statistic inserts and updates in memory and writes them to the ROLL_UP table in JDBC
 * batches, while reads merge stored rows with still-buffered values. insertStat and updateStat put
 * a unit into one of two maps keyed by type, group, node, node type and hour. A later unit with
 * the same key replaces the earlier one. When a map reaches batchSize, or saveStats is called, the
 * insert buffer is written first and then the update buffer, and each is cleared once its batch
 * succeeds. String values are cut to column widths read from database metadata at construction and
 * kept in a static table shared by all instances.
 */
package com.obbenor.scc.agent.services.jdbc.dao.statistics;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.statistics.ServiceMetrics;
import com.obbenor.scc.agent.services.statistics.StatID;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.agent.services.statistics.StatisticImpl;
import com.obbenor.scc.agent.services.statistics.StatisticsService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access database for <code>Statistic</code> objects.
 * 
 */
public class StatisticsJdbcDAO extends RecoverableDAO implements StatisticsDAO {
  /**
   * Chooses between setInsertSqlParms and setUpdateSqlParms and between the two batch operations
   * in saveStats.
   */
  private enum DB_ACTION { UPDATE, INSERT };
  
  /**
   * Table names.
   */
  public static final String ROLL_UP                 = "ROLL_UP";
  /**
   * Tables whose column widths setColumnWidthLimits reads from metadata at construction, for use
   * by truncate.
   */
  public static final String[] TABLE_NAMES = new String[]{ROLL_UP};
  
  /**
   * ROLL_UP table column names.
   */
  public static final String CC_NAME                = "CC_NAME";
  public static final String VALUE                  = "VALUE";
  public static final String DVG_ID                 = "DVG_ID";
  public static final String NODE_ID                = "NODE_ID";
  public static final String NODE_TYPE              = "NODE_TYPE";
  public static final String TYPE                   = "TYPE";
  public static final String TIME_STAMP             = "TIME_STAMP";
  public static final String SEQ_NUM                = "SEQ_NUM";
  public static final String DATE_TIME              = "DATE_TIME";
  /**
   * Column list shared by both SELECT queries; the result-set readers fetch TIME_STAMP, VALUE and
   * SEQ_NUM from it by name.
   */
  private static final String ROLL_UP_COLUMNS =
      CC_NAME  + ", " + VALUE + ", " + DVG_ID + ", " + NODE_ID + ", " + NODE_TYPE + ", " + TYPE + ", " + TIME_STAMP + ", " + SEQ_NUM + ", " + DATE_TIME;
  
  private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
  /**
   * Static and concurrent, so every instance shares the widths and can read or add entries from
   * any thread; keys have the form "TABLE.COLUMN", for example "ROLL_UP.DVG_ID".
   */
  private static Map<String, Integer> limitTable = new ConcurrentHashMap<String, Integer>();
  private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
  /**
   * Number of buffered units in one map that triggers a flush; a value of 0 or 1 flushes on every
   * add.
   */
  private int batchSize;
  private ServiceMetrics metrics;
  /**
   * Pending updates and inserts keyed by getKey, so at most one unit per statistic hour is held;
   * each map is its own lock.
   */
  private Map<String, StatisticUnit> rollUpUpdates;
  private Map<String, StatisticUnit> rollUpInserts;
  
  /**
   * Constructor
   * @param databaseDelegate - Delegate for database platform specific actions.
   * @param batchSize - The number of SQL inserts and updates to buffer before performing a 'batched' DB call.
   * @param metrics - The ServiceMetrics entity that collects metric statistics; may be null.
   */
  public StatisticsJdbcDAO(DatabaseDelegate databaseDelegate, int batchSize, ServiceMetrics metrics){
    super(databaseDelegate);
    init(SCCAgentContext.getJDBCService(), batchSize, metrics);
  }
  
  /**
   * Init
   * @param db - Database Service
   * @param batchSize - The number of SQL inserts and updates to buffer before performing a 'batched' DB call.
   * @param metrics - The ServiceMetrics entity that collects metric statistics; may be null.
   */
  private void init(JDBCService db, int batchSize, ServiceMetrics metrics){
    // Column widths are loaded here, once per construction, and added to the shared static table,
    // so a later instance can overwrite widths stored by an earlier one.
    setExceptionHandler(new NoOpExceptionHandler());
    setColumnWidthLimits(db);
    // batchSize is also the initial capacity, so a negative value makes the HashMap constructor
    // throw IllegalArgumentException.
    rollUpUpdates = new HashMap<String, StatisticUnit>(batchSize);
    rollUpInserts = new HashMap<String, StatisticUnit>(batchSize);
    this.batchSize = batchSize;
    this.metrics = metrics;
  }
  
  /**
   * Both debug helpers write at error level, so these messages appear even when debug logging is
   * off.
   */
  private static void debug(String message){
    logger.error(message);
  }
  
  private static void debug(String message, Exception e){
    logger.error(message, e);
  }
  
  private void addUpdate(StatisticUnit update) throws Exception {
    add(rollUpUpdates, update);
  }
  
  private void addInsert(StatisticUnit insert) throws Exception {
    add(rollUpInserts, insert);
  }
  
  /**
   * Putting under the unit's key replaces any buffered unit for the same hour, so a key counts
   * only once toward batchSize. The size is checked inside the lock but saveStats runs outside it,
   * because saveStats takes each map's lock itself. Reaching the limit flushes both buffers, not
   * only the one that filled; for example, with batchSize 100, the 100th distinct insert key also
   * writes any pending updates.
   */
  private void add(Map<String, StatisticUnit> updates, StatisticUnit statUnit) throws Exception {
    boolean full;
    synchronized(updates){
      updates.put(getKey(statUnit), statUnit);
      full = updates.size() >= batchSize;
    }
    if(full){
      if(metrics != null && metrics.isOn())
        metrics.addValue("save DAO calls due to batch size limit reached", 1);
      saveStats();
    }
  }
  
  /**
   * clear() zeroes every field, so fields the caller does not set (such as minutes in
   * getStatFromRollUpTable) stay 0 instead of taking the current time.
   */
  private Calendar getUTCCalendar(){
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.clear();
    return c;
  }
  
  /**
   * Rounds from down to the hour and probes the buffers once per hour before to, overwriting any
   * row read from the database for the same StatID. Example: from 10:25 and to 13:00 probe hours
   * 10, 11 and 12.
   */
  private void updateStatsWithBufferedStats(StatType type, String dvgID, String serverID, String serverType, Date from, Date to, Map<StatID, Statistic> stats){
    Calendar cal = getUTCCalendar();
    cal.setTime(from);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    while(cal.getTime().before(to)){
      StatID statID = new StatID(cal);
      Statistic stat = getBufferedStat(type, dvgID, serverID, serverType, statID);
      if(stat != null){
        stats.put(statID, stat);
      }
      cal.add(Calendar.HOUR, 1);
    }
  }
  
  /**
   * The update buffer is checked before the insert buffer, so a key present in both returns the
   * updated value.
   */
  private Statistic getBufferedStat(StatType type, String dvgID, String serverID, String serverType, StatID id){
    String key = getKey(type, dvgID, serverID, serverType, id);
    StatisticUnit statUnit = getBufferedStat(key, rollUpUpdates);
    if(statUnit==null)
      statUnit = getBufferedStat(key, rollUpInserts);
    return statUnit==null?null:statUnit.stat;
  }
  
  /**
   * Returns a <b>copy</b> of a bufferedStat.  If the buffer does not contain the requested stat then null is returned.
   * @param key - Key.
   * @param statUnits - Buffer.
   */
  private StatisticUnit getBufferedStat(String key, Map<String, StatisticUnit> statUnits){
    // The lookup and the StatisticImpl copy happen under the map's lock, so a concurrent flush
    // cannot clear the map in between.
    synchronized (statUnits){
      StatisticUnit su = statUnits.get(key);
      if(su != null)
        su = new StatisticUnit(su.type, su.dvgID, su.serverID, su.serverType, new StatisticImpl(su.stat));
      return su;
    }
  }
  
  /**
   * Errors while reading metadata are only logged; columns whose widths were not read fall back to
   * the default width in getTableColumnLimit.
   */
  private void setColumnWidthLimits(JDBCService jdbcService){
    Connection connection = null;
    try {
      connection = jdbcService.getConnection();
      String dbType = jdbcService.getJdbcConfig().getDbType();
      String schema = jdbcService.getJdbcConfig().getUser();
      DatabaseMetaData dbMetadata = connection.getMetaData();
      for(int i=0; i<TABLE_NAMES.length; i++){
        setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
      }
    } catch (SQLException e) {
      debug("Error performing setColumnWidthLimits.", e);
    } finally { 
      if (connection!=null){jdbcService.freeConnection(connection);}
    }
  }
  
  /**
   * For Oracle, schema and table names are upper-cased and the schema is used as a filter; other
   * databases search every schema for the table name as given. COLUMN_NAME is stored exactly as
   * the driver reports it, and lookups use the upper-case column constants, so a mismatch in case
   * falls back to the default width.
   */
  private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName) throws SQLException{
    ResultSet rsColumns;
    if(dbType.equalsIgnoreCase("ORACLE")){
      rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
    }
    else {
      rsColumns = dbMetadata.getColumns(null, null, tableName, null);
    }
    try {
      while( rsColumns.next() ) {
        String name = rsColumns.getString("COLUMN_NAME");
        int size = rsColumns.getInt("COLUMN_SIZE");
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
   * A missing or zero width is replaced by 255, logged, and stored, so the message appears only on
   * the first lookup of that column.
   */
  private static int getTableColumnLimit(String tableName, String columnName){
    String key = getLimitTableKey(tableName, columnName);
    Integer value = limitTable.get(key);
    if(value==null || value.intValue()==0){
      value=DEFAULT_COLUMN_WIDTH;
      debug("Error in getTableColumnLimit, no limit found for table "+tableName+", column "+columnName+", using value of "+value+".");
      limitTableAdd(tableName, columnName, value);
    }
    return value;
  }
  
  private static String getLimitTableKey(String tableName, String columnName){
    return tableName+"."+columnName;
  }
  
  /**
   * Null becomes an empty string, so null arguments are bound as "" rather than SQL NULL. Example:
   * with a width of 32, a 40-character value is logged in full and then passed to
   * StringUtil.truncateString with 32.
   */
  private static String truncate(String tableName, String columnName, String data){
    if(data == null) return "";
    int len = getTableColumnLimit(tableName, columnName);
    if(len<data.length()){
      debug("Data was truncated for column "+columnName+" in table "+tableName+".  Column width: "+len+"  Value length: "+data.length()+"  Value: "+data);
    }
    return StringUtil.truncateString(data, len);
  }

  @Override
  public Statistic getStat(final StatType type, final String dvgID, final String serverID, final String serverType, final StatID id) throws Exception {
    if(metrics != null && metrics.isOn())
      metrics.addValue("getStat DAO calls", 1);
    // A buffered value is returned without a database query, so unsaved writes are visible to
    // readers; only a miss in both buffers queries the table.
    long enterTime = System.currentTimeMillis();
    Statistic stat = getBufferedStat(type, dvgID, serverID, serverType, id);
    if(stat == null){
      long startTime = System.currentTimeMillis();
      JdbcDbOperation dbOperation = getStatFromRollUpTable(type, dvgID, serverID, serverType, id);
      stat = (Statistic)executeQuery(dbOperation);
      if(metrics != null && metrics.isOn()){
        metrics.addValue("getStat DAO calls resulting in I/O", 1);
        metrics.addValue("getStat DAO DB only ms", System.currentTimeMillis()-startTime);
      }
    }
    if(metrics != null && metrics.isOn())
      metrics.addValue("getStat DAO total ms", System.currentTimeMillis()-enterTime);
    return stat;
  }

  private final static String SELECT_STAT = "SELECT " + ROLL_UP_COLUMNS + " FROM ROLL_UP WHERE TYPE = ? AND DVG_ID = ? AND NODE_ID = ? AND NODE_TYPE = ? AND TIME_STAMP >= ? AND TIME_STAMP < ?";  
  /**
   * Construct and return query to select stats from ROLL_UP with the specified parameters. 
   * @return DB operation to obtain the specified stat.
   */
  private JdbcDbOperation getStatFromRollUpTable(final StatType type, final String dvgID, final String serverID, final String serverType, final StatID id) {
    // Bind values in the order of SELECT_STAT's placeholders: four string filters, then the start
    // of the StatID's UTC hour and the start of the next hour, so the range is [hour, hour + 1).
    List<Object> conjunctions = new ArrayList<Object>();
    conjunctions.add(truncate(ROLL_UP, TYPE, type.toString()));
    conjunctions.add(truncate(ROLL_UP, DVG_ID, dvgID));
    conjunctions.add(truncate(ROLL_UP, NODE_ID, serverID));
    conjunctions.add(truncate(ROLL_UP, NODE_TYPE, serverType));
    Calendar utcCal = getUTCCalendar();
    utcCal.set(Calendar.YEAR, id.getYear());
    utcCal.set(Calendar.MONTH, id.getMonth());
    utcCal.set(Calendar.DAY_OF_MONTH, id.getDay());
    utcCal.set(Calendar.HOUR_OF_DAY, id.getHour());
    utcCal.set(Calendar.SECOND, 0);
    utcCal.set(Calendar.MILLISECOND, 0);
    conjunctions.add(utcCal.getTimeInMillis());
    utcCal.add(Calendar.HOUR_OF_DAY, 1);
    conjunctions.add(utcCal.getTimeInMillis());    
    return new AbstractDatabaseCommand(SELECT_STAT, conjunctions){
      @Override
      public Object executeQuery(Connection connection) throws Exception {
        Statistic stat = null;
        PreparedStatement pstmt = null;
        try  {
          pstmt = prepareStatement(connection);
          ResultSet rs = pstmt.executeQuery();
          // If several rows fall in the hour, each one replaces stat, so the last row returned
          // wins; no rows gives null.
          while (rs.next()) {
            stat = new StatisticImpl(id, null, null);
            stat.addValue(rs.getLong(TIME_STAMP), rs.getLong(VALUE), rs.getLong(SEQ_NUM));            
          }
        }
        finally {
          close(pstmt);
        }
        return stat;
      }
      
      @Override
      public String getExecuteQuerySql() {
        return SELECT_STAT;
      }
    }; 
  }
  
  @Override
  public Map<StatID, Statistic> getStats(final StatType type, final String dvgID, final String serverID, final String serverType, final Date from, final Date to) throws Exception {
    // Unlike getStat, the database is always queried and the buffers are applied afterwards, so
    // buffered values replace stored ones for the same hour.
    long startTime = System.currentTimeMillis();
    JdbcDbOperation dbOperation = getStatsFromRollUpTable(type, dvgID, serverID, serverType, from, to);
    Map<StatID, Statistic> stats = (Map<StatID, Statistic>)executeQuery(dbOperation);
    if(metrics != null && metrics.isOn()){
      metrics.addValue("getStats DAO calls (currently they all result in I/O)", 1);
      metrics.addValue("getStats DAO DB only ms", System.currentTimeMillis()-startTime);
    }
    updateStatsWithBufferedStats(type, dvgID, serverID, serverType, from, to, stats);
    if(metrics != null && metrics.isOn())
      metrics.addValue("DAO getStats total ms", System.currentTimeMillis()-startTime);
    return stats;
  }

  private final static String SELECT_STATS = "SELECT " + ROLL_UP_COLUMNS + " FROM ROLL_UP WHERE TYPE = ? AND DVG_ID = ? AND NODE_ID = ? AND NODE_TYPE = ? AND TIME_STAMP >= ? AND TIME_STAMP <= ?";
  /**
   * Construct and return query to select stats from ROLL_UP with the specified parameters.
   * @return DB operation to obtain the specified stats.
   */
  private JdbcDbOperation getStatsFromRollUpTable(final StatType type, final String dvgID, final String serverID, final String serverType, final Date from, final Date to) {
    // from and to are bound as epoch milliseconds; the calendar only converts the Dates and is
    // reused below to turn each row's TIME_STAMP into a StatID.
    List<Object> conjunctions = new ArrayList<Object>();
    conjunctions.add(truncate(ROLL_UP, TYPE, type.toString()));
    conjunctions.add(truncate(ROLL_UP, DVG_ID, dvgID));
    conjunctions.add(truncate(ROLL_UP, NODE_ID, serverID));
    conjunctions.add(truncate(ROLL_UP, NODE_TYPE, serverType));
    Calendar cal = getUTCCalendar();
    cal.setTime(from);
    conjunctions.add(cal.getTimeInMillis());
    cal.setTime(to);
    conjunctions.add(cal.getTimeInMillis());
    return new AbstractDatabaseCommand(SELECT_STATS, conjunctions){
      @Override
      public Object executeQuery(Connection connection) throws Exception {
        Map<StatID, Statistic> stats = new HashMap<StatID, Statistic>();
        Statistic stat = null;
        PreparedStatement pstmt =null;
        try {
          pstmt =prepareStatement(connection);
          ResultSet rs = pstmt.executeQuery();
          // Rows are keyed by the StatID built from their own timestamp, so two rows in the same
          // hour leave only the later one in the map.
          while (rs.next()){
            cal.setTimeInMillis(rs.getLong(TIME_STAMP));
            StatID statID = new StatID(cal);
            stat = new StatisticImpl(statID, null, null);
            stat.addValue(rs.getLong(TIME_STAMP), rs.getLong(VALUE), rs.getLong(SEQ_NUM));
            stats.put(statID, stat);
          }
        }
        finally {
          close(pstmt);
        }
        return stats;
      }
      @Override
      public String getExecuteQuerySql() {
        return SELECT_STATS;
      }
    };
  }

  @Override
  public void insertStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) throws Exception {
    if(metrics != null && metrics.isOn())
      metrics.addValue("DAO Insert request count", 1);
    // Buffered only; nothing reaches the database until the insert buffer reaches batchSize or
    // saveStats is called.
    StatisticUnit su = new StatisticUnit(type, dvgID, serverID, serverType, stat);
    addInsert(su);
  }

  @Override
  public void updateStat(StatType type, String dvgID, String serverID, String serverType, Statistic stat) throws Exception {
    if(metrics != null && metrics.isOn())
      metrics.addValue("DAO Update request count", 1);
    // Buffered only; the UPDATE later matches rows by key and by the statistic's hour.
    StatisticUnit su = new StatisticUnit(type, dvgID, serverID, serverType, stat);
    addUpdate(su);
  }

  @Override
  public List<String> getServersWithStats() throws Exception {
    JdbcDbOperation dbOperation = getServersWithStatsFromRollUpTable();
    return (List<String>)executeQuery(dbOperation);
  }

  private final static String GET_DISTINCT_SERVER_IDS = "SELECT DISTINCT NODE_ID FROM ROLL_UP";
  /**
   * Construct and return query to select all the different server IDs from ROLL_UP.
   * @return DB operation to obtain all different server IDs
   */
  private JdbcDbOperation getServersWithStatsFromRollUpTable() {
    // Returns each distinct NODE_ID once; there is no ORDER BY, so the order is whatever the
    // database returns.
    return new AbstractDatabaseCommand(){
      @Override
      public Object executeQuery(Connection connection) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(GET_DISTINCT_SERVER_IDS);
          ResultSet rs = pstmt.executeQuery();
          while (rs.next())
            serverIDs.add(rs.getString(NODE_ID));
        }
        finally {
          close(pstmt);
        }
        return serverIDs;
      }

      @Override
      public String getExecuteQuerySql() {
        return GET_DISTINCT_SERVER_IDS;
      }      
    };
  }

  @Override
  public void clearTestStats() throws Exception {
    clearTestStats(StatType.TEST_TYPE);
  }

  @Override
  public void clearTestStats(StatType type) throws Exception {
    JdbcDbOperation dbOperation = clearTestStatData(type);
    executeUpdate(dbOperation);
  }
  
  private final static String CLEAR_TEST_STATS = "DELETE FROM ROLL_UP WHERE TYPE=?";
  private JdbcDbOperation clearTestStatData(final StatType type){
    return new AbstractDatabaseCommand(){
      public int executeUpdate(Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        try {
          pstmt = connection.prepareStatement(CLEAR_TEST_STATS);
          // Binds type.name(), while inserts and queries bind type.toString(), so the two must
          // produce the same text for rows to match.
          pstmt.setString(1, truncate(ROLL_UP, TYPE, type.name()));
          return pstmt.executeUpdate();
        }
        finally {
          close(pstmt);
        }
      }
      public String getExecuteQuerySql() {
        return CLEAR_TEST_STATS;
      }
    };
  }

  @Override 
  public void clearServerStats(List<String> serverIDs) throws Exception {
    if(metrics != null && metrics.isOn()){
      metrics.addValue("clearServerStats DAO calls", 1);
      metrics.addValue("clearServerStats DAO servers removed", serverIDs.size());
    }
    long startTime = System.currentTimeMillis();
    for (String serverID : serverIDs) {
      JdbcDbOperation dbOperation = clearTableOfServerIDs(serverID);
      executeUpdate(dbOperation);
    }
    if(metrics != null && metrics.isOn())
      metrics.addValue("clearServerStats DAO removing servers ms", System.currentTimeMillis()-startTime);
  }

  private final static String CLEAR_SERVER_STATS = "DELETE FROM ROLL_UP WHERE NODE_ID= ?";
  /**
   * Constructs delete query for ROLL_UP records with specified server ID.
   * @param serverID
   * @return DB operation to delete records matching serverID from ROLL_UP table.
   */
  private JdbcDbOperation clearTableOfServerIDs(String serverID){
    List<String> conjunctions = new ArrayList<String>();
    conjunctions.add(serverID);
    return new AbstractDatabaseCommand(CLEAR_SERVER_STATS, conjunctions){
      public int executeUpdate(Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        try  {
          pstmt = prepareStatement(connection);
          return pstmt.executeUpdate();
         }
        finally {
          close(pstmt);
        }
      }
      public String getExecuteQuerySql() {return CLEAR_SERVER_STATS;}
    }; 
  }

  @Override
  public void clearOldStats(final int maxDays) throws Exception {
    if(metrics != null && metrics.isOn())
      metrics.addValue("clearOldStats DAO calls", 1);
    long startTime = System.currentTimeMillis();
    JdbcDbOperation dbOperation =  clearOldStatsDBOper(maxDays);
    executeUpdate(dbOperation);
    if(metrics != null && metrics.isOn())
      metrics.addValue("clearOldStats DAO ms", System.currentTimeMillis()-startTime);
  }

  private final static String CLEAR_OLD_STATS = "DELETE FROM ROLL_UP WHERE TIME_STAMP<= ?";
  /**
   * Construct query for removing all statistics that are more than maxDays old.
   * @return DB operation for removing old statistics.
   */
  private JdbcDbOperation clearOldStatsDBOper(final int maxDays){
    return new AbstractDatabaseCommand(){
      // Set when the operation is built, not when it runs. The long literals keep the product from
      // overflowing int; for example, maxDays 7 gives a cutoff 604,800,000 ms before now.
      long maxTimeInMillis = System.currentTimeMillis() - (maxDays * 24L * 60L * 60L * 1000L);
      public int executeUpdate(Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        try  {
          pstmt = connection.prepareStatement(CLEAR_OLD_STATS);
          pstmt.setLong(1, maxTimeInMillis);
          return pstmt.executeUpdate();
        }
        finally {
          close(pstmt);
        }
      }
      // Appends the cutoff to the SQL text for logging; the executed statement binds it as a
      // parameter.
      public String getExecuteQuerySql() {return CLEAR_OLD_STATS + maxTimeInMillis;}
    }; 
  }

  @Override
  public void saveStats() throws Exception {
    if(metrics != null && metrics.isOn())
      metrics.addValue("save DAO calls", 1);
    // Inserts are written before updates, so an update for a row whose insert is still buffered
    // finds that row in the table.
    saveStats(DB_ACTION.INSERT, rollUpInserts);
    saveStats(DB_ACTION.UPDATE, rollUpUpdates);
  }
  
   private void saveStats(DB_ACTION action, Map<String, StatisticUnit> statUnits) throws Exception {
    // The map's lock is held for the whole batch, so adds and lookups on this buffer wait until it
    // is written. If executeBatchUpdate throws, clear() is skipped and the units stay buffered for
    // the next flush.
    synchronized(statUnits){
      if(statUnits.size() > 0){
        long startTime = System.currentTimeMillis();
        JdbcDbOperation dbOperation;
        switch(action){
        case INSERT:
          dbOperation = insertStatsDbOper(statUnits.values());
          break;
        case UPDATE:
          dbOperation = updateStatsDbOper(statUnits.values());
          break;
        default:
          throw new Exception("Unsupported DB_ACTION value: "+action);
        }
        executeBatchUpdate(dbOperation, true);
        if(metrics != null && metrics.isOn()){
          metrics.addValue("save DAO "+action+"s done in batches", statUnits.size());
          metrics.addValue("save DAO "+action+" ms", System.currentTimeMillis()-startTime);
          metrics.addValue("save DAO "+action+" batch count", 1);
        }
        statUnits.clear();
      }
    }
  }

  private static final String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss";

  /**
   * Returns a new instance on each call, because SimpleDateFormat is not thread-safe. It uses the
   * statistics service's time zone, while TIME_STAMP is stored as epoch milliseconds.
   */
  public static DateFormat getDateFormat(){
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
    dateFormat.setTimeZone(StatisticsService.getTimeZone());
    return dateFormat;
  }

  private void setInsertSqlParms(StatType type, String dvgID, String serverID, String serverType,
      Statistic stat, PreparedStatement pstmt) throws SQLException{
    // Indexes follow ROLL_UP_INSERT's column order: VALUE, DVG_ID, NODE_ID, NODE_TYPE, TYPE,
    // TIME_STAMP, SEQ_NUM, DATE_TIME. CC_NAME is not inserted.
    pstmt.setLong(1, stat.getValue());
    pstmt.setString(2, truncate(ROLL_UP, DVG_ID, dvgID));
    pstmt.setString(3, truncate(ROLL_UP, NODE_ID, serverID));
    pstmt.setString(4, truncate(ROLL_UP, NODE_TYPE, serverType));
    pstmt.setString(5, truncate(ROLL_UP, TYPE, type.toString()));
    pstmt.setLong(6, stat.getTimeInMillis());
    pstmt.setLong(7, stat.getSeqNum());
    pstmt.setString(8, getDateFormat().format(new Date(stat.getTimeInMillis())));
  }
  
  private void setUpdateSqlParms(StatType type, String dvgID, String serverID, String serverType,
      Statistic stat, PreparedStatement pstmt) throws SQLException{
    // Parameters 1 to 4 fill the SET clause; parameters 5 to 10 fill the WHERE clause, ending with
    // the statistic's UTC hour range [hour, hour + 1).
    pstmt.setLong(1, stat.getValue());
    pstmt.setLong(2, stat.getTimeInMillis());
    pstmt.setLong(3, stat.getSeqNum());
    pstmt.setString(4, getDateFormat().format(new Date(stat.getTimeInMillis())));
    pstmt.setString(5, truncate(ROLL_UP, DVG_ID, dvgID));
    pstmt.setString(6, truncate(ROLL_UP, NODE_ID, serverID));
    pstmt.setString(7, truncate(ROLL_UP, NODE_TYPE, serverType));
    pstmt.setString(8, truncate(ROLL_UP, TYPE, type.toString()));
    Calendar utcCal = getUTCCalendar();
    // Milliseconds remain 0 from clear(), so the range starts exactly on the hour.
    utcCal.set(stat.getStatID().getYear(), stat.getStatID().getMonth(), stat.getStatID().getDay(), stat.getStatID().getHour(), 0, 0);
    pstmt.setLong(9, utcCal.getTimeInMillis());
    utcCal.add(Calendar.HOUR_OF_DAY, 1);
    pstmt.setLong(10, utcCal.getTimeInMillis());
  }
  
  /**
   * Zero-length array passed to toArray so it returns a new StatisticUnit[] sized to the
   * collection.
   */
  private static final StatisticUnit[] STATISTIC_UNIT = new StatisticUnit[0]; 

  private final static String ROLL_UP_INSERT = "INSERT INTO " + ROLL_UP + " (" + VALUE + "," + DVG_ID + "," + NODE_ID + "," + NODE_TYPE + "," + TYPE + "," + TIME_STAMP + "," + SEQ_NUM + "," + DATE_TIME + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
  /**
   * statUnits is the buffer map's values() view. It stays unchanged while the batch runs only
   * because saveStats holds the map's lock.
   */
  private JdbcDbOperation insertStatsDbOper(final Collection<StatisticUnit> statUnits){
    return new AbstractDatabaseCommand(){
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        try  {
          pstmt = connection.prepareStatement(ROLL_UP_INSERT);
          for(StatisticUnit statUnit : statUnits.toArray(STATISTIC_UNIT)){
            setSqlParms(DB_ACTION.INSERT, pstmt, statUnit);
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;
        }
        finally {
          close(pstmt);
        }
      }
      // Builds a readable version of batch entry number command with its bound values, for
      // logging. An index past the end falls back to entry 0, and any failure is logged and the
      // plain SQL returned.
      public String getExecuteBatchSql( int command ) { 
        String stmt = ROLL_UP_INSERT; 
        try{  
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(ROLL_UP_INSERT);
          if(command >= statUnits.size()){
            logger.warn("saveStatsDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+statUnits.size()+"  Statement requested: "+command);
            command = 0;
          }
          setSqlParms(DB_ACTION.INSERT, dbs, statUnits.toArray(STATISTIC_UNIT)[command]);
          stmt = dbs.getValueStatementAndPositionValuePairs();
        }
        catch( Throwable t ) {
          logger.warn( "insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
        }
        return stmt; 
      }
    };
  }

  private final static String ROLL_UP_UPDATE = "UPDATE " + ROLL_UP +" SET "+ VALUE+" = ?, "+ TIME_STAMP+" = ?, "+ SEQ_NUM+" = ?, "+ DATE_TIME+" = ? WHERE "+ DVG_ID+" = ? AND "+ NODE_ID+" = ? AND "+ NODE_TYPE+" = ? AND "+ TYPE+" = ? AND "+ TIME_STAMP+" >= ? AND "+ TIME_STAMP+" < ?";
  /**
   * Same structure as insertStatsDbOper, but binds through setUpdateSqlParms for ROLL_UP_UPDATE.
   */
  private JdbcDbOperation updateStatsDbOper(final Collection<StatisticUnit> statUnits){
    return new AbstractDatabaseCommand(){
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null;
        try  {
          pstmt = connection.prepareStatement(ROLL_UP_UPDATE);
          for(StatisticUnit statUnit : statUnits.toArray(STATISTIC_UNIT)){
            setSqlParms(DB_ACTION.UPDATE, pstmt, statUnit);
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;
        }
        finally {
          close(pstmt);
        }
      }
      // Same fallback as the insert version: an index past the end uses entry 0, and any error
      // returns the plain UPDATE text.
      public String getExecuteBatchSql( int command ) { 
        String stmt = ROLL_UP_UPDATE; 
        try{  
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(ROLL_UP_UPDATE);
          if(command >= statUnits.size()){
            logger.warn("saveStatsDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+statUnits.size()+"  Statement requested: "+command);
            command = 0;
          }
          setSqlParms(DB_ACTION.UPDATE, dbs, statUnits.toArray(STATISTIC_UNIT)[command]);
          stmt = dbs.getValueStatementAndPositionValuePairs();
        }
        catch( Throwable t ) {
          logger.warn( "insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
        }
        return stmt; 
      }
    };
  }
  
  /**
   * Any action other than INSERT or UPDATE binds nothing.
   */
  private void setSqlParms(DB_ACTION action, PreparedStatement pstmt, StatisticUnit statUnit) throws SQLException{
    if(DB_ACTION.INSERT == action)
      setInsertSqlParms(statUnit.type, statUnit.dvgID, statUnit.serverID, statUnit.serverType, statUnit.stat, pstmt);
    else if (DB_ACTION.UPDATE == action)
      setUpdateSqlParms(statUnit.type, statUnit.dvgID, statUnit.serverID, statUnit.serverType, statUnit.stat, pstmt);
  }
  
  /**
   * The key has the form "type.dvgID.serverID.serverType.year.month.day.hour". Minutes are not
   * included, so every statistic in one hour shares a key. Null IDs appear as the text "null".
   */
  private String getKey(StatType type, String dvgID, String serverID, String serverType, StatID statID){
    StringBuilder sb = new StringBuilder();
    sb.append(type).append(".");
    sb.append(dvgID).append(".");
    sb.append(serverID).append(".");
    sb.append(serverType).append(".");
    sb.append(statID.getYear()).append(".");
    sb.append(statID.getMonth()).append(".");
    sb.append(statID.getDay()).append(".");
    sb.append(statID.getHour());
    return sb.toString();
  }
  
  private String getKey(StatisticUnit statUnit){
    return getKey(statUnit.type, statUnit.dvgID, statUnit.serverID, statUnit.serverType, statUnit.stat.getStatID());
  }
  
  /**
   * Carries the ROLL_UP key fields together with the Statistic, so a batch can bind every
   * parameter from the buffered unit alone.
   */
  class StatisticUnit{
    StatType type;
    String dvgID;
    String serverID;
    String serverType;
    Statistic stat;
    StatisticUnit(StatType type, String dvgID, String serverID, String serverType, Statistic stat){
      this.type = type;
      this.dvgID = dvgID;
      this.serverID = serverID;
      this.serverType = serverType;
      this.stat = stat;
    }
    
    public String toString(){
      StringBuilder sb = new StringBuilder();
      sb.append(StatUnit.class.getSimpleName()).append(" ");
      sb.append("type=").append(type).append(", ");
      sb.append("dvgID=").append(dvgID).append(", ");
      sb.append("serverID=").append(serverID).append(", ");
      sb.append("serverType=").append(serverType).append(", ");
      sb.append("stat=").append(stat);
      return sb.toString();
    }
  }
}
