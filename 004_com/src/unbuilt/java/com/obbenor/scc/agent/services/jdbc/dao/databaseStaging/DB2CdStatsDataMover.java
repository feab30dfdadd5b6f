/*
 * Supplies the CD_STATS_LOG SQL for the batch mover. Rows are picked by LOG_DATE_TIME into a
 * declared global temporary table, copied to the staging database's CD_STATS_LOG, and removed from
 * production by EVENT_ID.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2CdStatsDataMover extends AbstractDataMover  {
    
    private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");
        
    String TEMP_TABLE = "TEMP_CD_STATS_LOG";
    
    /**
     * A declared global temporary table, unlike the audit-log mover's ordinary CREATE TABLE.
     */
    String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "CD_STATS_LOG" + " ";
    
    String INSERT_TO_TEMP = "INSERT INTO "  + TEMP_TABLE + " SELECT * FROM " + "CD_STATS_LOG" ;
    
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

    /**
     * Matches EVENT_ID against the temp table, so only rows copied in the current batch are
     * removed.
     */
    String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
    
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
    
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
    
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CD_STATS_LOG WHERE LOG_DATE_TIME <= ?";
    
    @Override
    public String getTableName() {
        return "CD_STATS_LOG";  
    }   
    
    @Override
    public String getTempTableName() {
        return TEMP_TABLE;
    }

    @Override
    public String getMinEventIdSql() {
        return  MIN_EVENT_ID;
    } 
    
    @Override
    public String getCreateTempTableSql() {
        return CREATE_TABLE;
    }

    @Override
    public String getDeleteFromProdSql() {
        return DELETE_FROM_PROD;
    }

    @Override
    public String getDeleteFromTempSql() {
        return DELETE_FROM_TEMP;
    }
    
    @Override
    public String getDropTempTableSql() {
        return DROP_TEMP;
    }    
    
    @Override
    public String getMoveToStagingSql() {
        // Depends on stagingDBName, which moveDataToStaging sets before this is executed.
        return "INSERT INTO " + stagingDBName + ".dbo." + "CD_STATS_LOG" + " SELECT * FROM " + getTempTableName();
    }

    @Override
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // The LOG_DATE_TIME range is inclusive at both ends; with startDate and endDate six hours
        // apart and rowLimit 1, one row at most is taken.
        String sql = INSERT_TO_TEMP + " WHERE "
                + " LOG_DATE_TIME >= '" + startDate + "'"
                + " AND LOG_DATE_TIME <= '" + endDate + "' "
                + ROW_LIMIT;

        // The placeholder holds no regex characters, so replaceAll substitutes it literally.
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));

        return sql;
    }                    
}
