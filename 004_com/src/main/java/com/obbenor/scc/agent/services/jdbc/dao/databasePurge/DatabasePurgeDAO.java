/*
 * Declares operations for purging stored records. initDao takes a cutoff date, a row limit and
 * connection settings, getDataToBePurged returns a list for an int purge code, and each run method
 * takes a list and returns an int.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databasePurge;

import java.util.Date;
import java.util.List;

public interface DatabasePurgeDAO {

	/**
	 * The lists are raw types, so the compiler does not check their element types.
	 */
	int runEventsPurge(List events) throws Exception;

	int runEventsExtPurge(List events) throws Exception;
	
	int runCDStatisticsPurge(List cdStatsList) throws Exception;
	
	int runCEStatisticsPurge(List ceStatsLogList)  throws Exception;
	
	int runEventCommentsPurge(List eventCommentsList)  throws Exception;
	
	int runAuditLogPurge(List auditLogList)  throws Exception;
	
	int runAlertsPurge(List alertsList)  throws Exception;
	
	int runAlertsExtPurge(List alertsExtList)  throws Exception;
	
	int runCXStatisticsPurge(List cxStatsList) throws Exception;

	int runQFStatisticsPurge(List qfStatsList) throws Exception;

	int runMQStatisticsPurge(List mqStatsList) throws Exception;

	int runAFTStatisticsPurge(List aftStatsList) throws Exception;

	int runBPStatisticsPurge(List bpStatsList) throws Exception;

	int runSFGStatisticsPurge(List sfgStatsList) throws Exception;

	int runEmailPurge(List emailList) throws Exception;

	int runCCAlertPure(List alertsList) throws Exception;

	int handleAciveAlertsInCCAlert(List alertsList) throws Exception;

	public int runInsertComments(List eventCommentsList)  throws Exception;
	
	/**
	 * This is the only method that declares no checked exception.
	 */
	void initDao(Date purgeDate, int rowLimit, String dbType, String dbName, String dbUser, String dbPassword, String dbUrl);
	
	List getDataToBePurged(int dbPurgeType) throws Exception ;

}
