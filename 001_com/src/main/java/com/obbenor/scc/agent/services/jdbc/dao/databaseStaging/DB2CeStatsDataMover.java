/*
 * Builds the DB2 statements for a batched move of CE_STATS_LOG rows into staging via
 * SESSION.TEMP_CE_STATS_LOG. A batch fills the temp table from a date window, copies it to
 * stagingDBName, deletes the copied EVENT_IDs from production and truncates the temp table; the
 * declare statement must run before any of these and the drop after the last.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2CeStatsDataMover extends AbstractDataMover {
    private static final Logger logger = Logger.Factory.getLogger("CeStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_CE_STATS_LOG";
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "CE_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "CE_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    /**
     * Matches on EVENT_ID alone, so it removes every CE_STATS_LOG row carrying an EVENT_ID copied
     * in this batch.
     */
    String DELETE_FROM_PROD = "DELETE FROM CE_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    /**
     * TRUNCATE empties the temp table between batches while keeping it declared, so the next
     * window copy starts from no rows.
     */
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CE_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    public String getTableName()
    {
        return "CE_STATS_LOG"; }
      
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
        return "INSERT INTO " + stagingDBName + ".dbo." + "CE_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      /**
       * Selects rows with LOG_DATE_TIME between startDate and endDate inclusive; both go inside single
       * quotes unchanged, so they must be literals DB2 can compare with that column.
       */
      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        // With rowLimit 250 the tail becomes FETCH FIRST 250 ROWS ONLY; the pattern has no regex
        // metacharacters, so replaceAll acts as a plain replace.
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
