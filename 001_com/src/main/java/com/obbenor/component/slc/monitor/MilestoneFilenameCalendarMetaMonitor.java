/*
 * Builds the anonymous milestone monitor that the inherited activation path requests once it has
 * prepared the context, monitoring window and event matcher, choosing a missing-events variant
 * when the milestone's group asks for missing notifications and a plain filename calendar monitor
 * otherwise.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneSlc;

public class MilestoneFilenameCalendarMetaMonitor extends MilestoneCalendarMetaMonitor {
  public MilestoneFilenameCalendarMetaMonitor(SlcContext slcContext, String id, MilestoneSlc milestoneSlc, WorkflowMetaMonitor workflowMetaMonitor, String moduleName) {
    super(slcContext, id, milestoneSlc, workflowMetaMonitor, moduleName);
  }

  @Override
  public SlcCalendarMonitor createAnonymousMonitor(WorkflowSlcContext wfContext,
                                               WorkflowMonitor workflowMonitor,
                                               MilestoneMetaMonitor metaMon,
                                               String monId,
                                               TimeMonitoringWindow monWindow,
                                               MilestoneSlc milestoneSlc,
                                               EventMatcher matcher) throws SlcException {
    // The group setting is read on each call, so monitors already created keep their variant even
    // if the setting later changes.
    if (milestoneSlc.getGroup().isMissingNotificationGenerated()) {
      return new MilestoneFilenameMissingEventsMonitor(wfContext, workflowMonitor, this, monId, monWindow,  milestoneSlc, matcher);
    }
    else {
      // This is the default when the group does not generate missing notifications.
      return new MilestoneFilenameCalendarMonitor(wfContext, workflowMonitor, this, monId, monWindow,  milestoneSlc, matcher);
    }
  }
}
