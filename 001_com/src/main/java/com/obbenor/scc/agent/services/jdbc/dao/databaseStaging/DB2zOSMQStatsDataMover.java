/*
 * Returns the DB2 for z/OS SQL that stages MQ_STATS_LOG, whose name comes from DatabaseStagingDAO.
 * A global temporary table created LIKE MQ_STATS_LOG takes a batch bounded by LOG_DATE_TIME and a
 * row limit. That batch is inserted into the same-named table under the staging user's schema,
 * then removed from MQ_STATS_LOG by EVENT_ID. No SQL is executed here.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

import static com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO.MQ_STATS_LOG_TABLE;

public class DB2zOSMQStatsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	String TEMP_TABLE = "TEMP_MQ_STATS_LOG";

	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + MQ_STATS_LOG_TABLE + " ";

	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " +  MQ_STATS_LOG_TABLE;

	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";

	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

	/**
	 * Deletes by EVENT_ID only the rows present in TEMP_MQ_STATS_LOG, so it has effect only while
	 * that table still holds the batch.
	 */
	String DELETE_FROM_PROD = "DELETE FROM " + MQ_STATS_LOG_TABLE + " WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";

	String DELETE_FROM_TEMP = "DELETE FROM "+ TEMP_TABLE;

	String DROP_TEMP = "DROP TABLE "+ TEMP_TABLE;
	
	
	/**
	 * The ? takes a cutoff time; MIN over no matching rows returns one row holding SQL NULL, not
	 * an empty result.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " +   MQ_STATS_LOG_TABLE + " where LOG_DATE_TIME <= ? ";
	
	
	@Override
	public String getTableName() {
	  return MQ_STATS_LOG_TABLE;
	}
	
	@Override
	public String getTempTableName() {
	  return TEMP_TABLE;
	}
	
	// This will return the min id that needs to staged to the remote database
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
		return "INSERT INTO " +  stagingDBUser +"." + MQ_STATS_LOG_TABLE + " SELECT * FROM " + getTempTableName();
	}
	
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		StringBuilder sb = new StringBuilder(INSERT_TO_TEMP);

		// The leading space is needed because INSERT_TO_TEMP ends directly with the table name;
		// both date bounds are inclusive.
		sb.append(" WHERE LOG_DATE_TIME >= '" + startDate + "' ");
		
		sb.append("AND LOG_DATE_TIME <='" + endDate +"' ");

     sb.append(ROW_LIMIT);

		String temp = sb.toString();
		
		// With rowLimit 250 the tail becomes FETCH FIRST 250 ROWS ONLY; the pattern has no regex
		// metacharacters, so replaceAll matches it literally.
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
}
