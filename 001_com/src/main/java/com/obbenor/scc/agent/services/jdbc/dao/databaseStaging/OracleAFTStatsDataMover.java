/*
 * Supplies the Oracle statements that stage AF_STATS_LOG in batches through a global temporary
 * table. A batch of rows between two dates is inserted into it and copied into the table of the
 * same name in the staging user's schema. Its EVENT_IDs are then deleted from AF_STATS_LOG.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleAFTStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("AFTStatsDataMover");
	
	//AF_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_AF_STATS_LOG";
	/**
	 * WHERE 1=2 matches no rows, so only the column layout is copied; ON COMMIT PRESERVE ROWS
	 * keeps a session's batch across commits until it is truncated or the session ends.
	 */
	String CREATE_TABLE =  "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " ON COMMIT PRESERVE ROWS " + 
			"AS SELECT * FROM " + "AF_STATS_LOG" + " WHERE 1=2 "; 
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "AF_STATS_LOG"; 
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	String DELETE_FROM_PROD = "DELETE FROM AF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM AF_STATS_LOG where LOG_DATE_TIME <= ? "; 

	@Override
	public String getTableName() {
		return "AF_STATS_LOG";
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
				"." + "AF_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// ROWNUM <= n is ANDed with the date range, so at most n matching rows are taken; rowLimit
		// 200 yields WHERE ROWNUM <= 200 AND LOG_DATE_TIME >= the start.
		String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '" + startDate + "'  AND LOG_DATE_TIME <= '" + endDate + "'";
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));
		return sql;		
	}

}
