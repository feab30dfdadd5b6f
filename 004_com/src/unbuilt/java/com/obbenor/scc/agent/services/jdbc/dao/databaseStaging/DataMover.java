package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import java.util.Calendar;

/**
 * Moves rows of one production table into the staging database through a temporary table.
 *
 */
public interface DataMover {

	/**
	 * Purge type codes passed to setPurgeType and moveDataToStaging. Each factory method sets one
	 * of them.
	 */
	public static final int EVENTS_PURGE = 0;
	public static final int	EVENTS_EXT_PURGE = 1;
	public static final int	CD_STATS_PURGE = 2;
	public static final int	CE_STATS_PURGE = 3;
	public static final int	EVENT_COMMENTS_PURGE = 4;
	public static final int	GIS_STATS_PURGE = 5;
	public static final int	ALERTS_PURGE = 6;
	public static final int	ALERTS_EXT_PURGE = 7;
	public static final int AUDIT_LOG_PURGE = 8;
	
	String getMinEventIdSql();
	String getTempTableName();
	String getDropTempTableSql(); 
	String getCreateTempTableSql(); 
	String getMoveToStagingSql(); 

	/**
	 * The end date comes before the start date here, unlike in moveDataToStaging.
	 */
	String getMoveToTempTableSql(long rowLimit, String endDate, String startDate);
	String getDeleteFromProdSql();  //  Delete is based of data in TEMP table
	
	String getDeleteFromTempSql();
	String getTableName(); // EVENTS, CD_STATS_LOG, ...
	String getStagingDBUser();
	String getStagingDBName();
	
	/**
	 * The start date comes first, then the purge type, then the end date.
	 */
	int  moveDataToStaging(Calendar startDate, int purgeType, Calendar endDate);
	String getFormattedDate(long timeMillis);
	int getPurgeType();
	void setPurgeType(int purgeType);
	
}
