/*
 * Builds the page that picks the saved reports a scheduled report delivers, stored under reports
 * with report entries. Beyond the required check, validate looks up each chosen report and refuses
 * the selection when any is of type "status" or "ndtopologygraph". The error names the offending
 * report type values.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportObject;

import java.util.Map;

public class ScheduledReportSavedReportsSubPanel extends SubPanel {
    public ScheduledReportSavedReportsSubPanel(PanelManager manager) {
        super(manager, "reports");
        addXmltags = new String[] {"reports.report"};
    }

    public void init() {
        super.init();
        PickListPanel pickList = (PickListPanel)panel.getComponentByName("reports");
        if (null != pickList) {
            pickList.setDialog(manager.getDialog());
        }
    }

    public void setValues(Map values) {
        this.setComponentValue("reports", "report", values);
        this.manager.getName();
        String labelId = (String)values.get("id");
        String iconId = (String)values.get("_type");
        this.setIconAndLabel(labelId, iconId);
    }

    public void getValues(Map values) {
        this.getComponentValue("reports", "report", values);
    }

    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        v.checkRequiredArray("reports", "report");
        // The selected ids are joined into one comma-separated string and split again, so each
        // element is one report id for the lookup below.
        String reportIds = CCObject.getAttributeArrayAsString(values, "reports", "report");
        String allReports[] = reportIds.split(",");
        StringBuffer invalidRptTypes = new StringBuffer();
        for (int i = 0; i < allReports.length; i++) {
            CCReportObject ccro = cc.getReport(allReports[i]);
            // Reports the lookup cannot find are skipped, and only the two listed report types are
            // collected.
            if (ccro != null && (ccro.getAttribute("reporttype").equals("status") || ccro.getAttribute("reporttype").equals("ndtopologygraph"))) {
                // Each reporttypevalue is added once, joined with ", ". For example, two status
                // reports with value A and one topology report with value B give "A, B".
                if (invalidRptTypes.toString().indexOf(ccro.getAttribute("reporttypevalue")) == -1) {
                    if (invalidRptTypes.length() > 0) {
                        invalidRptTypes.append(", ");
                    }
                    invalidRptTypes.append(ccro.getAttribute("reporttypevalue"));
                }
            }
        }
        // Throws only after the whole selection has been checked, so one message lists every
        // unsupported type found.
        if (invalidRptTypes.length() > 0) {
          throw new CCException("msg.scheduledReports.unsupportedReportTypes", invalidRptTypes.toString());            
        }
    }
}
