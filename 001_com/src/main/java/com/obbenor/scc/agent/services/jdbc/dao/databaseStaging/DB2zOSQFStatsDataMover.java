/*
 * Returns the DB2 for z/OS SQL that stages QF_STATS_LOG through the global temporary table
 * TEMP_QF_STATS_LOG. Rows are selected by LOG_DATE_TIME between two inclusive bounds and capped by
 * a row limit. The batch is copied to the staging user's QF_STATS_LOG, deleted from the source by
 * EVENT_ID, and the temporary table is emptied or dropped. Every method only returns text.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

import static com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingDAO.QF_STATS_LOG_TABLE;

public class DB2zOSQFStatsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	String TEMP_TABLE = "TEMP_QF_STATS_LOG";

	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE " + QF_STATS_LOG_TABLE + " ";

	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM " +  QF_STATS_LOG_TABLE;

	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";

	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;

	/**
	 * Ties the source delete to the temporary batch through EVENT_ID, so rows outside the batch
	 * stay in QF_STATS_LOG.
	 */
	String DELETE_FROM_PROD = "DELETE FROM " + QF_STATS_LOG_TABLE + " WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";

	String DELETE_FROM_TEMP = "DELETE FROM "+ TEMP_TABLE;

	String DROP_TEMP = "DROP TABLE "+ TEMP_TABLE;
	
	
	/**
	 * One ? placeholder for the cutoff; the result is the smallest EVENT_ID logged at or before
	 * it, or NULL when none is.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " +   QF_STATS_LOG_TABLE + " where LOG_DATE_TIME <= ? ";
	
	
	@Override
	public String getTableName() {
	  return QF_STATS_LOG_TABLE;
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
		// The target is the table of the same name in the schema given by stagingDBUser; the
		// columns must line up with the temporary table for SELECT * to insert.
		return "INSERT INTO " +  stagingDBUser +"." + QF_STATS_LOG_TABLE + " SELECT * FROM " + getTempTableName();
	}
	
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		
		StringBuilder sb = new StringBuilder(INSERT_TO_TEMP);

		// INSERT_TO_TEMP has no trailing space, so this fragment supplies it before WHERE.
		sb.append(" WHERE LOG_DATE_TIME >= '" + startDate + "' ");
		
		sb.append("AND LOG_DATE_TIME <='" + endDate +"' ");

     sb.append(ROW_LIMIT);

		String temp = sb.toString();
		
		// For rowLimit 1000 the statement ends FETCH FIRST 1000 ROWS ONLY; String.valueOf of a
		// long never adds characters that replaceAll would treat specially.
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
}
