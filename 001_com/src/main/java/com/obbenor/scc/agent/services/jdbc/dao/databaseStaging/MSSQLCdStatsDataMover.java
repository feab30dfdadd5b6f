/*
 * Supplies the SQL Server text for moving CD_STATS_LOG rows to a staging database in batches,
 * using the session temp table #TEMP_CD_STATS_LOG as the holding area. The statements only work in
 * order: create the temp table, fill it with a batch, copy it to staging, delete the same rows
 * from CD_STATS_LOG, then truncate it for the next batch and drop it at the end. A # table exists
 * only in the session that created it, so all of them must share one connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLCdStatsDataMover extends AbstractDataMover {
		private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");  
		
		    String TEMP_TABLE = "#TEMP_CD_STATS_LOG";  
		    /**
		     * WHERE 1 = 2 matches no row, so SELECT INTO builds an empty temp table with the same
		     * columns as CD_STATS_LOG.
		     */
		    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "CD_STATS_LOG" + " WHERE 1 = 2 ";  
		    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "CD_STATS_LOG" + " (NOLOCK)  ";  
		    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "CD_STATS_LOG" + " (NOLOCK)  ";  
		    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
		    String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
		    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
		    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
		    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "CD_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
		 
		
			@Override
			public String getTableName() {
				return "CD_STATS_LOG";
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
				
				return "INSERT INTO " + stagingDBName  +  ".dbo." + "CD_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
				
			}

			@Override
			public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
				// quotes are doubled so the dates stay inside their SQL literals
				String safeStartDate = String.valueOf(startDate).replace("'", "''");
				String safeEndDate = String.valueOf(endDate).replace("'", "''");
				String sql = INSERT_TO_TEMP1  + " WHERE  LOG_DATE_TIME >= '" +   safeStartDate + "' AND LOG_DATE_TIME <= '" +  safeEndDate + "'";
				// For rowLimit 500 the placeholder becomes TOP 500, so the batch takes at most 500
				// matching rows.
				sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
				return sql;
			}
			

}
