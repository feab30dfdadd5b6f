/*
 * Declares the SQL-text accessors, staging identity and purge-type property shared by the data
 * movers, plus integer codes for each purge kind; DataMoverFactory stamps one of these codes onto
 * each mover it builds.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import java.util.Calendar;

public interface DataMover {

	// // 0 is events purge
	public static final int EVENTS_PURGE = 0;
	
	// // 1 is events extended
	public static final int EVENTS_EXT_PURGE = 1;
	
	public static final int CD_STATS_PURGE = 2;
	
	public static final int CE_STATS_PURGE = 3;
	
	public static final int EVENT_COMMENTS_PURGE = 4;
	
	public static final int GIS_STATS_PURGE = 5;
	
	public static final int ALERTS_PURGE = 6;
	
	public static final int ALERTS_EXT_PURGE = 7;
	
	public static final int AUDIT_LOG_PURGE = 8;
	
	public static final int CX_STATS_PURGE = 9;
	
	public static final int QF_STATS_PURGE = 10;
	
	public static final int MQ_STATS_PURGE = 11;
	
	public static final int AF_STATS_PURGE = 12;
	
	public static final int BP_STATS_PURGE = 13;
	
	public static final int FG_STATS_PURGE = 14;
	
	public static final int CC_ALERT_PURGE = 15;
	
	public static final int CC_EMAIL_PURGE = 16;
	
	
	/**
	 * In the DB2 z/OS movers this SQL carries one ? for a cutoff timestamp.
	 */
	public String getMinEventIdSql();
	public String getTempTableName();
	public String getDropTempTableSql();
	public String getCreateTempTableSql();
	public String getMoveToStagingSql();
	/**
	 * The third argument is the lower date bound; the DB2 z/OS implementations name it startDate
	 * and place it first in the WHERE clause.
	 */
	public String getMoveToTempTableSql(long rowLimit, String endDate, String usedDate);
	public String getDeleteFromProdSql();
	public String getDeleteFromTempSql();
	public String getTableName();
	
	public String getStagingDBUser();
	public String getStagingDBName();
	
	/**
	 * Takes the date window as Calendar values plus a purge range and returns an int count; the
	 * exact meaning is left to implementations.
	 */
	public int moveDataToStaging(Calendar startDate, int purgeRange, Calendar endDate);

	public String getFormattedDate(long startDate);

	public int getPurgeType();
	public void setPurgeType(int purgeType);
	
}
