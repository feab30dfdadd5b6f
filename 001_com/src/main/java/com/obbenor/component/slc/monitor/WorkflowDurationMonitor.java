/*
 * Tracks the overall duration of one workflow run by folding the start and end events of its
 * processes and steps into the earliest start time and the latest end time. Milestone events
 * arrive through handleMilestoneEvent and pass to a WorkflowSlcEventFilter, while the milestones
 * themselves live in a MilestoneManager. On the first event, handleFirstEvent registers this
 * monitor as active in its parent WorkflowMetaMonitor and asks the parent to build a fresh monitor
 * from the same schedule. The final alert is sent once, when the milestone manager reports that it
 * has finished. Each change to a cached time saves the monitor through the recovery service.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.WorkflowNotificationBroadcaster;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;
import com.obbenor.component.slc.schedule.DurationSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;

import org.jdom2.CDATA;
import org.jdom2.Element;

public class WorkflowDurationMonitor extends SlcDurationMonitor implements WorkflowMonitor {
	private static final Logger logger = Logger.Factory.getLogger(WorkflowDurationMonitor.class);
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

	private SlcEventFilter eventFilter;
	private MilestoneManager milestoneManager;
	private boolean hasSentStartEvent;
	private boolean hasSentEndEvent;
	private boolean durationCouldNotBeDetermined;
	private WorkflowNotificationBroadcaster notificationBroadcaster;
	
	/**
	 * The filter, the milestone manager and the broadcaster each receive this monitor as their
	 * owner. All three event flags start false.
	 */
	public WorkflowDurationMonitor (SlcContext slcContext, MetaMonitor parent, String id, DurationMonitoringWindow mw, WorkflowSlc workflow) {
	    // Workflow monitors do not use a procIdMonitorKey, so none is passed.
		super(slcContext, parent, id, mw, workflow, null);
		eventFilter = new WorkflowSlcEventFilter(slcContext, this);
		milestoneManager = new MilestoneManager(this);
		notificationBroadcaster = new WorkflowNotificationBroadcaster(this);
		hasSentStartEvent = false;
		hasSentEndEvent = false;
		durationCouldNotBeDetermined = false;
	}
    
    /**
     * Returns false when the filter throws SlcException. The exception is logged here, and
     * callers only see the boolean.
     */
    public boolean handleMilestoneEvent(Notification notification) {
        // The notification must be an EventNotification. Any other type throws ClassCastException,
        // which this catch does not handle.
        try {
            EventNotification eventNotif = (EventNotification) notification;
            eventFilter.filter(eventNotif);
        } catch (SlcException ex) {
            logger.error("Unable to handle milestone event", ex);
            return false;
        }
        
	    return true;
    }
    
	/**
	 * If the workflow never started, it reports CSLC228E itself. Active milestones get the
	 * window-end message, and milestones that have not started get CSLC228E, before each one
	 * expires. A failed notification skips the remaining milestones.
	 */
	void expire () {
	    try {
	        if (! hasStartedMonitoring()) {
	            issueSlcNotification("CSLC228E", 0, null);
	        }

		    /// Expire any active milestones
		    Collection activeMS = milestoneManager.getActiveMilestones();
		    Iterator activeMsIter = activeMS.iterator();
		    while (activeMsIter.hasNext()) {
		        SlcMonitor slcMonitor = (SlcMonitor)activeMsIter.next();

		        slcMonitor.issueSlcNotification(getMonitoringWindowEndMessageId(), 0, null);
	        	slcMonitor.expire();
		    }
		    
		    /// Expire any milestones that have not yet started
		    Collection notStartedMS = milestoneManager.getNotStartedMilestones();
		    Iterator notStartedMsIter = notStartedMS.iterator();
		    while (notStartedMsIter.hasNext()) {
		    	SlcMonitor slcMonitor = (SlcMonitor)notStartedMsIter.next();
		    	slcMonitor.issueSlcNotification("CSLC228E", 0, null);
		    	slcMonitor.expire();
		    }
	    }
	    catch (SlcException ex) {
	        logger.error("Unable to issue notification", ex);
        }
	    // This call sits outside the try, so the base expiry runs even when a notification above
	    // failed.
	    super.expire();
	}

	/**
	 * The base monitoring starts before the milestone monitoring.
	 */
	public void startMonitoring () throws SlcException {
	    super.startMonitoring();
	    milestoneManager.startMonitoring();
	}

	/**
	 * Only the milestones are deactivated here; no base deactivation is called.
	 */
	public void deactivate () throws SlcException {
	    milestoneManager.deactivateMilestones();
	}

	public SlcEventFilter getEventFilter () {
	    return eventFilter;
	}

	protected String getActivityType () {
		return "WF";
	}

	public boolean isActivated () {
	    return getParentWfMetaMonitor().isActivated(this);
	}

	public boolean atConcurrenceCount () {
	    return getParentWfMetaMonitor().atConcurrenceCount();
	}

	WorkflowMetaMonitor getParentWfMetaMonitor () {
	    return (WorkflowMetaMonitor) parent;
	}

	/**
	 * A disabled SLC returns without changing any state. A monitor that is already active only
	 * logs the repeat.
	 */
	public synchronized void handleFirstEvent (EventNotification event) throws SlcException {
	    long eventTime = event.getDateTimeAsLong();
		debug("WorkflowDurationMonitor.handleFirstEvent()", event);

		if (!isEnabled()) {
			if (logger.isDebug()) {
				logger.debug("Not creating Workflow monitor because the SLC is disabled. " + getMonitorId());
			}
			return;
		}

		if (!isActivated()) {
            super.handleFirstEvent(event);
            // The milestones are timed from the event's own time, not from the time it arrives.
            milestoneManager.startMonitoring(eventTime);
            getParentWfMetaMonitor().activateWorkflow(this);
            
            // Notify meta-monitor to produce new WFdur from template
            DurationSchedule sched = (DurationSchedule) getSlc().getSchedule();
            Date monitoringStart = new Date();
            // The new window begins at the current wall-clock time, not at this event's time.
            DurationMonitoringWindow durMonWindow = new DurationMonitoringWindow(sched, monitoringStart);
            WorkflowDurationMetaMonitor wfdMM = (WorkflowDurationMetaMonitor)getParentWfMetaMonitor();
            wfdMM.constructAndRegisterWorkflow(durMonWindow, null);
		}
		else {
		    slcLogger.debug("Workflow ..." + getParentWfMetaMonitor().getId() + "has been already " +
		    				" activated...");
		}
	}
	
    /**
     * This always throws; the constructor passes null to the superclass instead of using this
     * setter.
     */
    public void setProcIdMonitorKey (String procIdMonitorKey) {
        throw new RuntimeException("WF Monitors do no opertate with procIdMonitorKey");
    }

    /**
     * The monitor joins the parent's active set before the base recovery handling runs.
     */
    public void handleRecoveryFirstPseudoEvent () throws SlcException {
        WorkflowDurationMetaMonitor wfdMM = (WorkflowDurationMetaMonitor)getParentWfMetaMonitor();
        wfdMM.activateWorkflow(this);
        super.handleRecoveryFirstPseudoEvent();
	}
    
    public void addMsMonitor(SlcMonitor msMonitor) {
        milestoneManager.addMsMonitor(msMonitor);
    }

	/**
	 * Returns a shallow copy, so callers can change the list without touching the manager's own
	 * collection.
	 */
	public List getMilestoneMonitors () {
		return new ArrayList (milestoneManager.getMilestoneMonitors());
	}

	public MilestoneManager getMilestoneManager () {
	    return milestoneManager;
	}

	/**
	 * Returns a new, empty ProcInfo on every call.
	 */
	public ProcInfo getProcInfo () {
		return new ProcInfo();
	}

	public String getProcName () {
		return "Workflows are not associated with specific processes";
	}

	public boolean isFinished () {
		return milestoneManager.isFinishedMonitoring();
	}

	/**
	 * Both cached times must be set here, while hasStartedMonitoring needs only one of them.
	 */
	public boolean isFinishedMonitoring () {
		return (getProcStartTime() != null && getProcEndTime() != null);
	}

	public boolean hasStartedMonitoring () {
		return (getProcStartTime() != null || getProcEndTime() != null);
	}

	/**
	 * Process events and step events both feed the same two workflow-level handlers.
	 */
	protected void handleProcessStartEvent (EventNotification event) throws SlcException {
	    handleSlcStartEvent (event);
	}

	protected void handleProcessEndEvent (EventNotification event) throws SlcException {
	    handleSlcEndEvent (event);
	}

	protected void handleProcessStepStartEvent (EventNotification event) throws SlcException {
	    handleSlcStartEvent (event);
	}

	protected void handleProcessStepEndEvent (EventNotification event) throws SlcException {
	    handleSlcEndEvent (event);
	}

	/**
	 * The first start event runs the startup and sends a progress alert with values 1, 1.
	 */
	protected void handleSlcStartEvent (EventNotification event) throws SlcException {
	    long eventTime = event.getDateTimeAsLong();
		debug("WorkflowDurationMonitor.handleSlcStartEvent()", event);

	    // On the first start event, start up monitoring and send a progress alert.
		if (getProcStartTime() == null) {
		    hasSentStartEvent = true;
			doStartupStuff(eventTime);
			issueAlert (1,
			    1,
			    eventTime, event);
		}

	    Long candidateTime = new Long (eventTime);
		// Cache the smallest start time.
		Long currProcTime = getProcStartTime();
		// For example, with a stored start of 1000, a candidate of 900 replaces it, while a
		// candidate of 1200 leaves 1000 in place.
		if (currProcTime == null || currProcTime.compareTo(candidateTime) > 0) {
			setProcStartTime(candidateTime);
			
			// Save this duration monitor instance (for later recovery)
			slcContext.getRecoveryService().updateMonitor(this);
		}

		// This check runs after every start event; doEndStuff ignores any call after the first
		// alert has been sent.
		if (isFinished()) {
		    doEndStuff(event);
		}
	}

	protected void handleSlcEndEvent (EventNotification event) throws SlcException {
	    long eventTime = event.getDateTimeAsLong();
		debug("WorkflowDurationMonitor.handleSlcEndEvent()", event);

		// An end event can arrive before any start event. In that case the startup runs here, but
		// the start time stays null.
		if (getProcStartTime() == null) {
			doStartupStuff(eventTime);
			issueAlert (1,
			    1,
			    eventTime, event);

			// Save this duration monitor instance (for later recovery)
			slcContext.getRecoveryService().updateMonitor(this);
		}

	    Long candidateTime = new Long (eventTime);
		// Cache the largest end time.
		Long currProcTime = getProcEndTime();
		// For example, with a stored end of 4000, a candidate of 4500 replaces it, while a
		// candidate of 3500 is ignored.
		if (currProcTime == null || currProcTime.compareTo(candidateTime) < 0) {
			setProcEndTime(candidateTime);
			
			// Save this duration monitor instance (for later recovery)
			slcContext.getRecoveryService().updateMonitor(this);
		}

		if (isFinished()) {
		    doEndStuff(event);
		}
	}

    /**
     * The method is synchronized and runs only once. The timers are cancelled before the alert so
     * that none of them can fire after the workflow ends.
     */
    private synchronized void doEndStuff (EventNotification event) throws SlcException {
    	if (hasSentEndEvent) {
    		return;
    	}

		cancelMinMaxTimer();
		cancelWindowEndTimer();
		
		if (durationCouldNotBeDetermined) {
			String messageId = getDurationCannotBeCalculatedMessageId();
			// The current time is used because the event may be null on this path.
			issueSlcNotification (messageId, System.currentTimeMillis(), null);
		} else {
			// The alert color depends on the measured duration.
			long timeDelta = getProcEndTime() - getProcStartTime();
			// For example, a start of 1000 and an end of 4000 give a timeDelta of 3000, which
			// getAlertColor turns into a color.
			int alertColor = getAlertColor(timeDelta);
			long eventTime = event.getDateTimeAsLong();
			issueAlert(alertColor, 2, eventTime, event);
		}

		// The flag is set only after the alert succeeds. If the alert throws, a later call will
		// try again.
		hasSentEndEvent = true;
    }

	/**
	 * The flag stays set. If the milestones have not finished yet, a later start or end event
	 * reaches doEndStuff and sends the cannot-calculate message. Passing null is fine here because
	 * that branch never reads the event.
	 */
	public void handleDurationCouldNotBeDetermined () throws SlcException {
		durationCouldNotBeDetermined = true;
		if (isFinished()) {
			doEndStuff(null);
		}
	}

	public Element produceXml () {
	    Element wfElement = new Element("WorkflowDurationMonitor");
	    wfElement.setAttribute("isActivated", Boolean.toString(isActivated()));
	    wfElement.setAttribute("isFinished", Boolean.toString(isFinished()));
	    // A null correlator is written as "not set" so that the attribute is always present.
	    wfElement.setAttribute("correlatorValue", getCorrelatorValue() == null ? "not set" : getCorrelatorValue());

		Iterator milestoneIter = milestoneManager.getMilestoneMonitors().iterator();
		while (milestoneIter.hasNext()) {
			// Each monitor is cast to MilestoneMonitor, so the manager must hold only that type;
			// its identity comes from toString.
			MilestoneMonitor msMonitor = (MilestoneMonitor)milestoneIter.next();
			Element msElement = new Element("milestone");
			msElement.setAttribute("identity", msMonitor.toString());
			wfElement.addContent(msElement);
		}

		Element msgIdsElement = new Element("messageIdsBroadcast");
		// Uses the same encoding that buildRecoveryBean saves.
		CDATA cdata = new CDATA(eventFilter.encodeMessageIdsBroadcast());
		msgIdsElement.addContent(cdata);
		wfElement.addContent(msgIdsElement);
		
		// The superclass XML is nested as the last child element.
		wfElement.addContent(super.produceXml());
		return wfElement;
	}

    /**
     * Always false for workflow duration monitors.
     */
    public boolean isAbsoluteMilestonePossible() {
        return false;
    }

    public WorkflowNotificationBroadcaster getWorkflowNotificationBroadcaster() {
        return notificationBroadcaster;
    }
    
    /**
     * Override to also persist "messageIdsBroadcast".
     */
    public SlcRecoveryBean buildRecoveryBean() throws SlcException {
        SlcRecoveryBean bean = super.buildRecoveryBean();
        
        bean.setMessageIdsBroadcast(eventFilter.encodeMessageIdsBroadcast());
        
        return bean;
    }
}
