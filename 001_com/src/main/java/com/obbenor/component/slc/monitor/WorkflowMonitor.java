/*
 * Defines what a workflow-level monitor offers to its meta monitor and milestone code: attaching
 * and listing milestone monitors, passing milestone notifications to its event filter, answering
 * activation, concurrency and start or finish state, and deactivation. WorkflowMetaMonitor casts
 * SlcMonitor instances to this type.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.WorkflowNotificationBroadcaster;

import java.util.Date;
import java.util.List;

import javax.management.Notification;

public interface WorkflowMonitor {
    public void deactivate () throws SlcException;
    
    public void addMsMonitor(SlcMonitor msMonitor);
    public List getMilestoneMonitors();
    public Date getMonitorStart();

    /**
     * The shown implementation reports filter failures by returning false instead of throwing.
     */
    public boolean handleMilestoneEvent (Notification event);
    public SlcEventFilter getEventFilter ();
    public MilestoneManager getMilestoneManager ();
    public boolean atConcurrenceCount();
    public boolean isActivated();
    public boolean isFinished();
    public void handleDurationCouldNotBeDetermined() throws SlcException;
    public boolean isFinishedMonitoring();
    public boolean hasStartedMonitoring() throws SlcException;
    public boolean isAbsoluteMilestonePossible();
    public WorkflowNotificationBroadcaster getWorkflowNotificationBroadcaster();
}
