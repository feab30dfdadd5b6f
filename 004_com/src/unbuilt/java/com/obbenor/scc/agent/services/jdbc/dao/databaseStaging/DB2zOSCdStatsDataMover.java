/*
 * Supplies the DB2 for z/OS SQL that moves CD_STATS_LOG rows through the global temporary table
 * TEMP_CD_STATS_LOG into the staging schema named by stagingDBUser. Rows are picked by
 * LOG_DATE_TIME but matched for deletion by EVENT_ID. The production delete therefore removes
 * every CD_STATS_LOG row that shares an EVENT_ID with a copied row. The staging insert and the
 * delete both read the temp table, so fill it before either runs.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSCdStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");

	public String getTableName() {
		return "CD_STATS_LOG";
	}
	String TEMP_TABLE = "TEMP_CD_STATS_LOG";
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "CD_STATS_LOG" + " ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "CD_STATS_LOG" + "  ";

	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";

	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;

	String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";

	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;

	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	/**
	 * Returns the smallest EVENT_ID among rows with LOG_DATE_TIME at or before the bound date, or
	 * NULL if there are none.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CD_STATS_LOG where LOG_DATE_TIME <= ? ";

	
	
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
		return "INSERT INTO " + stagingDBUser + "." + "CD_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		String temp = INSERT_TO_TEMP + " WHERE"+ " LOG_DATE_TIME >= '" + startDate + "'" + " AND LOG_DATE_TIME <= '" + endDate
				+ "' "+ROW_LIMIT;
		// replaceAll reads the placeholder as a regex, which matches literally because % is not
		// special; rowLimit 250 gives "FETCH FIRST 250 ROWS ONLY".
		temp = temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return temp;
	}

}
