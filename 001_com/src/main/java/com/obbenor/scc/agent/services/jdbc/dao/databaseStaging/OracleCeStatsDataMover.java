/*
 * Supplies the Oracle statements for batch-staging CE_STATS_LOG. A global temporary table, built
 * empty from the source layout, holds each batch of up to rowLimit rows between two dates. Each
 * batch is copied to the staging user's CE_STATS_LOG before the same EVENT_IDs are deleted from
 * production.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleCeStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("CeStatsDataMover");
	
	//CE_STATS_LOG Data Mover information
	String TEMP_TABLE = "TEMP_CE_STATS_LOG";
	String CREATE_TABLE =  "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " ON COMMIT PRESERVE ROWS " + 
			"AS SELECT * FROM " + "CE_STATS_LOG" + " WHERE 1=2 "; 
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "CE_STATS_LOG"; 
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE; 
	/**
	 * The IN subquery ties the delete to the temp table's current contents, so running it before
	 * the batch insert, or after truncation, removes nothing.
	 */
	String DELETE_FROM_PROD = "DELETE FROM CE_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE ;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CE_STATS_LOG where LOG_DATE_TIME <= ? "; 

	@Override
	public String getTableName() {
		return "CE_STATS_LOG";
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
				"." + "CE_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '" + startDate + "'  AND LOG_DATE_TIME <= '" + endDate + "'";
		// replaceAll reads the placeholder as a regex, which matches it literally here; for
		// rowLimit 300 it yields ROWNUM <= 300.
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));
		return sql;		
	}

}
