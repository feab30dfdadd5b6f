/*
 * Monitors a filename-based duration as one milestone of a workflow, extending
 * FilenameDurationMonitor. Lifecycle and status calls go to a MilestoneMonitorHelper, which is
 * built with the workflow monitor, the parent meta-monitor and this instance. The
 * superStartMonitoring and superProduceXml methods keep the inherited behaviour reachable. It
 * differs from the plain duration monitor in two ways: no window-end timer is scheduled, and a
 * duration that cannot be determined is also reported to the parent workflow.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.WorkflowSlcContext;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

import org.jdom2.Element;

public class MilestoneFilenameDurationMonitor extends FilenameDurationMonitor implements MilestoneMonitor {

    private static final Logger    logger      = Logger.Factory.getLogger(MilestoneFilenameDurationMonitor.class);


    private WorkflowMonitor wfMonitor;
    private MilestoneMonitorHelper milestoneMonitorHelper;


    public MilestoneFilenameDurationMonitor(WorkflowSlcContext slcContext, WorkflowMonitor wfMonitor, MetaMonitor parent, String id,
                                            DurationMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
        super(slcContext, parent, id, monWindow, groupEntry, matcher);
        this.wfMonitor = wfMonitor;
        milestoneMonitorHelper = new MilestoneMonitorHelper(wfMonitor, parent, this);
    }


    @Override
    public WorkflowMonitor getParentWorklow() {
        return milestoneMonitorHelper.getParentWorklow();
    }

    public void deactivate() throws SlcException {
        milestoneMonitorHelper.deactivate();
    }   


    /**
     * Empty override: whatever message id is passed, no timer is set, so this monitor never gets a
     * window-end timer of its own.
     */
    protected void scheduleWindowEndTimer(String timerMsgId) {
        //Do not schedule this timer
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


    public Element superProduceXml() {
        return super.produceXml();
    }


    public Element produceXml() {
        return milestoneMonitorHelper.produceXml();
    }


    /**
     * Only the timed start goes through the helper. The no-argument startMonitoring is not
     * overridden here, so calling it runs the inherited FilenameDurationMonitor start directly.
     */
    public void startMonitoring(long eventTime) throws SlcException {
        milestoneMonitorHelper.startMonitoring(eventTime);    
    }


    public void superStartMonitoring() throws SlcException {
        super.startMonitoring();
    }


    public String getMilestoneName() {
        return milestoneMonitorHelper.getMilestoneName();
    }


    protected void setMilestoneName(EventNotification notif) {
        milestoneMonitorHelper.setMilestoneName(notif);
    }


    protected void setSlcCorrelatorValue(EventNotification notif) {
        milestoneMonitorHelper.setSlcCorrelatorValue(notif);
    }


    @Override 
    protected EventNotification buildNotification (String messageId, long eventTime, EventNotification slcEvent, String activityType,
                                                   NotificationBuilder builder, BaseSLC slc) throws SlcException {

        // The superclass builds the notification before the milestone name and correlator are set
        // on it, so both appear on the returned object.
        EventNotification notif = super.buildNotification(messageId, eventTime, slcEvent, activityType, builder, slc);
        setMilestoneName(notif);
        setSlcCorrelatorValue(notif);
        return notif;
    }


    @Override
    protected void handleDurationCouldNotBeDetermined() throws SlcException {
        // The monitor's own handling runs first; the same condition is then passed to the workflow
        // monitor the helper returns. A null parent workflow would throw NullPointerException at
        // this point.
        super.handleDurationCouldNotBeDetermined();
        WorkflowMonitor wfMon = this.getParentWorklow();
        wfMon.handleDurationCouldNotBeDetermined();
    }
}
