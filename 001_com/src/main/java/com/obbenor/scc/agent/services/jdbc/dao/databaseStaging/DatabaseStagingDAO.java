/*
 * Names the tables that staging works on and declares the single operation that moves data for a
 * purge type; the DB2 z/OS movers import these names statically to build their SQL.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import java.util.List;

public interface DatabaseStagingDAO {
	
	String EVENTS_TABLE = "EVENTS";
	
	String EVENTS_EXT_TABLE = "EVENTS_EXT";
	
	String CD_STATS_LOG_TABLE = "CD_STATS_LOG";
	
	String CE_STATS_LOG_TABLE = "CE_STATS_LOG";
	
	String CX_STATS_LOG_TABLE = "CX_STATS_LOG";
	
	String QF_STATS_LOG_TABLE = "QF_STATS_LOG";
	
	String MQ_STATS_LOG_TABLE = "MQ_STATS_LOG";
	
	String AF_STATS_LOG_TABLE = "AF_STATS_LOG";
	
	String BP_STATS_LOG_TABLE = "BP_STATS_LOG";
	
	String FG_STATS_LOG_TABLE = "FG_STATS_LOG";
	
	String EVENT_COMMENTS_TABLE = "EVENT_COMMENTS";
	
	String AUDIT_LOG_TABLE = "AUDIT_LOG";
	
	String CC_EMAIL_TABLE = "CC_EMAIL";

	public int moveDataByPurgeType(List expiredRetentionsList, int opType) throws Exception;

}
