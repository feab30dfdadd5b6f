/*
 * Supplies the DB2 for z/OS SQL that moves CE_STATS_LOG rows through the global temporary table
 * TEMP_CE_STATS_LOG into the staging schema named by stagingDBUser. A capped window of rows,
 * chosen by LOG_DATE_TIME, is copied into the temp table. The staging insert copies the temp table
 * whole, and the production delete removes CE_STATS_LOG rows whose EVENT_ID appears there. DELETE
 * FROM clears the temp table for reuse, and DROP removes it.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSCeStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	public String getTableName() {
		return "CE_STATS_LOG";
	}
	String TEMP_TABLE = "TEMP_CE_STATS_LOG"; 
	
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE "+TEMP_TABLE+" LIKE "+"CE_STATS_LOG"+" ";
	
	/**
	 * There is no trailing space here; the leading space of " WHERE" in getMoveToTempTableSql
	 * keeps the two words apart.
	 */
	String INSERT_TO_TEMP = "INSERT INTO "+TEMP_TABLE+" SELECT * FROM "+"CE_STATS_LOG";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	String DELETE_FROM_PROD = "DELETE FROM CE_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CE_STATS_LOG where LOG_DATE_TIME <= ? ";

	
	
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
		return "INSERT INTO "+ stagingDBUser +"."+"CE_STATS_LOG"+" SELECT * FROM "+getTempTableName();
	}
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// Both bounds are inclusive and quoted as given, so the date strings must already be in a
		// form the column accepts; rowLimit 100 gives "FETCH FIRST 100 ROWS ONLY".
		String temp = INSERT_TO_TEMP + " WHERE"+" LOG_DATE_TIME >= '" + startDate + "'" + " AND LOG_DATE_TIME <='" + endDate + "' "+ROW_LIMIT;
		temp = temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return temp;
		
	}
		

}
