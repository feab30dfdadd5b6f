/*
 * Supplies the Oracle statements for batch-moving BP_STATS_LOG to staging. The statements share
 * one global temporary table. It is created empty with the source's columns and filled with up to
 * rowLimit rows from a date range. Its contents are copied to the staging user's BP_STATS_LOG and
 * used to pick the EVENT_IDs deleted from production.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleBPStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BPStatsDataMover");
	
	//BP_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_BP_STATS_LOG";
	String CREATE_TABLE =  "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " ON COMMIT PRESERVE ROWS " + 
			"AS SELECT * FROM " + "BP_STATS_LOG" + " WHERE 1=2 "; 
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "BP_STATS_LOG"; 
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	String DELETE_FROM_PROD = "DELETE FROM BP_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	/**
	 * In Oracle, truncating a global temporary table clears only the current session's rows,
	 * readying it for the next batch without dropping it.
	 */
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM BP_STATS_LOG where LOG_DATE_TIME <= ? "; 

	@Override
	public String getTableName() {
		return "BP_STATS_LOG";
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
		// stagingDBUser names the schema, so the target is that user's BP_STATS_LOG, whose column
		// order must match because no column list is given.
		return "INSERT INTO " + stagingDBUser + 
				"." + "BP_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '" + startDate + "'" + " " +" AND LOG_DATE_TIME <= '" + endDate + "'";
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));
		return sql;		
	}

}
