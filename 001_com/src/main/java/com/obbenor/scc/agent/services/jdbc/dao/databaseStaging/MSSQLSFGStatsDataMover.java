/*
 * Builds SQL Server statements for moving FG_STATS_LOG rows to the staging database in batches,
 * holding each batch in the session temp table #TEMP_FG_STATS_LOG. The temp table is created empty
 * and filled by LOG_DATE_TIME range up to rowLimit rows. The batch is then copied to staging and
 * its EVENT_IDs are deleted from FG_STATS_LOG, after which the temp table is truncated and, at the
 * end, dropped. The temp table is visible only in the creating session, so the whole sequence must
 * run on one connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLSFGStatsDataMover extends AbstractDataMover {
			private static final Logger logger = Logger.Factory.getLogger("SFGStatsDataMover");  
			 	
		    String TEMP_TABLE = "#TEMP_FG_STATS_LOG";  
		    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "FG_STATS_LOG" + " WHERE 1 = 2 ";  
		    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "FG_STATS_LOG" + " (NOLOCK)  ";  
		    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "FG_STATS_LOG" + " (NOLOCK)  ";  
		    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
		    String DELETE_FROM_PROD = "DELETE FROM FG_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
		    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
		    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
		    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "FG_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
		    
			@Override
			public String getTableName() {
				
				return "FG_STATS_LOG";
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
				
				// stagingDBName is inherited and forms a three-part name, for example
				// STG.dbo.FG_STATS_LOG; SELECT * needs the staging table's columns in the source's
				// order.
				return "INSERT INTO " + stagingDBName  +  ".dbo." + "FG_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
				
			}

			@Override
			public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
				// quotes are doubled so the dates stay inside their SQL literals
				String safeStartDate = String.valueOf(startDate).replace("'", "''");
				String safeEndDate = String.valueOf(endDate).replace("'", "''");
				// Without ORDER BY, which matching rows TOP picks for the batch is left to the
				// server.
				String sql = INSERT_TO_TEMP1  + " WHERE  LOG_DATE_TIME >= '" +   safeStartDate + "' AND LOG_DATE_TIME <= '" +  safeEndDate + "'";
				sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
				return sql;
			}
			
	 

}
