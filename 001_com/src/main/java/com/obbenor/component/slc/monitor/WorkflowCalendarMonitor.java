/*
 * Monitors one workflow's service-level run inside a calendar monitoring window, adding milestone
 * tracking and workflow-level start and end alerts to the calendar monitor it extends. Process or
 * step start and end events keep the earliest start time and the latest end time, and each change
 * is saved through the recovery service. The first start event sends a start alert once. The end
 * alert is sent once, and only after the milestone manager reports that monitoring is finished.
 * The parent meta monitor decides whether the workflow is activated, and expiry sends
 * notifications for this monitor and for its milestones. The hasSentStartEvent and hasSentEndEvent
 * flags are shared by the event handlers and rebuilt during recovery, so alerts are not repeated.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.WorkflowNotificationBroadcaster;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.CalendarSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.management.Notification;

import org.jdom2.CDATA;
import org.jdom2.Element;

public class WorkflowCalendarMonitor extends SlcCalendarMonitor implements WorkflowMonitor
{
	private final static Logger logger = Logger.Factory.getLogger( WorkflowCalendarMonitor.class );
	private static final Logger slcLogger = Logger.Factory.getLogger( "SLCService" );
	
    private SlcEventFilter eventFilter;
    private MilestoneManager milestoneManager;
    /**
     * Set once the workflow start alert has been sent, so later start events only adjust the
     * recorded start time.
     */
    private boolean hasSentStartEvent;
    private boolean hasSentEndEvent;
    /**
     * Copied from the workflow when the monitor is built; startMonitoring schedules the extra
     * missing-event timers only when this is true.
     */
    private boolean generateMissingNotifications;
    private WorkflowNotificationBroadcaster notificationBroadcaster;

    public WorkflowCalendarMonitor( SlcContext slcContext,
                                    WorkflowCalendarMetaMonitor parent,
                                    String id,
                                    TimeMonitoringWindow mw,
                                    WorkflowSlc workflow )
   {
        super(slcContext, parent, id, mw, workflow, null);
        
        generateMissingNotifications = workflow.isMissingNotificationGenerated();
        eventFilter = new WorkflowSlcEventFilter( slcContext, this );
        milestoneManager = new MilestoneManager( this );
        notificationBroadcaster = new WorkflowNotificationBroadcaster( this );
        hasSentStartEvent = false;
        hasSentEndEvent = false;
    }
	
    @Override
	public SlcEventFilter getEventFilter()
    {
        return eventFilter;
    }

    @Override
	public void startMonitoring() throws SlcException
    {
        // Start monitoring takes precedence: the end-side timers are scheduled only when the start
        // is not monitored. Both branches skip scheduling if a start event has already been
        // received.
        if( generateMissingNotifications )
        {
            if( isMonitoringStart )
            {
                if ( !isStartEventReceived() )
                {
                    scheduleNsrTimers( "CSLC034E", "CSLC047E" );
                }
            }
            else if( isMonitoringEnd )
            {
                if ( !isStartEventReceived() )
                {
                    scheduleNerTimers( "CSLC027E", "CSLC026E" );
                }
            }
        }

        // The superclass starts first, and the milestones start after it.
        super.startMonitoring();
        
        milestoneManager.startMonitoring();
    }
	
	@Override
	void expire()
	{
	    try
        {
	        // A workflow with neither a start time nor an end time gets message CSLC228E. One that
	        // started but is not finished gets the window-end message id. A finished workflow gets
	        // no notification of its own.
	        if( !hasStartedMonitoring() )
	        {
	            issueSlcNotification( "CSLC228E", 0, null );
	        }
	        else if( hasStartedMonitoring() && !isFinishedMonitoring() )
	        {
	            issueSlcNotification( getMonitoringWindowEndMessageId(), 0, null );
	        }

	        // Active milestones get the window-end message and are expired. Milestones that never
	        // started get the same message as an unstarted workflow. An SlcException stops the
	        // remaining loops, but super.expire still runs because the exception is caught and
	        // logged.
	        Collection activeMS = milestoneManager.getActiveMilestones();

	        for ( Iterator activeMsIter = activeMS.iterator(); activeMsIter.hasNext(); )
	        {
	            SlcMonitor slcMonitor = (SlcMonitor)activeMsIter.next();
	            
	            slcMonitor.issueSlcNotification( getMonitoringWindowEndMessageId(), 0, null );
	            slcMonitor.expire();
	        }

	        Collection notStartedMS = milestoneManager.getNotStartedMilestones();

	        for ( Iterator notStartedMsIter = notStartedMS.iterator(); notStartedMsIter.hasNext(); )
	        {
	            SlcMonitor slcMonitor = (SlcMonitor)notStartedMsIter.next();
	            
	            slcMonitor.issueSlcNotification( "CSLC228E", 0, null );
	            slcMonitor.expire();
	        }
        }
        catch (SlcException ex)
        {
            logger.error( "Unable to issue notification", ex );
        }
        
	    super.expire();
	}

    @Override
	public void deactivate() throws SlcException
    {
        // Only the milestones are deactivated here; the superclass deactivate is not called.
        milestoneManager.deactivateMilestones();
    }

    @Override
    public boolean isActivated()
    {
        // The parent meta monitor owns the activation state. With debug logging on, the parent is
        // asked twice.
        if (slcLogger.isDebug())
            slcLogger.debug( "WorkflowCalendarMonitor.isActivated() returning " + getParentWfMetaMonitor().isActivated(this) );
        
        return getParentWfMetaMonitor().isActivated(this);
    }
    
    @Override
	public String getActivityType()
    {
        return "WF";
    }
    
    @Override
	public synchronized void handleEvent(EventNotification event)
        throws SlcException
    {
        super.handleEvent(event);
    }
    
    @Override
	public void handleFirstEvent(EventNotification event)
        throws SlcException
    {
        if (slcLogger.isDebug())
            slcLogger.debug( "WorkflowCalendarMonitor.handleFirstEvent() " + event.toXml() );
        
        // Activation happens only if the parent does not already treat this workflow as active.
        // Milestones start from the event's own time, the monitor is persisted, and only then does
        // the parent activate it.
        if( !isActivated() )
        {
            if (slcLogger.isDebug())
                slcLogger.debug( "WorkflowCalendarMonitor.handleFirstEvent() about to activate the workflow" );

            long eventTime = event.getDateTimeAsLong();
            milestoneManager.startMonitoring( eventTime );

            slcContext.getRecoveryService().persistMonitor(this);
            getParentWfMetaMonitor().activateWorkflow(this);
            super.handleFirstEvent(event);
        }
        else
        {
            if (slcLogger.isDebug())
                slcLogger.debug( "WorkflowCalendarMonitor.handleFirstEvent() had nothing to do because isActivated was true" );
        }
    }

    @Override
    public void handleRecoveryFirstPseudoEvent() throws SlcException
    {
        // After a restart the sent flags are rebuilt from the events already received, so the
        // start and end alerts are not issued a second time.
        if( isStartEventReceived() )
        {
            hasSentStartEvent = true;
        }
        
        if( isEndEventReceived() )
        {
            hasSentEndEvent = true;
        }
       
        WorkflowCalendarMetaMonitor wfcMM = (WorkflowCalendarMetaMonitor)getParentWfMetaMonitor();
        wfcMM.activateWorkflow(this);
        super.handleRecoveryFirstPseudoEvent();
    }
    
    @Override
    protected void startEndTimers() throws SlcException
    {
        // Called the first time a start event arrives. It arms the end timers only when the end is
        // monitored.
        if( isMonitoringEnd )
        {
            scheduleNerTimers( "CSLC038E", "CSLC048E" );
        }
    }
	
    @Override
	public boolean atConcurrenceCount()
    {
        return getParentWfMetaMonitor().atConcurrenceCount();
    }

    @Override
	public void setProcIdMonitorKey(String procIdMonitorKey)
    {
        // Workflow monitors reject this key outright, every time it is set.
        throw new RuntimeException("WF Monitors do no opertate with procIdMonitorKey");
    }
    
    public WorkflowMetaMonitor getParentWfMetaMonitor()
    {
        return (WorkflowMetaMonitor) parent;
    }

    @Override
	public void addMsMonitor( SlcMonitor msMonitor )
    {
        milestoneManager.addMsMonitor( msMonitor );
    }
    
    @Override
    public List getMilestoneMonitors()
    {
    	return new ArrayList(milestoneManager.getMilestoneMonitors());
    }

    @Override
    public MilestoneManager getMilestoneManager()
    {
        return milestoneManager;
    }

    @Override
	public boolean isFinished()
    {
        // Finished is decided entirely by the milestone manager, and isFinishedMonitoring
        // delegates here.
        return milestoneManager.isFinishedMonitoring();
    }
    
    @Override
	public boolean isFinishedMonitoring()
    {
        return isFinished();
    }

    @Override
    public boolean hasStartedMonitoring()
        throws SlcException
    {
        // Either recorded time counts as a start, so a workflow that has only seen an end event is
        // treated as started.
        return (getProcStartTime() != null || getProcEndTime() != null);
    }

    @Override
	public boolean handleMilestoneEvent( Notification notification )
    {
        // Only an SlcException from the filter gives false. A notification that is not an
        // EventNotification fails the cast, and that exception propagates.
        try
        {
            EventNotification eventNotif = (EventNotification)notification;
            eventFilter.filter( eventNotif );
            return true;
        }
        catch( SlcException ex )
        {
            logger.error( "Unable to handle milestone event", ex );
        }
        
        return false;
    }

    /**
     * Process events and step events go through the same start and end handlers.
     */
    @Override
    protected void handleProcessStartEvent(EventNotification event)
        throws SlcException
    {
        handleSlcStartEvent(event);
    }
    
    @Override
    protected void handleProcessEndEvent(EventNotification event)
        throws SlcException
    {
        handleSlcEndEvent(event);
    }
    
    @Override
    protected void handleProcessStepStartEvent(EventNotification event)
        throws SlcException
    {
        handleSlcStartEvent(event);
    }
    
    @Override
    protected void handleProcessStepEndEvent(EventNotification event)
        throws SlcException
    {
        handleSlcEndEvent(event);
    }
    
    @Override
    protected void handleSlcStartEvent(EventNotification event)
        throws SlcException
    {
        // The earliest start is kept. With a current value of 1000, a candidate of 900 gives
        // compareTo > 0, so 900 is stored and persisted; a candidate of 1100 leaves 1000 in place.
        Long candidateTime = new Long( event.getDateTimeAsLong() );
        Long currProcTime = getProcStartTime();

        if( currProcTime == null || currProcTime.compareTo( candidateTime ) > 0 )
        {
            setProcStartTime( candidateTime );
            slcContext.getRecoveryService().updateMonitor(this);
        }

        // Startup timers are cancelled on every start event, even when the recorded time does not
        // change.
        cancelStartupTimers();
        cancelAlreadyRunningTimer();
        
        // The end timers and the start alert happen once per monitor, on the first start event.
        if( !hasSentStartEvent )
        {
            startEndTimers();
            sendWorkflowStartEvent(event);
            hasSentStartEvent = true;
        }
    }
    
    @Override
    protected void handleSlcEndEvent(EventNotification event)
        throws SlcException
    {
        Long candidateTime = new Long( event.getDateTimeAsLong() );
        Long currProcTime = getProcEndTime();
        
        // The latest end is kept. With a current value of 5000, a candidate of 6000 gives
        // compareTo < 0 and is stored; 4000 is ignored.
        if( currProcTime == null || currProcTime.compareTo( candidateTime ) < 0 )
        {
            setProcEndTime( candidateTime );
            slcContext.getRecoveryService().updateMonitor(this);
        }

        doEndStuffIfAppropriate( event );
    }
    
    private void doEndStuffIfAppropriate(EventNotification event)
        throws SlcException
    {
        // The end alert waits until every milestone reports finished, so an end event that arrives
        // before then only records its time.
        if( isFinished() && !hasSentEndEvent )
        {
            cancelRangeEndTimers();
            cancelWindowEndTimer();
            sendWorkflowEndEvent(event);
            hasSentEndEvent = true;
        }
    }
    
    private void sendWorkflowStartEvent(EventNotification event)
        throws SlcException
    {
        long eventTime = event.getDateTimeAsLong();
        
        // The alert color is computed from the NSR start and end bounds against the event time.
        // When the start is not monitored, the fixed color 1 is used. The second argument is 1 for
        // the start alert and 2 for the end alert.
        if( isMonitoringStart )
        {
            TimeMonitoringWindow monitoringWindow = (TimeMonitoringWindow)getMonitoringWindow();
            int alertColor = getAlertColor( monitoringWindow.getNsrS(), monitoringWindow.getNsrE(), eventTime );
            issueAlert( alertColor, 1, eventTime, event );
        }
        else
        {
            issueAlert( 1, 1, eventTime, event );
        }
    }

    private void sendWorkflowEndEvent( EventNotification event )
        throws SlcException
    {
        // The event is null when this is reached from handleDurationCouldNotBeDetermined, so the
        // current clock time is used instead.
        long eventTime = event != null ? event.getDateTimeAsLong() : System.currentTimeMillis();

        if( isMonitoringEnd )
        {
            TimeMonitoringWindow monitoringWindow = (TimeMonitoringWindow)getMonitoringWindow();
            int alertColor = getAlertColor( monitoringWindow.getNerS(), monitoringWindow.getNerE(), eventTime );
            issueAlert( alertColor, 2, eventTime, event );
        }
        else
        {
            issueAlert( 1, 2, eventTime, event );
        }
    }

    @Override
    public void handleDurationCouldNotBeDetermined()
        throws SlcException
    {
        // Sends the end event if the workflow is finished and it was not sent yet.
        doEndStuffIfAppropriate( null );
    }
    
    @Override
	public org.jdom2.Element produceXml()
    {
        Element wfElement = new Element( "WorkflowCalendarMonitor" );	

        // Each call recomputes the attributes, which includes asking the parent meta monitor for
        // the activation state.
        wfElement.setAttribute( "isActivated", Boolean.toString( isActivated() ) );
        wfElement.setAttribute( "isFinished", Boolean.toString( isFinished() ) );
        WorkflowSlcGroup group = (WorkflowSlcGroup)((WorkflowSlc)slc).getGroup();
        wfElement.setAttribute( "relativeMilestones", Boolean.toString( group.isRelativeMilestoneSchedules() ) );
        wfElement.setAttribute( "correlatorValue", 
                getCorrelatorValue() == null ?
                "not set" : getCorrelatorValue() );

        Element msgIdsElement = new Element( "messageIdsBroadcast" );
        // The broadcast message ids use the same encoding that buildRecoveryBean stores, wrapped
        // in CDATA.
        CDATA cdata = new CDATA( eventFilter.encodeMessageIdsBroadcast() );
        msgIdsElement.addContent( cdata );
        wfElement.addContent( msgIdsElement );
        
        // This iterates the manager's collection directly, unlike getMilestoneMonitors, which
        // returns a copy.
        for( Iterator milestoneIter = milestoneManager.getMilestoneMonitors().iterator(); milestoneIter.hasNext(); )
        {
            MilestoneMonitor msMonitor = (MilestoneMonitor)milestoneIter.next();
            Element msElement = new Element( "milestone" );
            msElement.setAttribute( "identity", msMonitor.toString() );
            wfElement.addContent( msElement );
        }
        
        // The superclass XML is nested as the last child element.
        wfElement.addContent( super.produceXml() );

        return wfElement;
    }
    
    @Override
	public boolean isAbsoluteMilestonePossible()
	{
		CalendarSchedule schedule = (CalendarSchedule)super.slc.getSchedule();
		// An absolute milestone is possible only when the calendar schedule defines an NSR. A
		// schedule that is not a CalendarSchedule fails the cast.
		return schedule.getNsr() != null;
	}

    @Override
	public WorkflowNotificationBroadcaster getWorkflowNotificationBroadcaster()
	{
		return notificationBroadcaster;
	}
    
    @Override
	public SlcRecoveryBean buildRecoveryBean() throws SlcException
    {
        SlcRecoveryBean bean = super.buildRecoveryBean();
        // The broadcast message ids are added to the superclass bean, so they come back after
        // recovery.
        bean.setMessageIdsBroadcast( eventFilter.encodeMessageIdsBroadcast() );
        return bean;
    }
}
