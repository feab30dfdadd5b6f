/*
 * Builds the anonymous duration monitor that a workflow uses for one process duration milestone.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

/**
 * The meta monitor for a process duration milestone.
 */
public class MilestoneProcessDurationMetaMonitor extends MilestoneDurationMetaMonitor {
    public MilestoneProcessDurationMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, 
            WorkflowMetaMonitor workflowMetaMonitor, String moduleName) {
        super(slcContext, id, milestoneSlc, workflowMetaMonitor, moduleName);
    }

	/**
	 * The monitor argument is ignored and this instance becomes the parent, so deactivating the
	 * created monitor goes back through this meta monitor; the result is always a
	 * MilestoneProcessDurationMonitor.
	 */
	protected SlcDurationMonitor createAnonymousMonitor(WorkflowSlcContext wfContext, WorkflowMonitor workflowMonitor,
			MilestoneDurationMetaMonitor monitor, String monId, DurationMonitoringWindow monWindow, 
			MilestoneSlc slc, EventMatcher matcher) {
        return new MilestoneProcessDurationMonitor ( wfContext, workflowMonitor, this,
				monId, monWindow, slc, matcher );
	}
}
