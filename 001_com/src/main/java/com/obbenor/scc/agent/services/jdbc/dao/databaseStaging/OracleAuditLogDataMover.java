/*
 * Supplies the Oracle statements that stage AUDIT_LOG in batches, keyed on LOG_ID rather than
 * EVENT_ID. A global temporary table receives rows between two dates up to a row limit. The batch
 * is copied into the staging user's AUDIT_LOG, and the same LOG_IDs are removed from production.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleAuditLogDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	//AUDIT_LOG Data Mover information
	String TEMP_TABLE = "TEMP_AUDIT_LOG";
	String CREATE_TABLE =  "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " ON COMMIT PRESERVE ROWS " + 
			"AS SELECT * FROM " + "AUDIT_LOG" + " WHERE 1=2 "; 
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "AUDIT_LOG" + " "; 
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	/**
	 * Deletes only LOG_IDs present in the temp table, so it must run after the batch insert and
	 * before the temp table is truncated.
	 */
	String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	/**
	 * Returns the smallest LOG_ID at or before the bound cutoff, or NULL when none qualify.
	 */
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
		return "INSERT INTO " + stagingDBUser + 
				"." + "AUDIT_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "'";
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));
		return sql;		
	}

}
