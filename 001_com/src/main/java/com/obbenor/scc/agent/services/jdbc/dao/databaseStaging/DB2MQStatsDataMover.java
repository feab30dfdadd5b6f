/*
 * Supplies DB2 statements for a batched move of MQ_STATS_LOG rows into a staging database, with a
 * SESSION temporary table declared LIKE MQ_STATS_LOG as the hand-off. The window copy fills the
 * temp table, the staging insert and the EVENT_ID delete both read from it, and the truncate
 * clears it for the next batch.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2MQStatsDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("MQStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_QF_STATS_LOG";
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "MQ_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "MQ_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    /**
     * Every MQ_STATS_LOG row with an EVENT_ID present in the temp table is removed, so this must
     * not run before the staging insert.
     */
    String DELETE_FROM_PROD = "DELETE FROM MQ_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM MQ_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    public String getTableName()
    {
        return "MQ_STATS_LOG"; }
      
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
        // SELECT * requires the staging MQ_STATS_LOG to share the column order of the temp table.
        return "INSERT INTO " + stagingDBName + ".dbo." + "MQ_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        // LOG_DATE_TIME window, both ends inclusive; values are quoted as given, so they must already
        // be in a form DB2 reads as a timestamp.
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        // rowLimit is written in as its decimal text, so 1000 gives FETCH FIRST 1000 ROWS ONLY.
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
