/*
 * Builds MySQL statements that move AF_STATS_LOG rows in a LOG_DATE_TIME range, a limited batch at
 * a time, through a session temporary table into the staging database's AF_STATS_LOG. The copied
 * rows are then deleted from the source by EVENT_ID. Most getters return fixed strings, while the
 * two move methods add the inherited stagingDBName or the range and limit.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLAFTStatsDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("AFTStatsDataMover");

    String TEMP_TABLE = "TEMP_AF_STATS_LOG";
    
    /**
     * LIKE copies the source table's columns, so the later SELECT * inserts line up. A MySQL
     * temporary table is seen only by the connection that created it.
     */
    String CREATE_TABLE = "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "AF_STATS_LOG" + " " ;
    
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "AF_STATS_LOG" + " " ;

    String ROW_LIMIT = "LIMIT %rowLimit%  " ;
    
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

    String DELETE_FROM_PROD = "DELETE FROM AF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")" ;

    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;

    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;

    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM AF_STATS_LOG where LOG_DATE_TIME <= ? ";

    @Override
    public String getTableName() {
        return "AF_STATS_LOG";
    }
    
    @Override
    public String getTempTableName() {
        return TEMP_TABLE;
    }

    @Override
    public String getMinEventIdSql() {
        return MIN_EVENT_ID;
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
        return "INSERT INTO " + stagingDBName + "." + "AF_STATS_LOG" + " SELECT * FROM " + getTempTableName();
    }

    @Override    
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // Both bounds are inclusive and are quoted exactly as given. startDate, passed last, is
        // the lower bound.
        String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
        // A rowLimit of 500 yields "LIMIT 500".
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }

    
    
}
