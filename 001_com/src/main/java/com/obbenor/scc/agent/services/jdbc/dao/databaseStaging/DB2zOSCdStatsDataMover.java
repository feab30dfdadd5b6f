package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 for z/OS SQL that moves CD_STATS_LOG rows to staging in batches through the
 * temp table. Each batch is deleted from CD_STATS_LOG by EVENT_ID once copied.
 */
public class DB2zOSCdStatsDataMover extends AbstractDataMover {

	private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");	

	/*******************************************************************************
	 * Specific methods and SQL strings for DB2 on z/OS CD_STATS_LOG data mover                       
	 *******************************************************************************/
	
	String TEMP_TABLE = "TEMP_CD_STATS_LOG";
	
	/**
	 * Rows of a created temporary table are private to the session that inserts them. All
	 * statements of one move must use the same connection.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE CD_STATS_LOG ";
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM CD_STATS_LOG  ";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	/**
	 * Must run before the temp table is emptied. Rows inserted into CD_STATS_LOG after the batch
	 * was copied are not matched and remain.
	 */
	String DELETE_FROM_PROD = "DELETE FROM CD_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	/**
	 * Bind the cutoff timestamp to the one parameter. The result is NULL when no row is at or
	 * before it.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CD_STATS_LOG where LOG_DATE_TIME <= ? ";
	
	
	/**
	 * @return  The table operated by the implementation. When agent is operating in database staging mode, this is the PROD DB table.
	 */
	@Override
	public String getTableName(){
		return "CD_STATS_LOG";
	}
	
	/**
	 * @return The table name of the temporary table, existing in the PROD DB.
	 */
	@Override
	public String getTempTableName(){
		return TEMP_TABLE;
	}
	
	
	/**
	 * @return The SQL string which selects the minimum event id from log 
	 *         table where timestamp less than or equal to parameter value.
	 */
	@Override
	public String getMinEventIdSql(){
		return MIN_EVENT_ID;
	}
	
	
	/**
	 * @return The SQL string which creates the temp table in PROD DB.
	 */
	@Override
	public String getCreateTempTableSql(){
		return CREATE_TABLE;
	}
	
	/**
	 * @return  The SQL string which removes rows from the PROD DB (after they have been inserted 
	 *          into the staging DB).
	 */
	@Override
	public String getDeleteFromProdSql(){
		return DELETE_FROM_PROD;
	}
	
	/**
	 * @return  The SQL string to delete all (remaining) rows from the temporary table. Once
	 *          the related rows have been deleted from the stats table in PROD DB (after they 
	 *          have been inserted into the staging DB) the temporary table should be emptied.
	 */
	@Override 
	public String getDeleteFromTempSql(){
		return DELETE_FROM_TEMP;
	}
	
	/**
	 * @return The SQL string which drops the temporary table from the PROD DB.
	 */
	@Override
	public String getDropTempTableSql(){
		return DROP_TEMP;
	}
	
	/**
	 * @return  The SQL string which moves rows from the temporary table into the staging database. 
	 */
	@Override
	public String getMoveToStagingSql(){
		return "INSERT INTO " + stagingDBUser + ".CD_STATS_LOG SELECT * FROM " + getTempTableName();
	}
	
	/**
	 * @return The SQL string which moves row from the stats log table to the temp table. Note no
	 *         params. All are substituted within the SQL, this means they can be seen in the statement
	 *         cache.
	 */
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate){
		// Both dates are inclusive bounds. endDate is passed before startDate.
		String temp = INSERT_TO_TEMP + " WHERE LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '"+endDate+"' " + ROW_LIMIT;
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
				 
	}
	
}
