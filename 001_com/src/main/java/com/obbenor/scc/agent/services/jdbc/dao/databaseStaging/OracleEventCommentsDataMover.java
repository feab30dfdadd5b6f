/*
 * Builds the Oracle statements that move EVENT_COMMENTS rows in batches into the staging schema
 * through the session temp table TEMP_EVENT_COMMENTS, filtered by an inclusive DATE_TIME range.
 * The staging insert and the production delete both read the temp table, so the temp load has to
 * run before them for each batch. Truncating the temp table then clears it for the next batch.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class OracleEventCommentsDataMover extends AbstractDataMover {
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	String TEMP_TABLE = "TEMP_EVENT_COMMENTS";	
	
	/**
	 * The always-false WHERE 1=2 copies the column layout without rows. PRESERVE ROWS lets a batch
	 * outlive commits until it is truncated.
	 */
	String CREATE_TABLE = "CREATE GLOBAL TEMPORARY TABLE " + TEMP_TABLE	
		+ " ON COMMIT PRESERVE ROWS AS SELECT * FROM EVENT_COMMENTS WHERE 1=2 ";	
	
	String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM EVENT_COMMENTS ";
	String ROW_LIMIT = "ROWNUM <= %row_limit% ";	
	String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;	
	/**
	 * Rows match on both EVENT_ID and DATE_TIME, so only production rows with the same key pair as
	 * a copied row are removed, not every comment that shares the event id.
	 */
	String DELETE_FROM_PROD = "DELETE FROM EVENT_COMMENTS WHERE EXISTS (SELECT 1 FROM " + TEMP_TABLE + " T WHERE T.EVENT_ID = EVENT_COMMENTS.EVENT_ID AND T.DATE_TIME = EVENT_COMMENTS.DATE_TIME)";
	String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;	
	String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;		
	
	/**
	 * The caller binds ? to a cutoff. MIN returns null when no comment lies at or before it.
	 */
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
		return "INSERT INTO " + stagingDBUser + ".EVENT_COMMENTS SELECT * FROM " + this.getTempTableName() ;
	}

	@Override
	public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate) {
        String sql = INSERT_TO_TEMP + " WHERE " + ROW_LIMIT + " AND " + "DATE_TIME >= '"+escapeLiteral(startDate)+"' AND DATE_TIME <= '"+escapeLiteral(endDate)+"'";
		// With rowLimit 1000 the clause becomes ROWNUM <= 1000. Because ROWNUM counts rows as they
		// pass the DATE_TIME filters, at most 1000 matching comments are copied.
		sql = sql.replaceAll("%row_limit%", String.valueOf(rowLimit));		 
        return sql;
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
