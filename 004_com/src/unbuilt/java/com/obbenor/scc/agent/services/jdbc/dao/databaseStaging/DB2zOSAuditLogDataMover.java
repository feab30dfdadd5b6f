/*
 * Supplies the DB2 for z/OS SQL that moves AUDIT_LOG rows through the global temporary table
 * TEMP_AUDIT_LOG into the staging schema named by stagingDBUser. The temp table is created like
 * AUDIT_LOG and filled with rows whose LOG_DATE_TIME falls in a window. Those rows are copied to
 * staging, and their LOG_IDs then drive the delete from AUDIT_LOG. DELETE FROM empties the temp
 * table and DROP removes it.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSAuditLogDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");

	public String getTableName() {
		return "AUDIT_LOG";
	}
	String TEMP_TABLE = "TEMP_AUDIT_LOG";
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE "+TEMP_TABLE+" LIKE AUDIT_LOG ";
	String INSERT_TO_TEMP = "INSERT INTO "+TEMP_TABLE+" SELECT * FROM AUDIT_LOG  ";

	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";

	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;

	/**
	 * Deletes only the AUDIT_LOG rows whose LOG_ID was copied to the temp table, so run it after
	 * the staging insert.
	 */
	String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM "+TEMP_TABLE+")";

	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;

	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	/**
	 * The single parameter is an upper date bound; the query yields the smallest LOG_ID at or
	 * before it, or NULL when no row qualifies.
	 */
	String MIN_EVENT_ID = "SELECT MIN(LOG_ID) FROM AUDIT_LOG where LOG_DATE_TIME <= ? ";

	
	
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
		return "INSERT INTO " + stagingDBUser +".AUDIT_LOG SELECT * FROM " + getTempTableName();
	}
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		// Both bounds are inclusive; rowLimit 1000 yields "FETCH FIRST 1000 ROWS ONLY" once the
		// placeholder is replaced.
		String temp = INSERT_TO_TEMP + " WHERE"+ " LOG_DATE_TIME >= '" + startDate + "'" + " AND LOG_DATE_TIME <= '" + endDate
				+ "' "+ROW_LIMIT;
		temp = temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return temp;
	}

}
