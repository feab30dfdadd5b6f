/*
 * Builds the Oracle statements that move CX_STATS_LOG rows into a staging schema one batch at a
 * time. The temp-load insert copies up to a row limit of rows within an inclusive LOG_DATE_TIME
 * range. The staging insert and the production delete both read the temp table, so they act only
 * on the batch loaded before them. Truncating the temp table then empties it for the next batch.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Oracle SQL for moving CX_STATS_LOG rows in batches through the session temp table
 * TEMP_CX_STATS_LOG.
 */
public class OracleCxStatsDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("CxStatsDataMover");
	
	String TEMP_TABLE = "TEMP_CX_STATS_LOG";	
	/**
	 * WHERE 1=2 matches no row, so the table gets CX_STATS_LOG's columns but no data. ON COMMIT
	 * PRESERVE ROWS keeps a loaded batch across commits until it is truncated or the session ends.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE	
		+ " ON COMMIT PRESERVE ROWS AS SELECT * FROM " + "CX_STATS_LOG" + " WHERE 1=2 ";	
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " + "CX_STATS_LOG" ;
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;	
	String DELETE_FROM_PROD = "DELETE FROM CX_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;	
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;		
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CX_STATS_LOG where LOG_DATE_TIME <= ? ";
		
	@Override
	public String getTableName() {
		return "CX_STATS_LOG";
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
		return "INSERT INTO " + stagingDBUser + "." + "CX_STATS_LOG" + " SELECT * FROM " + this.getTempTableName() ;
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND LOG_DATE_TIME >= '"+escapeLiteral(startDate)+"'  AND LOG_DATE_TIME <= '"+escapeLiteral(endDate)+"'";
		// rowLimit is a long, so its digits add no regex-special characters to replaceAll. With
		// rowLimit 500 the clause becomes ROWNUM <= 500, and Oracle stops after 500 rows that pass
		// the date filters.
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));		 
        return sql;
	}

	/**
	 * Doubles each single quote so the value cannot close its literal early; for example, a'b
	 * becomes a''b. A null argument becomes the text null.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
