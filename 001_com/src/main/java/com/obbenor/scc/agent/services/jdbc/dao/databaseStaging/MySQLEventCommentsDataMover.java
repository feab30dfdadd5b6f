/*
 * Builds MySQL statements that stage EVENT_COMMENTS, filtering on DATE_TIME rather than
 * LOG_DATE_TIME. A range and row limit pick rows into TEMP_EVENT_COMMENTS, which are then inserted
 * into the staging database's EVENT_COMMENTS and deleted from the source. The delete needs both
 * key columns, so two comments on one event with different times are told apart.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLEventCommentsDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    String TEMP_TABLE = "TEMP_EVENT_COMMENTS";
    
    String CREATE_TABLE = "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "EVENT_COMMENTS" + " " ;
    
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "EVENT_COMMENTS" + " " ;

    String ROW_LIMIT = "LIMIT %rowLimit%  " ;
    
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

    /**
     * Deletes the production comments whose EVENT_ID and DATE_TIME appear in the temp table.
     */
    String DELETE_FROM_PROD = "DELETE FROM EVENT_COMMENTS WHERE EXISTS (SELECT 1 FROM " + TEMP_TABLE + " T WHERE T.EVENT_ID = EVENT_COMMENTS.EVENT_ID AND T.DATE_TIME = EVENT_COMMENTS.DATE_TIME)" ;

    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;

    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;

    /**
     * Returns MIN(EVENT_ID) among comments dated at or before the bound ?, or NULL if there are
     * none.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENT_COMMENTS WHERE DATE_TIME <= ?";

    @Override
    public String getTableName() {
        return "EVENT_COMMENTS";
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
        // stagingDBName is inherited, and SELECT * requires the staging table to have a matching
        // column order.
        return "INSERT INTO " + stagingDBName + "." + "EVENT_COMMENTS" + " SELECT * FROM " + getTempTableName();
    }

    @Override    
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // The range applies to DATE_TIME and includes both ends. startDate is the lower bound.
        String sql = INSERT_TO_TEMP + " WHERE  DATE_TIME >= '" + startDate + "' AND DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
        // With a rowLimit of 100, the text ends in "LIMIT 100".
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }

    
    
}
