/*
 * Supplies the audit-log SQL for the batch mover. AUDIT_LOG rows are picked by LOG_DATE_TIME into
 * TEMP_AUDIT_LOG, copied to the staging database's AUDIT_LOG, and removed from production by
 * LOG_ID. The temp table is an ordinary table made with CREATE TABLE LIKE, so it stays until
 * dropped.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2AuditLogDataMover extends AbstractDataMover  {
    
    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
        
    String TEMP_TABLE = "TEMP_AUDIT_LOG";
    
    String CREATE_TABLE = "CREATE TABLE " + TEMP_TABLE + " LIKE AUDIT_LOG ";
    
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM AUDIT_LOG  ";
    
    /**
     * %rowLimit% is substituted in getMoveToTempTableSql.
     */
    String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
    
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

    String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM " + TEMP_TABLE + ")";
         
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
    
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
    
    /**
     * The ? must be bound to a date by the caller.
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
        // Builds a three-part name from stagingDBName, so it depends on moveDataToStaging having
        // set that field.
        return "INSERT INTO " + stagingDBName + ".dbo.AUDIT_LOG SELECT * FROM " + getTempTableName();
    }

    @Override
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // Both bounds are inclusive and embedded as quoted literals. A row stamped exactly at a
        // window end also matches the next window's start, but by then it has left production.
        String sql = INSERT_TO_TEMP + " WHERE "
                + " LOG_DATE_TIME >= '" + startDate + "'"
                + " AND LOG_DATE_TIME <= '" + endDate + "' "
                + ROW_LIMIT;

        // replaceAll takes a regex, but %rowLimit% has no special characters, so a limit of 500
        // yields "FETCH FIRST 500 ROWS ONLY".
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));

        return sql;
    }                    
}
