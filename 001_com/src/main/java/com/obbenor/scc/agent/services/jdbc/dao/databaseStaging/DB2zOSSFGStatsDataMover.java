/*
 * Returns the DB2 for z/OS SQL that stages FG_STATS_LOG via TEMP_FG_STATS_LOG. The steps are:
 * create the temporary table LIKE the source, then fill it with rows in an inclusive LOG_DATE_TIME
 * window up to a row limit. Next, copy those rows to the staging user's FG_STATS_LOG, delete them
 * from the source by EVENT_ID, and finally clear or drop the temporary table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

import static com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO.FG_STATS_LOG_TABLE;

public class DB2zOSSFGStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	String TEMP_TABLE = "TEMP_FG_STATS_LOG";

	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + FG_STATS_LOG_TABLE + " ";
	
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " +  FG_STATS_LOG_TABLE;
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";

	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
	
	/**
	 * Only rows whose EVENT_ID sits in the temporary table are removed; an empty temporary table
	 * makes this a no-op.
	 */
	String DELETE_FROM_PROD = "DELETE FROM " + FG_STATS_LOG_TABLE + " WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";

	String DELETE_FROM_TEMP = "DELETE FROM "+ TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+ TEMP_TABLE;
	
	/**
	 * The ? is the cutoff time; the lowest EVENT_ID at or before it marks where staging starts,
	 * and NULL comes back if nothing qualifies.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " +   FG_STATS_LOG_TABLE + " where LOG_DATE_TIME <= ? ";
	

	@Override
	public String getTableName() {
		return FG_STATS_LOG_TABLE;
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
		// Qualified by stagingDBUser, so the copy lands in the staging schema rather than the
		// default one.
		return "INSERT INTO " +  stagingDBUser +"." + FG_STATS_LOG_TABLE + " SELECT * FROM " + getTempTableName();
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		StringBuilder sb = new StringBuilder(INSERT_TO_TEMP);

		// The space before WHERE is required since INSERT_TO_TEMP ends with FG_STATS_LOG.
		sb.append(" WHERE LOG_DATE_TIME >= '" + startDate + "' ");
		
		sb.append("AND LOG_DATE_TIME <='" + endDate +"' ");

     sb.append(ROW_LIMIT);

		String temp = sb.toString();
		
		// Example: rowLimit 200 turns the placeholder into FETCH FIRST 200 ROWS ONLY.
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
}
