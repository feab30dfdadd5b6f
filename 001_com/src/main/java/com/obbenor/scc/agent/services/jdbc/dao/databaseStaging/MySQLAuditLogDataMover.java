/*
 * Builds MySQL statements that copy AUDIT_LOG rows whose LOG_DATE_TIME falls in a range, up to a
 * row limit, into a session temporary table. Those rows are inserted into AUDIT_LOG of the
 * inherited stagingDBName and then removed from the source. Apart from the two move methods, each
 * getter returns a fixed string.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLAuditLogDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    String TEMP_TABLE = "TEMP_AUDIT_LOG";
    
    String CREATE_TABLE = "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "AUDIT_LOG" + " " ;
    
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "AUDIT_LOG" + " " ;

    String ROW_LIMIT = "LIMIT %rowLimit%  " ;
    
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

    /**
     * Rows are matched by LOG_ID, so only source rows whose ID is currently in the temp table are
     * deleted.
     */
    String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM " + TEMP_TABLE + ")" ;

    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;

    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;

    /**
     * The single ? is the cutoff time. MIN gives NULL when no row is at or before it.
     */
    String MIN_EVENT_ID = "SELECT MIN(LOG_ID) FROM AUDIT_LOG WHERE LOG_DATE_TIME <= ?";
    

    @Override
    public String getTableName() {
        return "AUDIT_LOG";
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
        return "INSERT INTO " + stagingDBName + "." + "AUDIT_LOG" + " SELECT * FROM " + getTempTableName();
    }

    @Override    
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // Start and end are both inclusive and are wrapped in single quotes. startDate is the
        // lower bound even though it is passed last.
        String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }

    
    
}
