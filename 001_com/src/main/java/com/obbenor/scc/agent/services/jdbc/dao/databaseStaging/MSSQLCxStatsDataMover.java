/*
 * Generates the statements a staging run needs for CX_STATS_LOG on SQL Server: an empty temp table
 * #TEMP_CX_STATS_LOG shaped like the source, a date-bounded batch insert into it, a copy to the
 * staging database, a delete of the batch from the source, and a truncate and drop of the temp
 * table. Each statement reads or writes that one session temp table, so they must run in that
 * order on a single connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLCxStatsDataMover extends AbstractDataMover {
	
			private static final Logger logger = Logger.Factory.getLogger("CxStatsDataMover");  
			
		    String TEMP_TABLE = "#TEMP_CX_STATS_LOG";  
		    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "CX_STATS_LOG" + " WHERE 1 = 2 ";  
		    /**
		     * The (NOLOCK) hint reads CX_STATS_LOG without taking shared locks, so rows still
		     * being written by other sessions can be picked up.
		     */
		    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "CX_STATS_LOG" + " (NOLOCK)  ";  
		    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "CX_STATS_LOG" + " (NOLOCK)  ";  
		    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
		    String DELETE_FROM_PROD = "DELETE FROM CX_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
		    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
		    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
		    /**
		     * The ? is bound to a cutoff time; MIN over no qualifying rows yields NULL rather than
		     * a number.
		     */
		    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "CX_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
		    
		    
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
				
				return "INSERT INTO " + stagingDBName  +  ".dbo." + "CX_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
				
			}

			/**
			 * endDate comes before startDate here, and both bounds are inclusive, so a row stamped
			 * exactly at either date joins the batch.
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
