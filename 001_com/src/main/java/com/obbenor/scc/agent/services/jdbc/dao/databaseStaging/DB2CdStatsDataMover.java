/*
 * Supplies the DB2 statements that shift CD_STATS_LOG rows into staging one batch at a time
 * through SESSION.TEMP_CD_STATS_LOG. Every getter returns a fixed string except the two move
 * statements, which use the inherited stagingDBName and the caller's date window and row limit.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2CdStatsDataMover extends AbstractDataMover
{
    private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");
    String TEMP_TABLE = "SESSION.TEMP_CD_STATS_LOG";
    /**
     * LIKE copies the column definitions of CD_STATS_LOG, so the later SELECT * copies into and
     * out of the temp table line up column for column.
     */
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + this.TEMP_TABLE + " LIKE " + "CD_STATS_LOG" + " ";
    String INSERT_TO_TEMP = "INSERT INTO " + this.TEMP_TABLE + " SELECT * FROM " + "CD_STATS_LOG";
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + this.TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + this.TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + this.TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + this.TEMP_TABLE;
    /**
     * The caller binds the cut-off time to the ?; MIN returns NULL when no row is at or before it.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CD_STATS_LOG WHERE LOG_DATE_TIME <= ?";

    public String getTableName()
    {
        return "CD_STATS_LOG";
      }

    public String getTempTableName() {
        return this.TEMP_TABLE;
      }

    public String getMinEventIdSql() {
        return this.MIN_EVENT_ID;
      }

    public String getCreateTempTableSql() {
        return this.CREATE_TABLE;
      }

    public String getDeleteFromProdSql() {
        return this.DELETE_FROM_PROD;
      }

    public String getDeleteFromTempSql() {
        return this.DELETE_FROM_TEMP;
      }

    public String getDropTempTableSql() {
        return this.DROP_TEMP;
    }

      public String getMoveToStagingSql()
      {
        // SELECT * relies on the staging table having the same columns in the same order as the
        // temp table.
        return "INSERT INTO " + stagingDBName + ".dbo." + "CD_STATS_LOG" + " SELECT * FROM " + getTempTableName();
      }

      public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
      {
        String sql = this.INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND " + "LOG_DATE_TIME" + " <= '" + endDate + "' " + this.ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
      }
}
