package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 for z/OS SQL that moves AUDIT_LOG rows to staging through the temp table. A
 * bounded date range is copied in, then copied out to staging. Those rows are then deleted from
 * AUDIT_LOG and the temp table is emptied.
 */
public class DB2zOSAuditLogDataMover extends AbstractDataMover {


	private static final Logger logger = Logger.Factory.getLogger("CdStatsDataMover");	

	/*******************************************************************************
	 * Specific methods and SQL strings for DB2 on z/OS AUDIT_LOG data mover                       
	 *******************************************************************************/
	
	// Temporary table name is arbitrary.
	String TEMP_TABLE = "TEMP_AUDIT_LOG";
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE AUDIT_LOG ";
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM AUDIT_LOG  ";
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	/**
	 * Deletes by the LOG_IDs held in the temp table. It must run after the staging copy and
	 * before the temp table is emptied.
	 */
	String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM "+TEMP_TABLE+")";
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	/**
	 * The one parameter is the cutoff timestamp. MIN yields NULL when no row is at or before it.
	 */
	String MIN_EVENT_ID = "SELECT MIN(LOG_ID) FROM AUDIT_LOG where LOG_DATE_TIME <= ? ";	
	
	/**
	 * @return  The table operated by the implementation. When agent is operating in database staging mode, this is the PROD DB table.
	 */
	@Override
	public String getTableName(){
		return "AUDIT_LOG";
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
		return "INSERT INTO " + stagingDBUser + ".AUDIT_LOG SELECT * FROM " + getTempTableName();
	}
	
	/**
	 * @return The SQL string which moves row from the stats log table to the temp table. Note no
	 *         params. All are substituted within the SQL, this means they can be seen in the statement
	 *         cache.
	 */
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate){
		// LOG_DATE_TIME is bounded inclusively at both ends. endDate is the first string parameter
		// and startDate the second.
		String temp = INSERT_TO_TEMP + " WHERE LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '"+endDate+"' " + ROW_LIMIT;
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
				 
	}
	
}
