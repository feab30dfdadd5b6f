package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 SQL that moves FG_STATS_LOG rows to staging. A bounded date range is copied to
 * the temp table and from there to staging. The same rows are then deleted from FG_STATS_LOG and
 * the temp table is emptied.
 */
public class DB2SFGStatsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("SFGStatsDataMover");	

	/*******************************************************************************
	 * Specific methods and SQL strings for DB2 FG_STATS_LOG data mover                       
	 *******************************************************************************/
	
	String TEMP_TABLE = "SESSION.TEMP_FG_STATS_LOG";
	
	/**
	 * A declared temporary table lives only in the session that declares it, so all statements of
	 * one move must share a connection.
	 */
	String CREATE_TABLE = "DECLARE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE FG_STATS_LOG ";
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM FG_STATS_LOG";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	/**
	 * Rows are matched by the EVENT_IDs in the temp table, so rows added after the copy stay. If
	 * the temp table is emptied first, this deletes nothing.
	 */
	String DELETE_FROM_PROD = "DELETE FROM FG_STATS_LOG WHERE EVENT_ID IN (SELECT EVENT_ID FROM "+TEMP_TABLE+")";
	
	String DELETE_FROM_TEMP = "TRUNCATE TABLE "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM FG_STATS_LOG WHERE LOG_DATE_TIME <= ?";
	
	
	
	/**
	 * @return  The table operated by the implementation. When agent is operating in database staging mode, this is the PROD DB table.
	 */
	@Override
	public String getTableName(){
		return "FG_STATS_LOG";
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
		return "INSERT INTO " + stagingDBName + ".dbo.FG_STATS_LOG SELECT * FROM " + getTempTableName();
	}
	
	/**
	 * @return The SQL string which moves row from the stats log table to the temp table. Note no
	 *         params. All are substituted within the SQL, this means they can be seen in the statement
	 *         cache.
	 */
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate){
		// Both bounds are inclusive. endDate comes before startDate in the signature.
		String sql = INSERT_TO_TEMP + " WHERE  LOG_DATE_TIME >= '"+startDate+"' AND LOG_DATE_TIME <= '"+endDate+"' " + ROW_LIMIT;
		// replaceAll reads "%rowLimit%" as a regex, but it has no special characters. A rowLimit
		// of 500 gives "FETCH FIRST 500 ROWS ONLY".
		sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
		return sql;
	}
	
}
