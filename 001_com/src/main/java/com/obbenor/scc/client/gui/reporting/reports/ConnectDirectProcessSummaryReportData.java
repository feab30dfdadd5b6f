/*
 * Builds the query for the Connect:Direct process summary report, limited to process start and end
 * record IDs and leaving out the step IDs that the detail report adds. getQuery selects from
 * CD_STATS_LOG, joined to EVENTS_EXT when usedDvgInFilter is set, then appends criteria and the
 * record ID filter. generateCognosQuery uses that query directly only when staging is overridden,
 * and otherwise sends generated CSV to the engine and selects from the returned table.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Connect:Direct Process Summary
 *
 */
public class ConnectDirectProcessSummaryReportData extends DBReportData {

    private String query = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER, COND_CODE, MSG_ID, MSG_SHORT_TXT FROM CD_STATS_LOG WHERE "; //$NON-NLS-1$
    /**
     * The trailing AND lets the criteria follow the EVENT_ID join condition.
     */
    private String queryDvgRestricted = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER, COND_CODE, MSG_ID, MSG_SHORT_TXT FROM CD_STATS_LOG, EVENTS_EXT WHERE CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND "; //$NON-NLS-1$
    private String cognosQuery = "SELECT LOG_DATE_TIME, NODE_ID, PROC_NAME, PROC_NUMBER, SUBMITER,  COND_CODE, MSG_ID, MSG_SHORT_TXT FROM "; //$NON-NLS-1$
    /**
     * Holds only process start and end IDs, filled in the constructor.
     */
    private List recordIds = new ArrayList();

    public ConnectDirectProcessSummaryReportData() {
        recordIds.addAll(Arrays.asList(procStartRecIds));
        recordIds.addAll(Arrays.asList(procEndRecIds));
    }

    @Override
    public String getJustFName() {
        return "CdStatsSummaryReport.jrxml";// NON-NLS
    }

    @Override
    public String getQuery(Map values) {
        String resultQuery = null;
        String criteria = getCriteria(values);

        if (usedDvgInFilter) {
            resultQuery = queryDvgRestricted + criteria;
        } else {
            resultQuery = query + criteria;
        }

        // Applied after the branch so both base queries get the record ID restriction.
        resultQuery = appendRecordIdFilter(resultQuery, recordIds);

        return resultQuery;
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "CdStatsSummaryReport.xml";
    }

    @Override
    public String generateCognosQuery(Map values) {
        // Staging through the engine is the default; isStagingOverridden switches to the direct
        // query plus ORDER BY.
        if (!isStagingOverridden) {
            return generateQueryUsingTempTable(values);
        } else {
            return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
        }
    }

    public String generateQueryUsingTempTable(Map values) {
        String reportType = (String) values.get("reporttype");
        try {
            String csvData = generateCSVData(values);
            ControlCenterProxy.getInstance();
            setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            // The wrapped error names the report type, so a failed engine call can be traced to
            // its report.
            throw new IllegalStateException("Engine could not prepare the report table for " + reportType, e); //$NON-NLS-1$
        }

        // Falls back to the report type as table name when the engine returned an empty name.
        if (getTableNameReturnedbyEngine() == null || getTableNameReturnedbyEngine().length() <= 0) {
            setTableNameReturnedbyEngine(reportType);
        }

        return cognosQuery + getTableNameReturnedbyEngine() + super.getCognosOrderBy();
    }
}
