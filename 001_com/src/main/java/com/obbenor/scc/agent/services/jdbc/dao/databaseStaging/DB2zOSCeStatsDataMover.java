package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 for z/OS SQL that moves CE_STATS_LOG rows to staging through the temp table.
 * The moved rows are then removed from CE_STATS_LOG by EVENT_ID.
 */
public class DB2zOSCeStatsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");	

	/*******************************************************************************
	 * Specific methods and SQL strings for DB2 on z/OS CE_STATS_LOG data mover                       
	 *******************************************************************************/
	
	String TEMP_TABLE = "TEMP_CE_STATS_LOG";
	
	/**
	 * The temp table copies CE_STATS_LOG's columns via LIKE. Its rows are visible only to the
	 * session that inserted them, so one move needs one connection.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE CE_STATS_LOG ";
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM CE_STATS_LOG";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	/**
	 * Only EVENT_IDs still in the temp table are deleted, so run this before the temp table is
	 * emptied.
	 */
	String DELETE_FROM_PROD = "DELETE FROM CE_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM CE_STATS_LOG where LOG_DATE_TIME <= ? ";
	
	
	/**
	 * @return  The table operated by the implementation. When agent is operating in database staging mode, this is the PROD DB table.
	 */
	@Override
	public String getTableName(){
		return "CE_STATS_LOG";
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
		// SELECT * relies on CE_STATS_LOG under the stagingDBUser schema having the temp table's
		// columns in the same order.
		return "INSERT INTO " + stagingDBUser + ".CE_STATS_LOG SELECT * FROM " + getTempTableName();
	}
	
	/**
	 * @return The SQL string which moves row from the stats log table to the temp table. The row
	 *         limit and dates are substituted within the SQL.
	 */
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate){
		String temp = INSERT_TO_TEMP + " WHERE LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <='"+endDate+"' " + ROW_LIMIT;
		// "%rowLimit%" contains no regex metacharacters, so the replacement is literal. A rowLimit
		// of 50 gives "FETCH FIRST 50 ROWS ONLY".
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
	
}
