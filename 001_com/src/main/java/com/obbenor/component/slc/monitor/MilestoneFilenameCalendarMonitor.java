/*
 * Monitors a filename-based calendar window as one milestone of a workflow. Calendar monitoring is
 * inherited from FilenameCalendarMonitor, but the milestone calls go to a MilestoneMonitorHelper:
 * start, deactivate, status queries, XML output, milestone name and correlator. The
 * superStartMonitoring and superProduceXml methods keep the inherited start and XML behaviour
 * reachable for callers holding this instance, since the public overrides bypass it. Every
 * notification the superclass builds gets the milestone name and correlator value before it is
 * returned.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

import org.jdom2.Element;

public class MilestoneFilenameCalendarMonitor extends FilenameCalendarMonitor implements MilestoneMonitor {

    private WorkflowMonitor wfMonitor;
    private MilestoneMonitorHelper milestoneMonitorHelper;


    public MilestoneFilenameCalendarMonitor(SlcContext slcContext, WorkflowMonitor wfMonitor, MetaMonitor parent, String id, 
                                            TimeMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
        super(slcContext, parent, id, monWindow, groupEntry, matcher);
        this.wfMonitor = wfMonitor;
        // The helper is handed this object itself, so it can only be built after super(...)
        // returns; every delegating method below depends on it being set.
        milestoneMonitorHelper = new MilestoneMonitorHelper(wfMonitor, parent, this);
    }


    public WorkflowMonitor getParentWorklow() {
        return milestoneMonitorHelper.getParentWorklow();
    }


    public void deactivate() throws SlcException {
        milestoneMonitorHelper.deactivate();
    }   


    @Override
    public String getActivityType() {
        return milestoneMonitorHelper.getActivityType();
    }


    @Override
    public boolean isFinishedMonitoring() {
        return milestoneMonitorHelper.isFinishedMonitoring();
    }


    @Override
    public boolean hasStartedMonitoring() {
        return milestoneMonitorHelper.hasStartedMonitoring();
    }


    /**
     * Replaces the inherited timer start. Two end timers are scheduled, under the two message ids
     * given, only when the inherited isMonitoringEnd flag is set; otherwise nothing is scheduled.
     */
    protected void startEndTimers() throws SlcException {
        if (isMonitoringEnd)
            scheduleNerTimers("CSLC038E", "CSLC048E");
    }


    public void startMonitoring() throws SlcException {
        milestoneMonitorHelper.startMonitoring();
    }  


    @Override
    public void startMonitoring(long eventTime) throws SlcException {
        milestoneMonitorHelper.startMonitoring(eventTime);
    }


    public void superStartMonitoring() throws SlcException {
        super.startMonitoring();
    }


    public Element superProduceXml() {
        return super.produceXml();
    }


    public Element produceXml() {
        return milestoneMonitorHelper.produceXml();
    }


    public String getMilestoneName() {
        return milestoneMonitorHelper.getMilestoneName();
    }


    protected void setMilestoneName(EventNotification notif) {
        milestoneMonitorHelper.setMilestoneName(notif);
    }

    public void setSlcCorrelatorValue(EventNotification notif) {
        milestoneMonitorHelper.setSlcCorrelatorValue(notif);
    }


    @Override 
    protected EventNotification buildNotification (String messageId, long eventTime, EventNotification slcEvent, String activityType, 
                                                   NotificationBuilder builder, BaseSLC slc) throws SlcException {       
        // The superclass must create the notification first, because the milestone name and
        // correlator are then written onto that object.
        EventNotification notif = super.buildNotification(messageId, eventTime, slcEvent, activityType, builder, slc);
        setMilestoneName(notif);
        setSlcCorrelatorValue(notif);
        return notif;
    }

}
