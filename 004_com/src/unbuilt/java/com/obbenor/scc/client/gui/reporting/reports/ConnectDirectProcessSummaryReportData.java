/*
 * Builds the SQL for the summary statistics report over CD_STATS_LOG, with one row per process
 * record, including submitter and completion codes. getQuery appends the inherited criteria text
 * to a plain or an EVENTS_EXT-joined base query. It then filters to process start and end record
 * ids only, with no step records.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConnectDirectProcessSummaryReportData extends DBReportData {
    private String query = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER, COND_CODE, MSG_ID, MSG_SHORT_TXT FROM CD_STATS_LOG WHERE ";
    /**
     * Joined variant, used when usedDvgInFilter is set. It ends with "AND " so the criteria follow
     * as further conditions.
     */
    private String queryDvgRestricted = 
            "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER, COND_CODE, MSG_ID, MSG_SHORT_TXT " +
            "FROM CD_STATS_LOG, EVENTS_EXT " + 
            "WHERE CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";
    private List recordIds = new ArrayList();
		
	public ConnectDirectProcessSummaryReportData() {
        super();
		recordIds.addAll(Arrays.asList(procStartRecIds));
		recordIds.addAll(Arrays.asList(procEndRecIds));
	}
	
	@Override
	public String getJustFName() {
		return "CdStatsSummaryReport.jrxml";
	}

	@Override
	public String getQuery(Map values) {
		String resultQuery = null;
		String criteria = getCriteria(values);
        
        // The flag is read after getCriteria has run for this call.
        if(usedDvgInFilter)
        {
            resultQuery = queryDvgRestricted + criteria;
        }
        else
        {
            resultQuery = query + criteria;
        }
		
		// Record ids are limited to the process start and end sets added in the constructor.
		resultQuery = appendRecordIdFilter(resultQuery, recordIds);
		
		return resultQuery;
	}
}
