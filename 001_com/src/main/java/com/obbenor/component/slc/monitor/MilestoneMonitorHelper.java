package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.MilestoneSlc;
import com.obbenor.component.slc.group.WorkflowSlcGroup;

import org.jdom2.Element;

/**
 * Helper class for implementing the MilestoneMonitor methods.
 * The milestone monitors extend different monitor classes,
 * so they contain this helper instead of sharing a superclass.
 */
public class MilestoneMonitorHelper implements MilestoneMonitor {


	protected WorkflowMonitor wfMonitor;
	protected MetaMonitor parentMetaMon;
	protected SlcMonitor msMonitor;
	protected MilestoneMonitorStarter milestoneMonitorStarter;
	
	public MilestoneMonitorHelper(WorkflowMonitor wfMonitor, MetaMonitor parentMetaMon, SlcMonitor msMonitor) {
		this.wfMonitor = wfMonitor;
		this.parentMetaMon = parentMetaMon;
		this.msMonitor = msMonitor;
		
		// Calendar monitors get the calendar starter. Every other monitor type, not only duration
		// monitors, falls through to the duration starter.
		if (msMonitor instanceof SlcCalendarMonitor) {	
			
			milestoneMonitorStarter = new CalendarMilestoneMonitorStarter(wfMonitor, msMonitor);
		} else {

			milestoneMonitorStarter = new DurationMilestoneMonitorStarter(wfMonitor, msMonitor);
		}

	}
	
	public String getActivityType() {
		return "M";
	}

	public WorkflowMonitor getParentWorklow() {
		return wfMonitor;
	}

	public void deactivate() throws SlcException {
		parentMetaMon.deActivateMonitor(msMonitor);
	}

	public long getMonitorId() {
		return msMonitor.getMonitorId();
	}
	
	/**
	 * Finished only when both the process start and end times are recorded.
	 */
	public boolean isFinishedMonitoring() {
		return (msMonitor.getProcStartTime() != null && msMonitor.getProcEndTime() != null);
	}
	
	/**
	 * Started once either time is recorded, so an end time alone already counts as started.
	 */
	public boolean hasStartedMonitoring() {
		return (msMonitor.getProcStartTime() != null || msMonitor.getProcEndTime() != null);
	}
	
	public void startMonitoring(long monitoringStartTime) throws SlcException {
		milestoneMonitorStarter.startMonitoring(monitoringStartTime);
	}
	
	public void startMonitoring() throws SlcException {
		milestoneMonitorStarter.startMonitoring();
	}

	public Element produceXml() {
		String fullClassName = msMonitor.getClass().getName();
		// Uses the simple class name, e.g. "a.b.MilestoneProcessCalendarMonitor" gives
		// "MilestoneProcessCalendarMonitor". With no dot, lastIndexOf gives -1 and the whole name
		// is kept.
		String className = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
		Element monitor = new Element(className);
		monitor.setAttribute("workflowIdentity", wfMonitor == null ? "not set" : wfMonitor.toString());
		if (msMonitor instanceof SlcCalendarMonitor) {
			// For calendar milestones the group must be a WorkflowSlcGroup, or this cast throws.
			WorkflowSlcGroup wfGroup = (WorkflowSlcGroup) msMonitor.slc.getGroup();
			monitor.setAttribute("relativeMilestones", Boolean.toString(wfGroup.isRelativeMilestoneSchedules()));
		}
		// Must call superProduceXml, not produceXml: the milestone monitors' produceXml delegates
		// back here and would recurse.
		monitor.addContent( msMonitor.superProduceXml() );
		return monitor;
	}
	
	/**
	 * Returns the name of the milestone 
	 * which the underlying monitor is monitoring
	 */
	public String getMilestoneName() {
		MilestoneSlc msSlc = (MilestoneSlc) msMonitor.getSlc();
		return msSlc.getName();
	}
	
	/**
	 * Adds the milestone name to the notification as the milestoneId attribute
	 * @param notif - EventNotification to add milestone name to
	 */
	public void setMilestoneName(EventNotification notif) {
		notif.setAttribute("milestoneId", getMilestoneName());
	}
	
    /**
     * Set the workflow's correlator value as an attribute of the event
     * @param notif - Notification to set value for
     */
    public void setSlcCorrelatorValue(EventNotification notif) {
        // The parent workflow monitor must also be an SlcMonitor for this cast to succeed.
        final String correlatorValue = ((SlcMonitor)wfMonitor).getCorrelatorValue();
        notif.setAttribute("slcCorrelatorValue", correlatorValue);
    }
}
