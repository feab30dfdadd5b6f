/*
 * Builds the MySQL statements for moving MQ_STATS_LOG rows to staging in batches. A session
 * temporary table with the production layout receives one date-bounded, row-limited batch. That
 * batch is copied into the staging database, and its EVENT_IDs are then deleted from production.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLMQStatsDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");

	//MQ_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_CE_STATS_LOG";
	String CREATE_TABLE =  "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "MQ_STATS_LOG" + " ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "MQ_STATS_LOG" + " "; 
	String ROW_LIMIT = "LIMIT %rowLimit%  ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	/**
	 * Deletes only rows already copied into the temp table, so it belongs after the batch insert;
	 * with an empty temp table it removes nothing.
	 */
	String DELETE_FROM_PROD = "DELETE FROM MQ_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM MQ_STATS_LOG where LOG_DATE_TIME <= ? "; 

	@Override
	public String getTableName() {
		return "MQ_STATS_LOG";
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
		return "INSERT INTO " + stagingDBName + 
				"." + "MQ_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// startDate is the inclusive lower bound and endDate the inclusive upper one, despite the
		// parameter order; with rowLimit 500 the statement ends in LIMIT 500, which caps the
		// batch.
		String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return sql;		
	}

}
