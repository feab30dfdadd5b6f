/*
 * Drives the wizard that creates a scheduled report across seven panels in order: general, saved
 * reports, report schedules, email lists, output parameters, confirm and finish. On save the
 * collected value map becomes a CCScheduledReport passed to the agent's create call. The id that
 * object reports afterwards is stored and returned by getId.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class AddScheduledReportsWizard extends WizardPanelManager {

    /**
     * Null until doSave has completed createScheduledReport; a CCException thrown there skips the
     * assignment.
     */
    private String id;
    SubPanel[] allSubPanels;

    public AddScheduledReportsWizard(CCDialog dialog, Map attribs) {
        // ScheduledReportGeneralSubPanel.validate runs its duplicate-id lookup only for the name
        // "addscheduledReport". Because the name does not start with "scheduledReport", the id
        // stays editable in that panel.
        super("addscheduledReport", dialog, attribs);
    }

    /** Create all panels used in this wizard. */
    @Override
    protected void createSubPanels() {
        addSubPanel(new ScheduledReportGeneralSubPanel(this));
        addSubPanel(new ScheduledReportSavedReportsSubPanel(this));
        addSubPanel(new ScheduledReportReportSchedulesSubPanel(this));
        addSubPanel(new ScheduledReportEmailListSubPanel(this));
        addSubPanel(new ScheduledReportParametersSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        allSubPanels = getSubPanels();
    }

    /** Save to server. */
    @Override
    public void doSave(Map values) throws CCException {
        // Server work
        HashMap attribs = (values instanceof HashMap) ? (HashMap) values : new HashMap(values);
        // Non-HashMap value maps are copied into a new HashMap first, since the CCScheduledReport
        // constructor receives a HashMap.
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCScheduledReport scheduledReport = new CCScheduledReport(attribs);
        agent.createScheduledReport(scheduledReport);
        id = scheduledReport.getId();
    }

    /** Return ID of created component */
    public String getId() {
        return id;
    }

}
