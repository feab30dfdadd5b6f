/*
 * Supplies the DB2 for z/OS SQL that moves EVENTS rows through the global temporary table
 * TEMP_EVENTS into the staging schema named by stagingDBUser. Rows are chosen by an inclusive
 * DATE_TIME window, capped in count, and copied whole to staging. They are then deleted from
 * EVENTS by EVENT_ID, after which the temp table is emptied with DELETE FROM and finally dropped.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSEventDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");

	public String getTableName() {
		return "EVENTS";
	}
	
	String TEMP_TABLE = "TEMP_EVENTS"; 
	
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE "+TEMP_TABLE+" LIKE EVENTS ";
	
	/**
	 * The two trailing spaces separate EVENTS from the WHERE that getMoveToTempTableSql appends
	 * without a leading space.
	 */
	String INSERT_TO_TEMP = "INSERT INTO "+TEMP_TABLE+" SELECT * FROM EVENTS  "; 
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	String DELETE_FROM_PROD = "DELETE FROM EVENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENTS WHERE DATE_TIME <= ?";
		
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
		return "INSERT INTO " +stagingDBUser+ ".EVENTS SELECT * FROM " + getTempTableName();
	}
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		String temp = INSERT_TO_TEMP + "WHERE"+" DATE_TIME >= '" + startDate + "'" + " AND DATE_TIME <='" + endDate
				+ "' "+ROW_LIMIT;
		// A rowLimit of 500 turns the tail into "FETCH FIRST 500 ROWS ONLY".
		temp = temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return temp;
	}

}
