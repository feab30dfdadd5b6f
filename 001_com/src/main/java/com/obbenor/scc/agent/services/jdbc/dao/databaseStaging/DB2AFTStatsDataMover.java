package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 statements that copy AF_STATS_LOG rows into a temp table, push them to staging
 * and then delete them from the source.
 */
public class DB2AFTStatsDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("AFTStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_AF_STATS_LOG";
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "AF_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "AF_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    /**
     * Only rows whose EVENT_ID reached the temp table are deleted, so this runs after the copy and
     * before the truncate.
     */
    String DELETE_FROM_PROD = "DELETE FROM AF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM AF_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    public String getTableName()
    {
        return "AF_STATS_LOG"; }
      
      public String getTempTableName() { return this.TEMP_TABLE; }
      
    public String getMinEventIdSql()
      {
        return this.MIN_EVENT_ID;
      }
      
    public String getCreateTempTableSql() {
        return this.CREATE_TABLE; }
      
      public String getDeleteFromProdSql() { return this.DELETE_FROM_PROD; }
      
      public String getDeleteFromTempSql() { return this.DELETE_FROM_TEMP; }
      
    public String getDropTempTableSql()
      {
        return this.DROP_TEMP;
      }

      public String getMoveToStagingSql()
      {
        return "INSERT INTO " + stagingDBName + ".dbo." + "AF_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      /**
       * Both LOG_DATE_TIME bounds are inclusive; endDate is the first date argument, startDate the
       * second.
       */
      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        // A rowLimit of 500 gives FETCH FIRST 500 ROWS ONLY.
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
