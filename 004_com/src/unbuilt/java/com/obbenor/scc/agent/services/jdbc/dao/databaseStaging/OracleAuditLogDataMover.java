/*
 * Builds the Oracle statements that move AUDIT_LOG rows in batches through a global temporary
 * table. The table is created with AUDIT_LOG's columns and filled with up to rowLimit rows from an
 * inclusive LOG_DATE_TIME window. It is copied into the staging schema named by stagingDBUser, and
 * AUDIT_LOG rows whose LOG_ID it holds are deleted. Finally the table is truncated or dropped.
 * Every step after the create reads the temp table, so the create and the fill must come first.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleAuditLogDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    String TEMP_TABLE = "TEMP_AUDIT_LOG";
    /**
     * ON COMMIT PRESERVE ROWS keeps the inserted rows across commits, so a commit between the fill
     * and later steps leaves them in place. WHERE 1=2 copies only the columns.
     */
    String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " ON COMMIT PRESERVE ROWS AS SELECT * FROM AUDIT_LOG WHERE 1=2 ";
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM AUDIT_LOG ";
    /**
     * The token is spelled %row_limit% here, and the replaceAll in getMoveToTempTableSql uses the
     * same spelling.
     */
    String ROW_LIMIT = "ROWNUM <= %row_limit% ";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM " + TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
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
        return "INSERT INTO " + stagingDBUser + ".AUDIT_LOG SELECT * FROM " + getTempTableName();
    }

    @Override
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {

        // ROWNUM is assigned only to rows that pass the other conditions, so putting it first
        // still caps the insert at rowLimit matching rows. For example, 300 gives ROWNUM <= 300.
        String sql = INSERT_TO_TEMP + " WHERE " +
                ROW_LIMIT +
                " AND LOG_DATE_TIME >= '" + startDate + "'" +
                " AND LOG_DATE_TIME <= '" + endDate + "'";
        sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));
        return sql;
    }
}
