/*
 * Produces the SQL Server statements that shift CE_STATS_LOG rows into the staging database one
 * batch at a time by way of the temp table #TEMP_CE_STATS_LOG. A batch is selected into the temp
 * table, copied to staging, and then removed from CE_STATS_LOG by matching EVENT_ID. The delete
 * must therefore run while the temp table still holds the batch, before the truncate. The # table
 * belongs to one session, so the calls must stay on the same connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLCeStatsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("CeStatsDataMover");  
		
    String TEMP_TABLE = "#TEMP_CE_STATS_LOG";  
    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "CE_STATS_LOG" + " WHERE 1 = 2 ";  
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "CE_STATS_LOG" + " (NOLOCK)  ";  
    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "CE_STATS_LOG" + " (NOLOCK)  ";  
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
    /**
     * Matches on EVENT_ID alone, so any CE_STATS_LOG row carrying an EVENT_ID present in the batch
     * is removed.
     */
    String DELETE_FROM_PROD = "DELETE FROM CE_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "CE_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
    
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
		
		// With stagingDBName set to STG this reads INSERT INTO STG.dbo.CE_STATS_LOG SELECT * FROM
		// #TEMP_CE_STATS_LOG; SELECT * depends on the staging table listing the same columns in
		// the same order.
		return "INSERT INTO " + stagingDBName  +  ".dbo." + "CE_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
		
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// quotes are doubled so the dates stay inside their SQL literals
		String safeStartDate = String.valueOf(startDate).replace("'", "''");
		String safeEndDate = String.valueOf(endDate).replace("'", "''");
		String sql = INSERT_TO_TEMP1  + " WHERE  LOG_DATE_TIME >= '" +   safeStartDate + "' AND LOG_DATE_TIME <= '" +  safeEndDate + "'";
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
		return sql;
	}

	

}
