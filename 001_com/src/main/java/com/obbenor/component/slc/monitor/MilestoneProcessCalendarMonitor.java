package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.NotificationBuilder;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

import org.jdom2.Element;

/**
 *
 * An intermediary class that composes MilestoneMonitor functionality with
 * ProcessCalendarMonitor functionality. 
 *
 */
public class MilestoneProcessCalendarMonitor extends ProcessCalendarMonitor
	implements MilestoneMonitor {

	private WorkflowMonitor wfMonitor;
	private MilestoneMonitorHelper milestoneMonitorHelper;
	
	public MilestoneProcessCalendarMonitor(SlcContext slcContext,
			WorkflowMonitor wfMonitor, MetaMonitor parent, String id, 
			TimeMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
		super(slcContext, parent, id, monWindow, groupEntry, matcher);
		
		this.wfMonitor = wfMonitor;
		
		// Built after the superclass constructor and given this object. Because this is an
		// SlcCalendarMonitor, the helper picks the calendar starter.
		milestoneMonitorHelper = new MilestoneMonitorHelper(wfMonitor, parent, this);
	}

	public WorkflowMonitor getParentWorklow() {
		return milestoneMonitorHelper.getParentWorklow();
	}

	public void deactivate() throws SlcException {
		milestoneMonitorHelper.deactivate();
		
	}

	public String getActivityType() {
		return milestoneMonitorHelper.getActivityType();
	}
	
	public boolean isFinishedMonitoring() {
		return milestoneMonitorHelper.isFinishedMonitoring();
	}
	
	public boolean hasStartedMonitoring() {
		return milestoneMonitorHelper.hasStartedMonitoring();
	}
	
	protected void startEndTimers() throws SlcException {
		// End timers are scheduled only when the end of the process is being monitored.
		if (isMonitoringEnd) {
			scheduleNerTimers("CSLC038E", "CSLC048E");
		}
		
	}
	
	
	public void startMonitoring() throws SlcException {
		// Start requests go to the helper's starter rather than the inherited start.
		milestoneMonitorHelper.startMonitoring();
	}
	
	public void startMonitoring(long monitoringStartTime) throws SlcException {
		milestoneMonitorHelper.startMonitoring(monitoringStartTime);
	}
	
	/**
	 * Public so the inherited start stays reachable, since startMonitoring is redirected to the
	 * helper.
	 */
	public void superStartMonitoring() throws SlcException {
		super.startMonitoring();
	}
	
	
	public Element superProduceXml() {
		// Hands the helper the inherited XML for it to wrap.
		return super.produceXml();
	}
	/* 
	 * Delegates to the helper, which wraps the output of superProduceXml().
	 */
	public Element produceXml() {
		return milestoneMonitorHelper.produceXml();
			
	}
	
	/**
	 * Returns the name of the milestone 
	 * which the underlying monitor is monitoring
	 */
	public String getMilestoneName() {
		return milestoneMonitorHelper.getMilestoneName();
	}
	
	/**
	 * Adds the milestone name to the notification as the milestoneId attribute
	 * @param notif
	 */
	protected void setMilestoneName(EventNotification notif) {
		milestoneMonitorHelper.setMilestoneName(notif);
	}
	
    /**
     * Set the correlator value as an attribute of the event
     * @param notif - Notification to set value for
     */
    public void setSlcCorrelatorValue(EventNotification notif) {
        milestoneMonitorHelper.setSlcCorrelatorValue(notif);
    }
    
    /**
     * Overriding this method to set milestone name and correlator value
     */
    protected EventNotification buildNotification(String msgId, long sourceEventTime, EventNotification sourceEvent, 
    		String engMsg, NotificationBuilder builder, BaseSLC baseSlc) throws SlcException {
        // The base notification is built first. Milestone name and correlator value are then added
        // on top of it.
        EventNotification notif = super.buildNotification(msgId, sourceEventTime, sourceEvent, engMsg, builder, baseSlc);

        setMilestoneName(notif);
        // The correlator value comes from the parent workflow monitor, not from this monitor.
        setSlcCorrelatorValue(notif);
        
        return notif;
    }
    

	
}
