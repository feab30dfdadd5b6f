/*
 * Supplies the template file name and the SQL for a batch summary report over CE_STATS_LOG rows.
 * getQuery appends the inherited criteria string to one of two fixed SELECT prefixes.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import java.util.Map;

public class ConnectEnterpriseBatchSummaryReportData extends DBReportData {
    static String query = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER, RECORD_ID" +
            " FROM CE_STATS_LOG WHERE ";

    static String queryDvgRestricted = "SELECT START_TIME, STOP_TIME, NODE_ID, MSG_ID, STATUS, MAILBOX_ID, BATCH_ID, BATCH_NUMBER," +
            " RECORD_ID FROM CE_STATS_LOG, EVENTS_EXT WHERE CE_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND ";

    public ConnectEnterpriseBatchSummaryReportData() {
    }

    public String getJustFName() {
        return "CeStatsSummaryReport.jrxml";
    }

    public String getQuery(Map values) {
        String criteria = getCriteria(values);
        // The flag is read only after getCriteria has built the criteria. When it is set, the
        // prefix that joins EVENTS_EXT on EVENT_ID is used. Both prefixes end in WHERE or AND, so
        // the criteria finish the clause.
        if (usedDvgInFilter) {
            return queryDvgRestricted + criteria;
        }

        return query + criteria;
    }

}
