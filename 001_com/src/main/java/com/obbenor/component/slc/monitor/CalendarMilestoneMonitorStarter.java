package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.TimeBounds;

import java.util.Date;

/**
 * CalendarMilestoneMonitorStarter class. Determines when monitoring starts for a milestone
 * slc monitor.  This class is used when a workflow slc's schedule is calendar based.
 */
public class CalendarMilestoneMonitorStarter
    implements MilestoneMonitorStarter
{
    protected WorkflowMonitor wfMonitor;

    protected SlcMonitor msMonitor;

    /**
     * Constructor.
     */
    public CalendarMilestoneMonitorStarter(WorkflowMonitor wfMonitor
                                         , SlcMonitor msMonitor)
    {
        this.wfMonitor = wfMonitor;
        this.msMonitor = msMonitor;
    }

    /**
     * Starts up the milestone slc monitor using a milestone monitoring 
     * schedule if applicable.
     * 
     * @exception SlcException
     */
    public void startMonitoring() 
        throws SlcException
    {
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup)msMonitor.slc.getGroup();
        // An absolute start needs both absolute milestone schedules on the group and the workflow
        // monitor allowing an absolute milestone.
        if( !wfGroup.isAbsoluteMilestoneSchedules() || !wfMonitor.isAbsoluteMilestonePossible()){
            return;
        }
        msMonitor.superStartMonitoring();
        // The monitor is persisted only after the start returns. An exception skips persistence.
        msMonitor.slcContext.getRecoveryService().persistMonitor(msMonitor);
    }

    /**
     * Start up the milestone slc monitor using a relative schedule 
     * if applicable.
     * 
     * @param monitoringStartTime long of the monitoring start time in
     *                              milliseconds.
     * @exception SlcException
     */
    public void startMonitoring(long monitoringStartTime) 
        throws SlcException
    {
        WorkflowSlcGroup wfGroup = (WorkflowSlcGroup)msMonitor.slc.getGroup();
        // The relative start is skipped only when the group has no relative schedules and an
        // absolute milestone is possible. If no absolute milestone is possible, this path runs
        // either way.
        if( !wfGroup.isRelativeMilestoneSchedules() && wfMonitor.isAbsoluteMilestonePossible() ){
            return;
        }

        long startPad = wfGroup.getMonWindowPaddingStartMS();
        long endPad = wfGroup.getMonWindowPaddingEndMS();
        TimeBounds timeBounds = (TimeBounds)msMonitor.slc.getSchedule();
        Date monitoringStartDate = new Date(monitoringStartTime);

        TimeMonitoringWindow monWindow = new RelativeTimeMonitoringWindow(monitoringStartDate, timeBounds, startPad, endPad);
        monWindow.setMonitorStart(wfMonitor.getMonitorStart());

        // We want a start/end window that equals that of the current live wfMonitor
        SlcMonitor slcMonitor = (SlcMonitor) wfMonitor;
        // The workflow monitor's window start and end replace those that
        // RelativeTimeMonitoringWindow derived from the start time and pads.
        monWindow.setWindowStart(slcMonitor.getMonitoringWindow().getWindowStart());
        monWindow.setWindowEnd(slcMonitor.getMonitoringWindow().getWindowEnd());

        ((SlcCalendarMonitor)msMonitor).resetMonitoringWindow(monWindow);
        // The window must be reset before starting, so the monitor starts with the copied bounds.
        msMonitor.superStartMonitoring();

        // if we make it here then milestone monitoring has started (persist it)
        msMonitor.slcContext.getRecoveryService().persistMonitor(msMonitor);
    }
}
