package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

/**
 * Supplies the DB2 for z/OS SQL that moves EVENT_COMMENTS rows to staging through the temp table.
 * Dates here are filtered on DATE_TIME, not LOG_DATE_TIME.
 */
public class DB2zOSEventCommentsDataMover extends AbstractDataMover {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");	

	/*******************************************************************************
	 * Specific methods and SQL strings for DB2 on z/OS EVENT_COMMENTS data mover                       
	 *******************************************************************************/
	
	String TEMP_TABLE = "TEMP_EVENT_COMMENTS";
	
	/**
	 * Rows of the created temporary table are private to the inserting session, so all statements
	 * of one move must share a connection.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE + " LIKE EVENT_COMMENTS ";
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENT_COMMENTS  ";
	
	String ROW_LIMIT = "FETCH FIRST %rowLimit% ROWS ONLY";
	
	String COUNT_TEMP = "SELECT COUNT(*) FROM "+TEMP_TABLE;
	
	/**
	 * Must run before the temp table is emptied. Comments added after the copy are not matched and
	 * remain.
	 */
	String DELETE_FROM_PROD = "DELETE FROM EVENT_COMMENTS C WHERE EXISTS (SELECT 1 FROM "+TEMP_TABLE+" T WHERE T.EVENT_ID = C.EVENT_ID AND T.DATE_TIME = C.DATE_TIME)";
	
	String DELETE_FROM_TEMP = "DELETE FROM "+TEMP_TABLE;
	
	String DROP_TEMP = "DROP TABLE "+TEMP_TABLE;
	
	/**
	 * Binds the cutoff timestamp against DATE_TIME. NULL comes back when no comment is at or
	 * before it.
	 */
	String MIN_EVENT_ID = "SELECT MIN(EVENT_ID) FROM EVENT_COMMENTS WHERE DATE_TIME <= ?";
	
	
	/**
	 * @return  The table operated by the implementation. When agent is operating in database staging mode, this is the PROD DB table.
	 */
	@Override
	public String getTableName(){
		return "EVENT_COMMENTS";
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
		return "INSERT INTO " + stagingDBUser + ".EVENT_COMMENTS SELECT * FROM " + getTempTableName();
	}
	
	/**
	 * @return The SQL string which moves row from the comments table to the temp table. The row
	 *         limit and dates are substituted within the SQL.
	 */
	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate){
		// Both DATE_TIME bounds are inclusive, and endDate precedes startDate. The row limit is
		// swapped in literally: 300 gives "FETCH FIRST 300 ROWS ONLY".
		String temp = INSERT_TO_TEMP + " WHERE DATE_TIME >= '"+startDate+"' AND DATE_TIME <='"+endDate+"' "+ ROW_LIMIT;
		return temp.replaceAll("%rowLimit%", String.valueOf(rowLimit));
	}
	
}
