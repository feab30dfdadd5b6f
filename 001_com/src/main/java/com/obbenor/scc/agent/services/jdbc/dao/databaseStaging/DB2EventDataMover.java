/*
 * Builds DB2 SQL for moving EVENTS rows to a staging database in batches through
 * SESSION.TEMP_EVENTS, selecting and limiting rows by DATE_TIME. Each production delete uses the
 * EVENT_IDs held in the temp table, so a batch must be copied to staging before it is deleted, and
 * deleted before the temp table is truncated.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2EventDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
    String TEMP_TABLE = "SESSION.TEMP_EVENTS";
    /**
     * LIKE EVENTS gives the temp table the production columns, which the SELECT * copies depend
     * on.
     */
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "EVENTS" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "EVENTS  ";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM " + "EVENTS" + " WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    /**
     * The ? takes the cut-off time; the result is NULL when no EVENTS row has a DATE_TIME at or
     * before it.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "EVENTS" + " WHERE " + "DATE_TIME" + " <= ?";
    
    public String getTableName()
    {
        return "EVENTS"; }
      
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
        // The target is stagingDBName.dbo.EVENTS, with stagingDBName inherited from
        // AbstractDataMover.
        return "INSERT INTO " + stagingDBName + ".dbo." + "EVENTS" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        String sql = this.INSERT_TO_TEMP + " WHERE  " + "DATE_TIME" + " >= '" + startDate + "' AND " + "DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }
}
