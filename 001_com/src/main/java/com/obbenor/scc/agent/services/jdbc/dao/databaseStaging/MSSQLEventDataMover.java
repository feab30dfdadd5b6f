/*
 * Returns the SQL Server statements that carry EVENTS rows into the staging database in batches
 * via the session temp table #TEMP_EVENTS. The temp table is created empty and filled with up to
 * rowLimit rows in a DATE_TIME range. It is then copied to staging, and its EVENT_IDs are deleted
 * from EVENTS; truncating it before that delete would leave the source rows in place. All steps
 * need the one session that owns the temp table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLEventDataMover extends AbstractDataMover {
		private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");  
		 
	    String TEMP_TABLE = "#TEMP_EVENTS";  
	    /**
	     * WHERE 1 = 2 is false for every row, so only the EVENTS column layout is copied into the
	     * new temp table.
	     */
	    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM EVENTS(NOLOCK) WHERE 1 = 2";
	    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENTS (NOLOCK)  ";  
	    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% * FROM EVENTS (NOLOCK)  ";  
	    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
	    String DELETE_FROM_PROD = "DELETE FROM EVENTS WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
	    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
	    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
	    
	    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENTS WHERE DATE_TIME <= ?";  
	    
		@Override
		public String getTableName() {
			
			return "EVENTS";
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
			return "INSERT INTO " + stagingDBName +  ".dbo.EVENTS" + " SELECT * FROM " + getTempTableName() ;
		}

		@Override
		public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
			// quotes are doubled so the dates stay inside their SQL literals
			String safeStartDate = String.valueOf(startDate).replace("'", "''");
			// String.valueOf turns a null date into the text null, which then lands inside the
			// quoted literal.
			String safeEndDate = String.valueOf(endDate).replace("'", "''");
			String sql = INSERT_TO_TEMP1  + " WHERE  DATE_TIME >= '" +   safeStartDate + "' AND DATE_TIME <= '" +  safeEndDate +"'";
			sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
			return sql;
			
		}

		



		
}
