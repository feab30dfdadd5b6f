/*
 * Builds the MySQL statements that move EVENTS rows in batches through TEMP_EVENTS, a temporary
 * table seen only by its own connection. The table is filled from an inclusive DATE_TIME window
 * capped by LIMIT, then copied to the staging database. EVENTS rows whose EVENT_ID it holds are
 * deleted, and the table is truncated or dropped. The staging copy and the delete both read
 * TEMP_EVENTS, so the create and the fill must run first.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLEventDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    /**
     * The later strings embed this name when the instance is built, in declaration order.
     */
    String TEMP_TABLE = "TEMP_EVENTS";
    String CREATE_TABLE = "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE EVENTS";
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENTS ";
    String ROW_LIMIT = "LIMIT %rowLimit%  ";
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
    String DELETE_FROM_PROD = "DELETE FROM EVENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENTS WHERE DATE_TIME <= ?";

    @Override
    public String getTableName() {
        return "EVENTS";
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
        // SELECT * inserts by position, so the staging EVENTS table needs the temp table's column
        // order.
        return "INSERT INTO " + stagingDBName + ".EVENTS SELECT * FROM " + getTempTableName();
    }

    @Override
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // With rowLimit 100, LIMIT %rowLimit% becomes LIMIT 100 at the end of the query.
        String sql = INSERT_TO_TEMP + " WHERE " + " DATE_TIME >= '" + startDate + "'" + " AND DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }
}
