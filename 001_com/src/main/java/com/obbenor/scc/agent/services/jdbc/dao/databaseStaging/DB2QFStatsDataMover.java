/*
 * Produces the DB2 SQL text for moving QF_STATS_LOG rows into a staging database in row-limited
 * batches via SESSION.TEMP_QF_STATS_LOG. Apart from the two move statements, which combine the
 * inherited stagingDBName or the caller's window and limit, each getter returns a fixed string
 * built when the object is created.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2QFStatsDataMover extends AbstractDataMover
{ 
    private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_QF_STATS_LOG";
    /**
     * Declared in the SESSION schema, the temp table exists only for the declaring connection, so
     * all these statements must run on that connection.
     */
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "QF_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "QF_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM QF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    /**
     * The cut-off goes into the ?; rows are tested on LOG_DATE_TIME, and MIN gives NULL when none
     * qualify.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM QF_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    public String getTableName()
    {
        return "QF_STATS_LOG"; }
      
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
        return "INSERT INTO " + stagingDBName + ".dbo." + "QF_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        // startDate and endDate are both inclusive bounds and are placed inside quotes without
        // change.
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }
}
