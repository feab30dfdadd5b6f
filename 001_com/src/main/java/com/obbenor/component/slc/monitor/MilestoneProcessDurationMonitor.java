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

/**
 *
 * An intermediary class that composes MilestoneMonitor functionality with
 * ProcessDurationMonitor functionality. 
 *
 */
public class MilestoneProcessDurationMonitor extends ProcessDurationMonitor
	implements MilestoneMonitor {

	private static final Logger logger = Logger.Factory.getLogger(MilestoneProcessDurationMonitor.class);

	private WorkflowMonitor wfMonitor;
	private MilestoneMonitorHelper milestoneMonitorHelper;
	
	public MilestoneProcessDurationMonitor(WorkflowSlcContext slcContext,
			WorkflowMonitor wfMonitor, MetaMonitor parent, String id, 
			DurationMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
		super(slcContext, parent, id, monWindow, groupEntry, matcher);
		
		this.wfMonitor = wfMonitor;
		
		// Built after the superclass constructor. The helper chooses its starter from this
		// object's type.
		milestoneMonitorHelper = new MilestoneMonitorHelper(wfMonitor, parent, this);
	}

	public String getActivityType() {
		return milestoneMonitorHelper.getActivityType();
	}
	
	/**
	 * No window end timer is scheduled by this monitor.
	 */
	protected void scheduleWindowEndTimer( String messageId ) {}

	public WorkflowMonitor getParentWorklow() {
		return milestoneMonitorHelper.getParentWorklow();
	}

	public void deactivate() throws SlcException {
		milestoneMonitorHelper.deactivate();
		
	}
  
	/**
	 * Hands the helper the inherited XML. The helper must not call produceXml, which would loop
	 * back to it.
	 */
	public Element superProduceXml() {
		return super.produceXml();
	}
	public Element produceXml() {
		return milestoneMonitorHelper.produceXml();
			
	}
	
	public boolean isFinishedMonitoring() {
		return milestoneMonitorHelper.isFinishedMonitoring();
	}
	
	public boolean hasStartedMonitoring() {
		return milestoneMonitorHelper.hasStartedMonitoring();
	}
	
	/**
	 * Only the timed overload goes through the helper's starter. The no-argument startMonitoring
	 * is inherited unchanged.
	 */
	public void startMonitoring(long monitoringStartTime) throws SlcException {
		milestoneMonitorHelper.startMonitoring(monitoringStartTime);
	}
	/**
	 * Public so the inherited start stays reachable while the timed start is redirected.
	 */
	public void superStartMonitoring() throws SlcException {
		super.startMonitoring();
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
	public void setMilestoneName(EventNotification notif) {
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
        // The base notification is built first, then milestone name and correlator value are
        // added.
        EventNotification notif = super.buildNotification(msgId, sourceEventTime, sourceEvent, engMsg, builder, baseSlc);

        setMilestoneName(notif);
        // The correlator value is read from the parent workflow monitor.
        setSlcCorrelatorValue(notif);
        
        return notif;
    }

    /**
     * Overriding to also notify the parent workflow.
     */
    protected void handleDurationCouldNotBeDetermined() throws SlcException {
    	// Base handling runs first, then the parent workflow is told as well. This assumes a
    	// parent workflow is set; a null one fails here.
    	super.handleDurationCouldNotBeDetermined();
        WorkflowMonitor wfMon = getParentWorklow();
        wfMon.handleDurationCouldNotBeDetermined();
    }
}
