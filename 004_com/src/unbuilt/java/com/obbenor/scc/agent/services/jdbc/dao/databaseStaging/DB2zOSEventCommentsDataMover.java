/*
 * Supplies the DB2 for z/OS SQL that moves EVENT_COMMENTS rows through the global temporary table
 * TEMP_EVENT_COMMENTS into the staging schema named by stagingDBUser. Rows are chosen by
 * DATE_TIME, copied in full to staging, and then removed from EVENT_COMMENTS by EVENT_ID. The temp
 * table must be filled before either of those statements runs, and cleared or dropped only after
 * them.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSEventCommentsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	public String getTableName() {
		return "EVENT_COMMENTS";
	}
	
	String TEMP_TABLE = "TEMP_EVENT_COMMENTS"; 
	
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE "+TEMP_TABLE+" LIKE EVENT_COMMENTS ";
	
	String INSERT_TO_TEMP = "INSERT INTO "+TEMP_TABLE+" SELECT * FROM EVENT_COMMENTS  "; 
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	String DELETE_FROM_PROD = "DELETE FROM EVENT_COMMENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	/**
	 * Yields the lowest EVENT_ID among comments dated at or before the bound parameter, or NULL
	 * when none are.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENT_COMMENTS WHERE DATE_TIME <= ?";
		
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
		return "INSERT INTO " + stagingDBUser +".EVENT_COMMENTS SELECT * FROM " + getTempTableName();
	}
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		// FETCH FIRST caps the rows one statement copies at rowLimit; a rowLimit of 50 gives
		// "FETCH FIRST 50 ROWS ONLY".
		String temp = INSERT_TO_TEMP + " WHERE"+" DATE_TIME >= '" + startDate + "'" + " AND DATE_TIME <='" + endDate
				+ "' "+ROW_LIMIT;
		temp = temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return temp;
	}

}
