/*
 * Builds the pages of a scheduled-report properties dialog and saves what they collect.
 * createSubPanels adds five editing pages (general, saved reports, schedules, email list,
 * parameters) in that order, then a confirm page as the last step. doSave turns the collected
 * value map into a CCScheduledReport and passes it to the control-center agent's
 * updateScheduledReport. Any CCException from the agent goes back to the caller.
 */
package com.obbenor.scc.client.gui.reporting.build;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class ScheduledReportsPropertiesManager extends PropertiesPanelManager {
	
	/**
	 * Holds the array returned by getSubPanels once createSubPanels has run; until then it is
	 * null.
	 */
	SubPanel[] allSubPanels;
	
	public ScheduledReportsPropertiesManager(CCDialog dialog, Map values) {
		super("scheduledReport", dialog, values);
	}

	protected void createSubPanels() {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		cc.getUser();
		
		ScheduledReportGeneralSubPanel genSubPanel = new ScheduledReportGeneralSubPanel(this);
		addSubPanel(genSubPanel);
		
		ScheduledReportSavedReportsSubPanel savedReportPanel = new ScheduledReportSavedReportsSubPanel(this);
		addSubPanel(savedReportPanel);
		
		ScheduledReportReportSchedulesSubPanel reportScheduleSubPanel = new ScheduledReportReportSchedulesSubPanel(this);
		addSubPanel(reportScheduleSubPanel);
		
		ScheduledReportEmailListSubPanel emailListSubPanel = new ScheduledReportEmailListSubPanel(this);
		addSubPanel(emailListSubPanel);
		
		ScheduledReportParametersSubPanel reportParmAddSubPanel = new ScheduledReportParametersSubPanel(this);
		addSubPanel(reportParmAddSubPanel);
		
		// Add a confirm page before hitting finish.
		ConfirmSubPanel confirm = new ConfirmSubPanel(this);
		addSubPanel(confirm);	

		// Taken after the confirm page is added, so the array holds all six pages.
		allSubPanels = this.getSubPanels();
	}

	public void doSave(Map values) throws CCException {
		HashMap attribs = null;
		// A HashMap argument is passed on as the same object; any other Map type is first copied
		// into a new HashMap.
		if (values instanceof HashMap)
			attribs = (HashMap)values;
		else 
			attribs = new HashMap(values);
		
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		IControlCenterAgent agent = cc.getAgent();

		CCScheduledReport scheduledReport = new CCScheduledReport(attribs);		
		agent.updateScheduledReport(scheduledReport);
		
	}
}
