/*
 * Supplies the SLC Summary report: the jrxml name and CSV text fetched in one call from
 * tierBehavior, with the report values not used.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class SlcSummaryJasperReportData extends CCReportData {

    private static final Logger logger = Logger.Factory.getLogger(SlcSummaryJasperReportData.class);

    /**
     * Return the jrxml file name.
     */
    public String getJustFName() {
        return "SlcSummaryReport.jrxml";
    }

    public String generateCSVData(Map values) throws CCException {
        String result = tierBehavior.getSlcSummaryReport();
        // A null result is raised as a CCException rather than shown as an empty report.
        if (result == null) {
            String msg = "Error when getting SLC Summary Report data.";
            throw new CCException(msg);
        }

        return result;
    }

    /**
     * Nothing needs preparing before generateCSVData runs.
     */
    public void initialize() {
    }
}
