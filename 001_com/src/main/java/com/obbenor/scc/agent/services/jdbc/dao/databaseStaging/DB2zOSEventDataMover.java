/*
 * Returns the DB2 for z/OS SQL that stages the EVENTS table. A global temporary table shaped like
 * EVENTS holds one batch, bounded by date and row count. That batch is copied to the staging
 * schema's EVENTS, then deleted from EVENTS by EVENT_ID, and the temporary table is then emptied
 * or dropped. The class only builds strings and runs none of them.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class DB2zOSEventDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	
	String TEMP_TABLE = "TEMP_EVENTS";
	
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE EVENTS ";
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENTS  ";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
	
	/**
	 * Matches on EVENT_ID alone, so it removes exactly the batch now held in the temporary table;
	 * once that table is emptied it deletes nothing.
	 */
	String DELETE_FROM_PROD = "DELETE FROM EVENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+ TEMP_TABLE;
		
	String DROP_TEMP = "DROP TABLE "+ TEMP_TABLE;
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENTS WHERE DATE_TIME <= ?";
	
	
	@Override
	public String getTableName() {
		return "EVENTS";
	}
	
	@Override
	public String getTempTableName() {
		return TEMP_TABLE;
	}
	
	// This will return the min id that needs to staged to the remote database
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
		// stagingDBUser is inherited from AbstractDataMover and acts as the schema qualifier of
		// the target EVENTS table.
		return "INSERT INTO " +  stagingDBUser +".EVENTS SELECT * FROM " + getTempTableName();
	}
	
	
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {

		// INSERT_TO_TEMP ends in spaces, which keeps WHERE apart from EVENTS. With rowLimit 500,
		// startDate S and endDate E, the tail reads DATE_TIME >= 'S' AND DATE_TIME <='E' FETCH
		// FIRST 500 ROWS ONLY, so both bounds are inclusive.
		String temp = INSERT_TO_TEMP+  "WHERE DATE_TIME >= '" +startDate + "' AND DATE_TIME <='" + endDate +"' " + ROW_LIMIT;
		
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
}
