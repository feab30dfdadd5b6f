/*
 * Builds the SQL for the batch detail report over CE_STATS_LOG. getQuery appends the inherited
 * criteria text to a plain or an EVENTS_EXT-joined base query, and no record-id filter is added.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Map;

public class ConnectEnterpriseBatchDetailReportData extends DBReportData
{
    /**
     * Static and non-final, so every instance uses the same query text.
     */
    static String query = 
            "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID " +
            "FROM CE_STATS_LOG WHERE ";

    static String queryDvgRestricted =
            "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, BYTES_WRITTEN, MAILBOX_FLAGS, RECORD_ID " +
            "FROM CE_STATS_LOG, EVENTS_EXT " +
            "WHERE CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

    
	@Override
	public String getJustFName()
    {
		return "CeStatsDetailsReport.jrxml";
	}
	
	@Override
	public String getQuery(Map values)
    {
		String criteria = getCriteria(values);
        
        // The flag is checked only after getCriteria has run for this call.
        if(usedDvgInFilter)
        {
            return queryDvgRestricted + criteria;
        }
        
		return query + criteria;
	}
}
