/*
 * Builds the Oracle statements that move EVENTS rows in batches into the staging schema through
 * the session temp table TEMP_EVENTS. A batch is chosen by an inclusive DATE_TIME range and capped
 * by ROWNUM. Both the staging insert and the production delete select from the temp table, so each
 * batch must be loaded there first and truncated afterwards.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleEventDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");	
	
	String TEMP_TABLE = "TEMP_EVENTS";	
	
	
	/**
	 * WHERE 1=2 yields an empty copy with the EVENTS columns. PRESERVE ROWS keeps its batch
	 * through commits.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE	
	 	  + " ON COMMIT PRESERVE ROWS AS SELECT * FROM EVENTS WHERE 1=2 ";	
		
		
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENTS ";
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;	
	String DELETE_FROM_PROD = "DELETE FROM EVENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;	
	/**
	 * PURGE removes the table at once instead of placing it in the recycle bin.
	 */
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE + " PURGE";		
	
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
		// The staging table is qualified with stagingDBUser, a field inherited from
		// AbstractDataMover, so rows land in that schema rather than the current one.
		return "INSERT INTO " + stagingDBUser + ".EVENTS SELECT * FROM " + this.getTempTableName() ;
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND " + "DATE_TIME >= '"+escapeLiteral(startDate)+"' AND DATE_TIME <= '"+escapeLiteral(endDate)+"'";
		// A long has only digits and a sign, so replaceAll inserts it verbatim. With rowLimit 200,
		// at most 200 events in the date range are copied.
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));		 
        return sql;
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
