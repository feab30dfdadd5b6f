/*
 * Supplies the Oracle SQL that moves QF_STATS_LOG rows in batches through the session temp table
 * TEMP_QF_STATS_LOG into the staging schema. Each batch holds at most a row limit of rows with
 * LOG_DATE_TIME inside an inclusive range. The staging insert and the production delete both
 * select from the temp table, so the temp load runs first and the truncate clears the table
 * afterwards.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleQFStatsDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");
	String TEMP_TABLE = "TEMP_QF_STATS_LOG";	
	/**
	 * WHERE 1=2 copies columns but no rows. PRESERVE ROWS keeps the batch in the session across
	 * commits.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE	
		+ " ON COMMIT PRESERVE ROWS AS SELECT * FROM " + "QF_STATS_LOG" + " WHERE 1=2 ";	
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "QF_STATS_LOG" ;
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;	
	String DELETE_FROM_PROD = "DELETE FROM QF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;	
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;		
	
	/**
	 * ? takes a cutoff time. The query returns null if no row is that old.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM QF_STATS_LOG where LOG_DATE_TIME <= ? ";
	
	
	
	@Override
	public String getTableName() {
		return "QF_STATS_LOG";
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
		// The target is prefixed with stagingDBUser from AbstractDataMover, so the insert writes
		// into that schema.
		return "INSERT INTO " + stagingDBUser + "." + "QF_STATS_LOG" + " SELECT * FROM " + this.getTempTableName() ;
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '"+escapeLiteral(startDate)+"'  AND LOG_DATE_TIME <= '"+escapeLiteral(endDate)+"'";
		// The long rowLimit is spliced into ROWNUM. For example, 250 becomes ROWNUM <= 250, so at
		// most 250 in-range rows are copied per batch.
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));		 
        return sql;
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
