/*
 * Supplies SQL Server statements that stage MQ_STATS_LOG rows in batches through a session temp
 * table. The temp table is created empty, filled with a date-bounded batch, copied into the
 * staging database, and its batch is deleted from MQ_STATS_LOG by EVENT_ID; it is then truncated
 * and finally dropped. The delete reads the temp table, so it must precede the truncate, and every
 * step must share the connection that created the temp table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLMQStatsDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("QFStatsDataMover");  
	 	
    String TEMP_TABLE = "#TEMP_QF_STATS_LOG";  
    String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM " + "MQ_STATS_LOG" + " WHERE 1 = 2 ";  
    String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT *  FROM " + "MQ_STATS_LOG" + " (NOLOCK)  ";  
    String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% *  FROM " + "MQ_STATS_LOG" + " (NOLOCK)  ";  
    String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;  
    String DELETE_FROM_PROD = "DELETE FROM MQ_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM " + TEMP_TABLE + ")";  
    String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;  
    String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;  
    /**
     * The single ? parameter takes the cutoff time; the result is the smallest EVENT_ID logged at
     * or before it, or NULL if none was.
     */
    String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM " + "MQ_STATS_LOG" + " where LOG_DATE_TIME <= ? ";  
		
	@Override
	public String getTableName() {
		
		return "MQ_STATS_LOG";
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
		
		return "INSERT INTO " + stagingDBName  +  ".dbo." + "MQ_STATS_LOG"  + " SELECT * FROM " + getTempTableName() ;
		
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
		// quotes are doubled so the dates stay inside their SQL literals
		String safeStartDate = String.valueOf(startDate).replace("'", "''");
		String safeEndDate = String.valueOf(endDate).replace("'", "''");
		String sql = INSERT_TO_TEMP1  + " WHERE  LOG_DATE_TIME >= '" +   safeStartDate + "' AND LOG_DATE_TIME <= '" +  safeEndDate + "'";
		// rowLimit 1000 turns SELECT TOP %rowLimit% into SELECT TOP 1000, capping the batch at
		// 1000 rows.
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));  
		return sql;
	}
	
	

}
