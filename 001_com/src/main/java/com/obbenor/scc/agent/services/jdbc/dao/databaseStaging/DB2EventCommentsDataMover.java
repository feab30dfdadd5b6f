/*
 * Supplies the DB2 statements that move EVENT_COMMENTS rows into a staging database in row-limited
 * batches through SESSION.TEMP_EVENT_COMMENTS. Unlike the stats-log movers, both the window and
 * the cut-off query test DATE_TIME. The temp table must be filled before the staging insert and
 * the delete run, and truncated only after both.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2EventCommentsDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
    String TEMP_TABLE = "SESSION.TEMP_EVENT_COMMENTS";
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "EVENT_COMMENTS" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "EVENT_COMMENTS  ";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    /**
     * Rows are matched by EVENT_ID and DATE_TIME, so comments of the same event that were not
     * copied stay.
     */
    String DELETE_FROM_PROD = "DELETE FROM " + "EVENT_COMMENTS" + " WHERE EXISTS (SELECT 1 FROM " + this.TEMP_TABLE + " T WHERE T.EVENT_ID = EVENT_COMMENTS.EVENT_ID AND T.DATE_TIME = EVENT_COMMENTS.DATE_TIME)";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    /**
     * The caller binds the cut-off to the ?; this returns the lowest EVENT_ID among comments at or
     * before it, or NULL when there are none.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "EVENT_COMMENTS" + " WHERE " + "DATE_TIME" + " <= ?";
    
    public String getTableName()
    {
        return "EVENT_COMMENTS"; }
      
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
        // Copies the whole temp table, so it must run after the window copy and before the
        // truncate, or it sends nothing.
        return "INSERT INTO " + stagingDBName + ".dbo." + "EVENT_COMMENTS" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        // For rowLimit 100 the statement ends FETCH FIRST 100 ROWS ONLY once the placeholder is
        // replaced; startDate and endDate go inside quotes unchanged.
        String sql = this.INSERT_TO_TEMP + " WHERE  " + "DATE_TIME" + " >= '" + startDate + "' AND " + "DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
