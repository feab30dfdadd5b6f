/*
 * Declares the staging DAO contract: name constants for the staged tables, and one method that
 * moves a list of rows according to a purge type, returns an int and may throw any Exception.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import java.util.List;

public interface DatabaseStagingDAO {

	public static final String EVENTS_TABLE = "EVENTS";
	public static final String EVENTS_EXT_TABLE = "EVENTS_EXT";
	public static final String CD_STATS_LOG_TABLE = "CD_STATS_LOG";
	public static final String CE_STATS_LOG_TABLE = "CE_STATS_LOG";
	public static final String EVENT_COMMENTS_TABLE = "EVENT_COMMENTS";
	public static final String AUDIT_LOG_TABLE = "AUDIT_LOG";
	
	/**
	 * 
	 * @param events - rows to move
	 * @param purgeType - one of purge types
	 */
	int moveDataByPurgeType(final List events, final int purgeType) throws Exception;
	
	
    
}
