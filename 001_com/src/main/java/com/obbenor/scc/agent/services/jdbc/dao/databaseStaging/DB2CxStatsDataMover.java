/*
 * Supplies DB2 SQL for moving CX_STATS_LOG rows into a staging database in batches, with
 * SESSION.TEMP_CX_STATS_LOG holding each batch between the read from production and the delete.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2CxStatsDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("CxStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_CX_STATS_LOG";
    /**
     * A declared global temporary table lives in the SESSION schema and is visible only to the
     * connection that declared it, so every statement here must run on that same connection.
     */
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "CX_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "CX_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM CX_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    /**
     * After this drop the temp table no longer exists, so any further batch would first need the
     * declare statement again.
     */
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CX_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    public String getTableName()
    {
        return "CX_STATS_LOG"; }
      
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
        return "INSERT INTO " + stagingDBName + ".dbo." + "CX_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        // Yields INSERT INTO the temp table SELECT * FROM CX_STATS_LOG WHERE LOG_DATE_TIME >=
        // 'startDate' AND LOG_DATE_TIME <= 'endDate' FETCH FIRST n ROWS ONLY, with the dates
        // placed inside the quotes exactly as passed.
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
