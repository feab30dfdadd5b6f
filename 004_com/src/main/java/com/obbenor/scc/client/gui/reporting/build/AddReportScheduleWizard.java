/*
 * Drives the wizard that creates a new report schedule. It registers the general, parameters, user
 * roles, confirm and finish sub panels in that order. On save it turns the collected value map
 * into a CCReportSchedule and sends it to the control center agent's create call, then keeps the
 * id the new schedule reports so callers can read it through getId.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class AddReportScheduleWizard extends WizardPanelManager {

    /**
     * Stays null until a doSave call gets past the create call; a CCException from the agent
     * leaves it unchanged.
     */
    private String id;
    SubPanel[] allSubPanels;

    public AddReportScheduleWizard(CCDialog dialog, Map attribs) {
        // ReportScheduleGeneralSubPanel.validate runs its duplicate-id check only for the name
        // "addreportSchedule". Because this name does not start with "reportSchedule", the id
        // field stays editable.
        super("addreportSchedule", dialog, attribs);
    }

    /** Create all panels used in this wizard. */
    @Override
    protected void createSubPanels() {
        addSubPanel(new ReportScheduleGeneralSubPanel(this));
        addSubPanel(new ReportScheduleParametersSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        allSubPanels = getSubPanels();
    }

    /** Save to server. */
    @Override
    public void doSave(Map values) throws CCException {
        // Server work
        HashMap attribs = (values instanceof HashMap) ? (HashMap) values : new HashMap(values);
        // A value map that already is a HashMap is reused and any other map is copied into one,
        // because the CCReportSchedule constructor is handed a HashMap.
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCReportSchedule reportSchedule = new CCReportSchedule(attribs);
        agent.createReportSchedule(reportSchedule);
        id = reportSchedule.getId();
    }

    /** Return ID of created component */
    public String getId() {
        return id;
    }

}
