/*
 * Supplies SQL Server statements to an AbstractDataMover for moving BP_STATS_LOG rows through the
 * session-local temporary table #TEMP_BP_STATS_LOG. There are statements to create it empty with
 * the source's columns, load a capped, date-bounded slice, copy it into the staging database's
 * dbo.BP_STATS_LOG, delete source rows whose EVENT_ID is in it, and clear and drop it. Each
 * statement names the temp table, so it has to exist first.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLBPStatsDataMover extends AbstractDataMover
{
	private static final Logger logger = Logger.Factory.getLogger("BPStatsDataMover");

	String TEMP_TABLE = "#TEMP_BP_STATS_LOG";
	/**
	 * The always-false WHERE 1 = 2 makes SELECT INTO create the table with no rows.
	 */
	String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "BP_STATS_LOG" + " WHERE 1 = 2 ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "BP_STATS_LOG" + " (NOLOCK)  ";
	String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "BP_STATS_LOG" + " (NOLOCK)  ";
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
	String DELETE_FROM_PROD = "DELETE FROM BP_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "BP_STATS_LOG where LOG_DATE_TIME <= ? ";
	
	public String getTableName()
	{
		return "BP_STATS_LOG";
	}

	public String getTempTableName()
	{
		return TEMP_TABLE;
	}

	public String getMinEventIdSql()
	{
	    return MIN_EVENT_ID;
	}

	public String getCreateTempTableSql()
	{
	    return CREATE_TABLE;
	}

	public String getDeleteFromProdSql()
	{
	    return DELETE_FROM_PROD;
	}

	public String getDeleteFromTempSql()
	{
	    return DELETE_FROM_TEMP;
	}

	public String getDropTempTableSql()
	{
	    return DROP_TEMP;
	}

	public String getMoveToStagingSql()
	{
	    return "INSERT INTO " + stagingDBName + ".dbo." + "BP_STATS_LOG" + " SELECT * FROM " + getTempTableName();
	}

	/**
	 * Substitutes rowLimit for %rowLimit% and bounds LOG_DATE_TIME inclusively by the quoted
	 * dates; rowLimit 1000 yields "SELECT TOP 1000 * FROM BP_STATS_LOG (NOLOCK)" with the range
	 * after it.
	 */
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
	{
	    String sql =  INSERT_TO_TEMP1 + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "'";
	    sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	    return sql;
	}
	
}
