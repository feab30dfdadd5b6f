/*
 * Builds the SQL Server statements for staging EVENT_COMMENTS rows in batches through the session
 * temp table #TEMP_EVENT_COMMENTS. Each batch is selected into the temp table, copied to the
 * staging database, and deleted from EVENT_COMMENTS before the temp table is truncated. The temp
 * table exists only for the session that created it, so every statement must use that connection.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLEventCommentsDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");  
	
    String TEMP_TABLE = "#TEMP_EVENT_COMMENTS";  
    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM EVENT_COMMENTS(NOLOCK) WHERE 1 = 2";
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENT_COMMENTS (NOLOCK)  ";  
    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% * FROM EVENT_COMMENTS (NOLOCK)  ";  
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
    /**
     * A row is removed only when both EVENT_ID and DATE_TIME match a temp row, so other comments
     * on the same event outside the batch stay in place.
     */
    String DELETE_FROM_PROD = "DELETE FROM EVENT_COMMENTS WHERE EXISTS (SELECT 1 FROM " + TEMP_TABLE + " T WHERE T.EVENT_ID = EVENT_COMMENTS.EVENT_ID AND T.DATE_TIME = EVENT_COMMENTS.DATE_TIME)";  
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
    
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENT_COMMENTS WHERE DATE_TIME <= ?";  
    
	@Override
	public String getTableName() {
		
		return "EVENT_COMMENTS";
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
		return "INSERT INTO " + stagingDBName +  ".dbo.EVENT_COMMENTS" + " SELECT * FROM " + getTempTableName() ;
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// quotes are doubled so the dates stay inside their SQL literals
		String safeStartDate = String.valueOf(startDate).replace("'", "''");
		String safeEndDate = String.valueOf(endDate).replace("'", "''");
		// Rows are chosen by DATE_TIME, inclusive at both ends; with rowLimit 200 at most 200 of
		// them enter the temp table.
		String sql = INSERT_TO_TEMP1  + " WHERE  DATE_TIME >= '" +   safeStartDate + "' AND DATE_TIME <= '" +  safeEndDate +"'";
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
		return sql;
		
	}

	



	
}
