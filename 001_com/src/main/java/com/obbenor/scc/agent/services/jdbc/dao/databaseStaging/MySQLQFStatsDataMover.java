/*
 * Supplies the MySQL statement set for batch-moving QF_STATS_LOG rows: copy a date-bounded batch
 * into a session temporary table, insert it into the staging database named by the inherited
 * stagingDBName, delete the same EVENT_IDs from production, then truncate or drop the temp table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MySQLQFStatsDataMover extends AbstractDataMover {

    private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");

	//QF_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_QF_STATS_LOG";
	/**
	 * LIKE gives the temp table the same columns and indexes as QF_STATS_LOG, which the SELECT *
	 * copies into the temp and staging tables depend on.
	 */
	String CREATE_TABLE =  "CREATE TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + "QF_STATS_LOG" + " ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "QF_STATS_LOG" + " "; 
	String ROW_LIMIT = "LIMIT %rowLimit%  ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	String DELETE_FROM_PROD = "DELETE FROM QF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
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
		return "INSERT INTO " + stagingDBName + 
				"." + "QF_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "' " + ROW_LIMIT;
		// The placeholder is swapped for the decimal rowLimit, so a rowLimit of 1000 turns the
		// tail into LIMIT 1000 and caps the batch at that many rows.
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return sql;		
	}

}
