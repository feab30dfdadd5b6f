/*
 * Supplies the MySQL statements that stage FG_STATS_LOG in batches. Rows between two dates go into
 * a session temporary table shaped like the source, at most rowLimit at a time. That batch is
 * copied into the staging database, and its EVENT_IDs are deleted from FG_STATS_LOG.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLSFGStatsDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("SFGStatsDataMover");

	//FG_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_FG_STATS_LOG";
	String CREATE_TABLE =  "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "FG_STATS_LOG" + " ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "FG_STATS_LOG" + " "; 
	String ROW_LIMIT = "LIMIT %rowLimit%  ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	String DELETE_FROM_PROD = "DELETE FROM FG_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	/**
	 * The ? is bound to a cutoff time; MIN yields SQL NULL when no row is at or before it.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM FG_STATS_LOG where LOG_DATE_TIME <= ? "; 

	@Override
	public String getTableName() {
		return "FG_STATS_LOG";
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
		// The staging table must have the same column order as FG_STATS_LOG, because the insert
		// lists no columns and copies every temp column as it stands.
		return "INSERT INTO " + stagingDBName + 
				"." + "FG_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return sql;		
	}

}
