/*
 * Meta-monitor for a milestone measured as a filename duration; it differs from
 * MilestoneDurationMetaMonitor only in the kind of monitor it creates.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

public class MilestoneFilenameDurationMetaMonitor extends MilestoneDurationMetaMonitor {


    public MilestoneFilenameDurationMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, 
                                                WorkflowMetaMonitor workflowMetaMonitor, String moduleName)
    {
        super(slcContext, id, milestoneSlc, workflowMetaMonitor, moduleName);
    }



    /*
     * Creates a filename duration monitor for the milestone
     */
    @Override
    protected SlcDurationMonitor createAnonymousMonitor(WorkflowSlcContext wfContext, WorkflowMonitor workflowMonitor, MilestoneDurationMetaMonitor monitor, String monId, 
                                                        DurationMonitoringWindow monWindow, MilestoneSlc milestoneSlc, EventMatcher matcher) {
        // The new monitor's parent is always this meta-monitor and the monitor argument is not
        // used; the workflow context, workflow monitor, window, SLC and matcher pass through
        // unchanged.
        return new MilestoneFilenameDurationMonitor(wfContext, workflowMonitor, this, monId, monWindow, milestoneSlc, matcher);
    }

}
