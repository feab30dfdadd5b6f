/*
 * Meta monitor for process calendar milestones that builds each workflow's anonymous milestone
 * monitor, picking its class from the milestone group's settings.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneSlc;

public class MilestoneProcessCalendarMetaMonitor
	extends MilestoneCalendarMetaMonitor {
	
	public MilestoneProcessCalendarMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, WorkflowMetaMonitor workflowMetaMonitor, String moduleName) {
		super(slcContext, id, milestoneSlc, workflowMetaMonitor, moduleName);
	}

    /**
     * Construct a MilestoneProcessMissingEventsMonitor if missing notifications
     * are generated, otherwise a MilestoneProcessCalendarMonitor.
     */
	public SlcCalendarMonitor createAnonymousMonitor(WorkflowSlcContext wfContext, WorkflowMonitor workflowMonitor,
			MilestoneMetaMonitor metaMon, String monId, TimeMonitoringWindow monWindow, 
			MilestoneSlc milestoneSlc, EventMatcher matcher) throws SlcException {
		// The metaMon argument is not used: this meta monitor is passed as the parent, so when the
		// created monitor deactivates, its helper calls deActivateMonitor on this instance.
		if (milestoneSlc.getGroup().isMissingNotificationGenerated()) {
			return new MilestoneProcessMissingEventsMonitor( wfContext, workflowMonitor, this, monId, monWindow, 
		                milestoneSlc, matcher);
		}
		else {
	        return new MilestoneProcessCalendarMonitor( wfContext, workflowMonitor, this, monId, monWindow, 
	                                               milestoneSlc, matcher );
		}
	}	
    
	


}
