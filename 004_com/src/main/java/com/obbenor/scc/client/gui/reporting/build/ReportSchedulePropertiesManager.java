/*
 * Drives the properties dialog for an existing report schedule. It reuses the general, parameters
 * and user roles panels from the add wizard plus a confirm panel, but has no finish panel. Saving
 * builds a CCReportSchedule from the value map and sends it to the agent's update call instead of
 * create.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportSchedulePropertiesManager extends PropertiesPanelManager {

    SubPanel[] allSubPanels;

    public ReportSchedulePropertiesManager(CCDialog dialog, Map values) {
        // The name "reportSchedule" makes ReportScheduleGeneralSubPanel lock the id field. Its
        // duplicate-id check is skipped, since that check runs only for "addreportSchedule".
        super("reportSchedule", dialog, values);
    }

    /** Create all panels used in these properties. */
    @Override
    protected void createSubPanels() {
        ControlCenterProxy.getInstance().getUser();

        addSubPanel(new ReportScheduleGeneralSubPanel(this));
        addSubPanel(new ReportScheduleParametersSubPanel(this));
        addSubPanel(new UserRolesSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
        allSubPanels = getSubPanels();
    }

    public void doSave(Map values) throws CCException {

        // Server work
        HashMap attribs = (values instanceof HashMap) ? (HashMap) values : new HashMap(values);
        // A non-HashMap value map is copied into a new HashMap before the schedule is built; a
        // failed update surfaces as the thrown CCException.
        ControlCenterProxy.getInstance();
        IControlCenterAgent agent = ControlCenterProxy.getAgent();
        CCReportSchedule reportSchedule = new CCReportSchedule(attribs);
        agent.updateReportSchedule(reportSchedule);

    }
}
