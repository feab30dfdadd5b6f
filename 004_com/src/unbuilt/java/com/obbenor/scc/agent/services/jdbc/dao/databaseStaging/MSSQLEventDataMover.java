/*
 * Builds the SQL Server statements that move EVENTS rows in batches through a # session table. The
 * table is created empty and filled with rows from an inclusive date window, capped by a row
 * limit. It is then copied into the staging database, used to pick which EVENTS rows to delete,
 * and finally truncated or dropped. Every later statement reads #TEMP_EVENTS, so the create and
 * the fill must run first, on the connection that owns the table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLEventDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

    String TEMP_TABLE = "#TEMP_EVENTS";
    /**
     * WHERE 1 = 2 is never true, so SELECT INTO copies only the column layout and no rows.
     */
    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM EVENTS(NOLOCK) WHERE 1 = 2";
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENTS (NOLOCK)  ";
    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% * FROM EVENTS (NOLOCK)  ";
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
        // This is a three-part name, database.dbo.EVENTS. SELECT * inserts by position, so the
        // staging table needs the same columns in the same order as the temp table.
        return "INSERT INTO " + stagingDBName + ".dbo.EVENTS SELECT * FROM " + getTempTableName();
    }

    @Override
    public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        // endDate comes before startDate in the parameters, and both bounds are inclusive. With
        // rowLimit 500, replaceAll turns TOP %rowLimit% into TOP 500.
        String sql = INSERT_TO_TEMP1 + " WHERE " + " DATE_TIME >= '" + startDate + "'" + " AND DATE_TIME <= '" + endDate + "'";
        sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
        return sql;
    }
}
