/*
 * Provides the SQL Server text for staging QF_STATS_LOG rows through the temp table
 * #TEMP_QF_STATS_LOG in repeated batches. Each batch is inserted into the temp table by
 * LOG_DATE_TIME range, copied to the staging database, and deleted from QF_STATS_LOG by EVENT_ID.
 * The temp table is then cleared with a truncate so the next batch starts empty, and the drop ends
 * the run. Since the # table is private to its session, all statements must go through one
 * connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLQFStatsDataMover extends AbstractDataMover {
	
			private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");  
			 	
		    String TEMP_TABLE = "#TEMP_QF_STATS_LOG";  
		    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "QF_STATS_LOG" + " WHERE 1 = 2 ";  
		    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "QF_STATS_LOG" + " (NOLOCK)  ";  
		    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "QF_STATS_LOG" + " (NOLOCK)  ";  
		    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
		    /**
		     * Removes from QF_STATS_LOG exactly the EVENT_IDs now held in the temp table, so it
		     * must run after the copy to staging and before the truncate.
		     */
		    String DELETE_FROM_PROD = "DELETE FROM QF_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
		    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
		    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
		    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "QF_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
		    
		    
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
				
				return "INSERT INTO " + stagingDBName  +  ".dbo." + "QF_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
				
			}

			/**
			 * Callers pass endDate before startDate; the filter keeps rows whose LOG_DATE_TIME
			 * falls between them, both ends included.
			 */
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
