/*
 * Supplies the SQL Server statements for moving CD_STATS_LOG rows through the session temp table
 * #TEMP_CD_STATS_LOG into the staging database named by the inherited stagingDBName. The temp
 * table takes the production layout without rows. getMoveToTempTableSql fills it with at most
 * rowLimit rows between two LOG_DATE_TIME bounds. Those rows are then inserted into staging,
 * removed from production by EVENT_ID match, and the temp table is truncated or dropped.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLCdStatsDataMover extends AbstractDataMover {

	//***********************************************************************************
	// Constants
	//***********************************************************************************
	private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");
	
	//***********************************************************************************
	// SQL
	//***********************************************************************************

	String TEMP_TABLE = "#TEMP_CD_STATS_LOG";
	/**
	 * The always-false filter makes SELECT INTO create an empty table with the same columns.
	 */
	String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM CD_STATS_LOG WHERE 1 = 2 ";	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * " + " FROM CD_STATS_LOG (NOLOCK)  ";
	String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% * " + " FROM CD_STATS_LOG (NOLOCK)  ";	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
	/**
	 * The delete matches on EVENT_ID, so it removes only rows that reached the temp table.
	 */
	String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CD_STATS_LOG where LOG_DATE_TIME <= ? " ;	
	
	public String getTableName() {
		return "CD_STATS_LOG";
	}
	
	public String getTempTableName() {
		return TEMP_TABLE;
	}

	public String getMinEventIdSql() {
		return MIN_EVENT_ID;
	}
	
	public String getCreateTempTableSql() { 
		return CREATE_TABLE;
	}
	
	public String getDeleteFromProdSql() {
		return DELETE_FROM_PROD;
	}
	
	public String getDeleteFromTempSql() {
		return DELETE_FROM_TEMP;
	}
	
	public String getDropTempTableSql() {
		return DROP_TEMP;
	}

	public String getMoveToStagingSql() {
		return "INSERT INTO " + stagingDBName + ".dbo.CD_STATS_LOG SELECT * FROM " + getTempTableName();
	}
	
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// Both bounds are inclusive and quoted as given. Example: rowLimit 200 gives SELECT TOP
		// 200 * from CD_STATS_LOG limited to LOG_DATE_TIME between the two dates.
		String sql = INSERT_TO_TEMP1 + " WHERE " + " LOG_DATE_TIME >= '" + startDate + "'" + " AND LOG_DATE_TIME <= '" + endDate + "'";
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return sql;
	}
}
