/*
 * Monitors missing filename events within a time window as one milestone of a workflow, built on
 * FilenameMissingEventsMonitor. Start, deactivate, status queries, XML output, milestone name and
 * correlator are delegated to a MilestoneMonitorHelper created with the workflow monitor, parent
 * meta-monitor and this instance. The superStartMonitoring and superProduceXml methods expose the
 * inherited start and XML behaviour that the public overrides otherwise hide. Notifications from
 * the superclass are completed with milestone name and correlator value.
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

public class MilestoneFilenameMissingEventsMonitor extends FilenameMissingEventsMonitor implements MilestoneMonitor {

    private WorkflowMonitor wfMonitor;
    private MilestoneMonitorHelper milestoneMonitorHelper;


    public MilestoneFilenameMissingEventsMonitor(SlcContext slcContext, WorkflowMonitor wfMonitor, MetaMonitor parent, String id,
                                                 TimeMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
        super(slcContext, parent, id, monWindow, groupEntry, matcher);
        this.wfMonitor = wfMonitor;
        // Created last in the constructor because it takes this fully built object; every
        // delegating method relies on it being non-null.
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
     * Overrides the inherited timer start. Two end timers with the given message ids are scheduled
     * only while the inherited isMonitoringEnd flag is true; otherwise nothing is scheduled.
     */
    protected void startEndTimers() throws SlcException {
        if (isMonitoringEnd)
            scheduleNerTimers("CSLC038E", "CSLC048E");
    }


    public void startMonitoring() throws SlcException {
        milestoneMonitorHelper.startMonitoring();
    }  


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
        // Built by the superclass first, then annotated, so the returned notification always
        // carries the milestone name and correlator.
        EventNotification notif = super.buildNotification(messageId, eventTime, slcEvent, activityType, builder, slc);
        setMilestoneName(notif);
        setSlcCorrelatorValue(notif);
        return notif;
    }

}
