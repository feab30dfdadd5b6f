/*
 * Builds the SQL for the detail statistics report over CD_STATS_LOG, with per-record columns
 * including message, destination file and bytes sent. getQuery appends the inherited criteria text
 * to one of two base queries, then adds the record-id filter. The constructor restricts that
 * filter to the step-start, step-end, process-start and process-end record ids.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConnectDirectProcessDetailReportData extends DBReportData
{

    private String query = "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE, BYTES_SENT FROM CD_STATS_LOG WHERE ";
    /**
     * Joins EVENTS_EXT on EVENT_ID. Both base queries end in "WHERE " or "AND ", so the criteria
     * text must supply the next condition directly.
     */
    private String queryDvgRestricted = 
            "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE, BYTES_SENT " +
            "FROM CD_STATS_LOG, EVENTS_EXT " +
            "WHERE CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";
    private List recordIds = new ArrayList();

    public ConnectDirectProcessDetailReportData()
    {
        super();
        recordIds.addAll(Arrays.asList(stepStartRecIds));
        recordIds.addAll(Arrays.asList(stepEndRecIds));
        recordIds.addAll(Arrays.asList(procStartRecIds));
        recordIds.addAll(Arrays.asList(procEndRecIds));
    }

    @Override
    public String getJustFName()
    {
        return "CdStatsDetailsReport.jrxml";
    }

    @Override
    public String getQuery(Map values)
    {
        String resultQuery = null;
        String criteria = getCriteria(values);

        // usedDvgInFilter is read only after getCriteria has run for this call, so it reflects
        // whatever state getCriteria leaves.
        if (usedDvgInFilter)
        {
            resultQuery = queryDvgRestricted + criteria;
        } else
        {
            resultQuery = query + criteria;
        }

        // The record-id filter goes last, after the criteria, using the ids collected in the
        // constructor.
        resultQuery = appendRecordIdFilter(resultQuery, recordIds);

        return resultQuery;
    }
}
