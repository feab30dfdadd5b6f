/*
 * Tracks one monitored process against a calendar time window: its start and end events become
 * colored alerts, and timers raise alerts when an expected event does not arrive in time.
 * setMonitoringWindow decides, from which range bounds are present, whether the start, the end or
 * both are checked. The event handlers then record start and end times, persist the monitor
 * through the recovery service and issue alerts colored by getAlertColor. A start event cancels
 * the start-side timers and arms the end-range and window-end timers, and an end event cancels
 * those again. The range timer fields are nulled on cancel, so the schedule methods' null checks
 * can tell whether a timer is pending, and expire cancels everything before removing the recovery
 * record.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.CalendarSchedule;

import java.util.Collection;
import java.util.Date;
import java.util.TimerTask;

import org.jdom2.Element;

/**
 * Base class for all calendar based monitors.
 */
public abstract class SlcCalendarMonitor
    extends SlcMonitor
    implements TimeMonitor, SlcRecoverable
{
    /**
     * Used only in expire, to report a failed recovery record delete; all trace output goes to
     * slcLogger below.
     */
    private static final Logger logger = Logger.Factory.getLogger(SlcCalendarMonitor.class);
    /**
     * Shared logger named by service rather than by class; every debug trace here is guarded by
     * isDebug, so the message strings are built only when debug is enabled.
     */
    private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
    
    /**
     * Never null once a constructor returns, since setMonitoringWindow rejects null; the range
     * bounds read from it drive every timer and alert decision in this class.
     */
    protected TimeMonitoringWindow monitoringWindow;
    /**
     * Derived in setMonitoringWindow; gates the already-running timer in handleFirstEvent and the
     * start alert in handleSlcStartEvent.
     */
    protected boolean isMonitoringStart;
    /**
     * Derived in setMonitoringWindow; gates the end alert and whether startEndTimers schedules
     * anything at all.
     */
    protected boolean isMonitoringEnd;
    
    /**
     * Created at most once while null in handleFirstEvent, and reset to null by
     * cancelAlreadyRunningTimer so that a later first event could arm it again.
     */
    protected TimerTask alreadyRunningTimer;

    // No Start Range / No End Range / Has Not Even Started timers.
    private TimerTask nsrsTimer;
    private TimerTask nsreTimer;
    private TimerTask nersTimer;
    private TimerTask nereTimer;
    /**
     * The has-not-even-started pair reuses the NerS and NerE bounds, but without the monitor start
     * shift that the range timers apply.
     */
    private TimerTask nessTimer;
    private TimerTask neseTimer;
    
    /**
     * Main ctor with all required parameters. 
     * @param slcContext
     * @param parent
     * @param id
     * @param monitoringWindow
     * @param slc
     * @param eventMatcher
     */
    protected SlcCalendarMonitor(SlcContext slcContext, 
                                 MetaMonitor parent,
                                 String id,
                                 TimeMonitoringWindow monitoringWindow,
                                 SLC slc,
                                 EventMatcher eventMatcher)
    {
        super(slcContext, parent, id, slc, eventMatcher);
        // Both constructors run the same two steps after super: validate and store the window,
        // then fill the firing tables; a null window throws here, so no instance exists without
        // one.
        setMonitoringWindow(monitoringWindow);
        initFiringInfo();
    }
    
    /**
     * Ctor for monitors which have no SLC specific parent.
     * @param slcContext
     * @param parent
     * @param id
     * @param monitoringWindow
     * @param baseSlc
     * @param eventMatcher
     */
    protected SlcCalendarMonitor(SlcContext slcContext, 
                                 MetaMonitor parent,
                                 String id,
                                 TimeMonitoringWindow monitoringWindow,
                                 BaseSLC baseSlc,
                                 EventMatcher eventMatcher)
    {
        // Same sequence as the SLC constructor; only the BaseSLC passed to the superclass differs.
        super(slcContext, parent, id, baseSlc, eventMatcher);
        setMonitoringWindow(monitoringWindow);
        initFiringInfo();
    }
    
	protected void setMonitoringWindow(TimeMonitoringWindow monitoringWindow)
    {
        // Refusing null here is what lets the rest of the class dereference monitoringWindow
        // without further checks.
        if (monitoringWindow == null)
            throw new RuntimeException("TimeMonitoringWindow can not be null");
        this.monitoringWindow = monitoringWindow;
        // Start monitoring is on when either start range bound is set, and end monitoring when
        // both end range bounds are set.
        isMonitoringStart = monitoringWindow.getNsrS() != null ||
            				monitoringWindow.getNsrE() != null;
		// For example, NerS set with NerE null leaves end monitoring off, whereas NsrS alone turns
		// start monitoring on.
		isMonitoringEnd   = monitoringWindow.getNerS() != null &&
							monitoringWindow.getNerE() != null;

        //for debug only
        if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.setMonitoringWindow() invoked "+getDescription());
			slcLogger.debug("  monitoringWindow.nsrS="+monitoringWindow.nsrS);
			slcLogger.debug("  monitoringWindow.nsrE="+monitoringWindow.nsrE);
			slcLogger.debug("  monitoringWindow.nerS="+monitoringWindow.nerS);
			slcLogger.debug("  monitoringWindow.nerE="+monitoringWindow.nerE);
			slcLogger.debug("  monitoringWindow.startPaddingInMillis="+monitoringWindow.startPaddingInMillis);
			slcLogger.debug("  monitoringWindow.endPaddingInMillis="+monitoringWindow.endPaddingInMillis);
			slcLogger.debug("  monitoringWindow.getWindowStart="+monitoringWindow.getWindowStart());
			slcLogger.debug("  monitoringWindow.getWindowEnd="+monitoringWindow.getWindowEnd());
			slcLogger.debug("  monitoringWindow.monitorStart="+monitoringWindow.monitorStart);
        }//if
    }//setMonitoringWindow


    /**
     * Initialize firing info array. Called from ctor.
     */
    private void initFiringInfo()
    {
        // The first FiringInfo argument equals the slot index it is stored in, so the entries stay
        // in 0..2 order; the arrays themselves are inherited from the superclass.
        FiringInfo fi;

        // Start Firing Info
        fi = new FiringInfo(0, 3, "CSLC035E");
        startFiringInfo[0] = fi;
        fi = new FiringInfo(1, 2, "CSLC033I");
        startFiringInfo[1] = fi;
        fi = new FiringInfo(2, 1, "CSLC032E");
        startFiringInfo[2] = fi;

        // End Firing Info
        fi = new FiringInfo(0, 6, "CSLC039E");
        endFiringInfo[0] = fi;
        fi = new FiringInfo(1, 5, "CSLC037I");
        endFiringInfo[1] = fi;
        fi = new FiringInfo(2, 4, "CSLC036E");
        endFiringInfo[2] = fi;

        // Suspend Firing Info
        fi = new FiringInfo(0, 10, "CSLC046E");
        // Only slot 0 of the suspend table is filled here.
        suspendFiringInfo[0] = fi;
    }
    
    protected void resetMonitoringWindow(TimeMonitoringWindow monitoringWindow)
    {
    	// The monitor is removed from its home collection before the window is replaced and added
    	// back afterwards, so the collection holds it only once the new window is in place.
    	Collection home = getHome();
		if (home == null)
		  throw new RuntimeException("Monitors Home is Null");
		// If the monitor was not present, this throws before the window is touched, leaving the
		// old window in place.
		if (! home.remove(this))//remove this monitor from the set.
		{
		    throw new RuntimeException("Module anonymous collection did not contain the " +
		                               "given monitor");
		}//if
		// A null window throws here after the removal, so the monitor is then not added back.
		setMonitoringWindow(monitoringWindow);
		home.add(this);
    }//resetMonitoringWindow
    
    @Override
    public MonitoringWindow getMonitoringWindow()
    {
        return monitoringWindow;
    }//getMonitoringWindow

    // ---- Overridden Superclass Methods.

    @Override
    protected void handleProcessStatusEvent(EventNotification e)
        throws SlcException
    {
        // Only the first status event sets the start time and later ones leave it alone, although
        // the first SLC start event overwrites a time set here.
        if ( getProcStartTime() == null )  //check to see if startTime has been set
        {
           Long startTime = new Long(e.getDateTimeAsLong());

           setProcStartTime(startTime);  //set the start time
        }//if
    }//handleProcessStatusEvent
    
    /**
	 * Special handling for recovery: the startup timers are cancelled and, if the
	 *  start event was received but not the end event, the end timers are started.
	 * @see com.obbenor.component.slc.monitor.SlcMonitor#handleRecoveryFirstPseudoEvent()
	 */
    @Override
    public void handleRecoveryFirstPseudoEvent()
    	throws SlcException
    {
        // Order matters on recovery: pending start-side timers are dropped first, end timers are
        // re-armed only for a run that started but has not ended, and only then does the
        // superclass handle the event.
        cancelStartupTimers();
		if ( isStartEventReceived() && ! isEndEventReceived() )
		    startEndTimers();
    	super.handleRecoveryFirstPseudoEvent();
    }//handleRecoveryFirstPseudoEvent
    
    /** @see com.obbenor.component.slc.monitor.SlcMonitor#handleFirstEvent(com.obbenor.component.common.EventNotification) */
    @Override
    void handleFirstEvent(EventNotification notif)
    throws SlcException
    {
        validateMonitoringWindow();
        
        // If we're monitoring the start, schedule the 'already running' timer unless the
        // first event is of type 3 or a proc status event from a queue other than EXEC.
        if (isMonitoringStart)
        {
			int eventType = notif.getEventType();
			// Example: type 9 from queue EXEC arms the timer, type 9 from any other queue or type
			// 3 does not, and every other type does.
			if ((eventType != 3)
				&&
			    ((eventType != 9) ||
			     ((eventType == 9) &&
			      (getProcessQueue(notif).equalsIgnoreCase("EXEC")))))
            {
                // The null guard keeps repeated first events from stacking several already-running
                // timers.
                if (alreadyRunningTimer == null)
                {
                    if(slcLogger.isDebug())
                    {
                        slcLogger.debug("Scheduling already running timer: " + getProcIdMonitorKey());
                    }//if
		    		// The timer carries the window start as its expiry time but is scheduled with
		    		// the long 60000L rather than a fire date; when it runs it also cancels the
		    		// startup timers.
		    		alreadyRunningTimer = new NoEventTimerWithNsrShutdown(
						monitoringWindow.getWindowStart(), "CSLC031E");
		    		slcContext.getScheduler().schedule(alreadyRunningTimer, 
		                                               60000L);
		    	}//if
            }//if
        }//if
        
        super.handleFirstEvent(notif);
    }//handleFirstEvent
    
    /**
     * Set by the first SLC start event and never cleared in this class, so later start events skip
     * recording the time, the recovery update and the start alert.
     */
    boolean procStartSeen = false;
    @Override
    protected void handleSlcStartEvent(EventNotification event) throws SlcException
    {
        validateMonitoringWindow();
        long eventTime = event.getDateTimeAsLong();

        // Every start event, not just the first, drops the start-side and already-running timers,
        // since the awaited start has now arrived.
        cancelStartupTimers();
        cancelAlreadyRunningTimer();
        
        if (! procStartSeen)
        {
            procStartSeen = true;
            setProcStartTime(new Long(eventTime));
			// The recovery record is updated right after the start time is set, so the persisted
			// state includes it.
			slcContext.getRecoveryService().updateMonitor(this);
            
			if (isMonitoringStart)
			{
				int alertColor = getStartAlertColor(monitoringWindow.getNsrS(), monitoringWindow.getNsrE(), eventTime);
				// In this class, start alerts pass 1 as the second argument and end alerts pass 2.
				issueAlert(alertColor, 1, eventTime, event);
			}//if
        }//if
        
		// End timers are armed only while no end time is recorded; scheduleNerTimers cancels any
		// existing pair first, so a repeated start event reschedules them rather than duplicating
		// them.
		if (getProcEndTime() == null)
		    startEndTimers();

		super.handleSlcStartEvent(event);
    }//handleSlcStartEvent

    @Override
    protected void handleSlcEndEvent(EventNotification event) throws SlcException
    {
        validateMonitoringWindow();
        long eventTime = event.getDateTimeAsLong();

        // Only the first end event records the time, persists the monitor and raises the end
        // alert; later ones only repeat the timer cancellation below.
        if (getProcEndTime() == null)
        {
            setProcEndTime(new Long(eventTime));
			slcContext.getRecoveryService().updateMonitor(this);

            if (isMonitoringEnd)
			{
				// Both NerS and NerE are set here, since isMonitoringEnd requires both.
				int alertColor = getAlertColor(monitoringWindow.getNerS(), monitoringWindow.getNerE(), eventTime);
				issueAlert(alertColor, 2, eventTime, event);
			}//if
        }//if
        // Runs for every end event: once the end has arrived, the end-range and window-end timers
        // have nothing left to wait for.
        cancelRangeEndTimers();
		cancelWindowEndTimer();

        super.handleSlcEndEvent(event);
    }//handleSlcEndEvent


    // ---- Internal Implementation Methods -----------------------------------------------------

    /**
	 * Called when the START event occurs.
	 * @param rangeStart
	 * @param rangeEnd
	 * @param eventTime
	 * @return int
	 */
	protected int getStartAlertColor(Date rangeStart, Date rangeEnd, long eventTime)
	{
		// With no NsrS bound, the start counts as in range (1) without looking at the event time
		// or at NsrE.
		if (rangeStart == null)
			return 1;

		int alertColor = getAlertColor(rangeStart, rangeEnd, eventTime);
		return alertColor;
	}//getStartAlertColor

    /**
     * Called when a START or END event is received.
     * @param rangeStart
     * @param rangeEnd
     * @param eventTime
     * @return int
     */
    protected int getAlertColor(Date rangeStart, Date rangeEnd, long eventTime)
    {
        if(slcLogger.isDebug())
        {
		    StringBuffer sb = new StringBuffer("Checking alert color...");
		    sb.append("\n").append("RangeStart: " + rangeStart);
		    sb.append(", ").append("RangeEnd: " + rangeEnd);
		    sb.append("\n").append("EventTime: " + new Date(eventTime));
		    slcLogger.debug(sb.toString());
        }//if
    
    	int alertColor;
    	// Checks run end-first with inclusive bounds. Example with a range of 10:00 to 10:30: an
    	// event at 10:45 gives 0, one at 09:50 gives 2, and one at exactly 10:00 or 10:30 gives 1.
    	// For an inverted range, an event past both bounds gets 0 because the end check wins.
    	if (eventTime > rangeEnd.getTime())
    	{
    		alertColor = 0;
    	}//if
        else if (eventTime < rangeStart.getTime())
        {
	        alertColor = 2;
        }//elseif
        else
        {
            alertColor = 1;
        }//else

		return alertColor;
    }//getAlertColor
    
    @Override
    protected String getMonitoringWindowEndMessageId() { return "CSLC040E"; }
    
    @Override
    public boolean isEventWithinWindow(EventNotification event)
    {
        long eventTime = event.getDateTimeAsLong();
        
        Date monitorStart = getMonitorStart();
        Date windowStart = monitoringWindow.getWindowStart();
        Date windowEnd = monitoringWindow.getWindowEnd();
        
        if (slcLogger.isDebug())
        {
            slcLogger.debug("SlcCalendarMonitor.isEventWithinWindow()");
	        slcLogger.debug("  eventTime = " + new Date(eventTime));
            slcLogger.debug("  monitorStart = " + monitorStart);
            slcLogger.debug("  windowStart = " + windowStart);        
            slcLogger.debug("  windowEnd = " + windowEnd);        
        }
        

        // In this class getMonitorStart always returns null, so this branch accepts every event
        // unless a subclass overrides getMonitorStart.
        if (getMonitorStart() == null)
        {
            return true;
        }//if
        // Accept only events inside the monitoring window.
        if (eventTime >= monitoringWindow.getWindowStart().getTime() 
            && eventTime <= monitoringWindow.getWindowEnd().getTime())
        {
            // Both window bounds are inclusive, so an event stamped exactly at the window start or
            // end is accepted.
            return true;
        }
        else
        {
            if (slcLogger.isDebug())
            {
                slcLogger.debug("Event with a time-stamp outside the 'best' monitoring window received: " 
                                  + getAnonymousMonitorKey()
                                  + ", Event time: " + new Date(eventTime)  
                                  + ", Window start: " + monitoringWindow.getWindowStart()
                                  + ", Window end: " + monitoringWindow.getWindowEnd());
            }//if
            return false;
        }
    }//isEventWithinWindow

    private void validateMonitoringWindow()
    {
        // setMonitoringWindow already rejects null; because the field is protected, this check
        // still guards the event handlers against a subclass assigning it directly.
        if (monitoringWindow == null)
            throw new RuntimeException("CalendarMonitor's TimeMonitoringWindow has not been set");
    }//validateMonitoringWindow


    /**
	 * Schedule the expiry timer when the monitor is started.
	 * @see com.obbenor.component.slc.monitor.SlcMonitor#startMonitoring()
	 */
    @Override
    public void startMonitoring()
		throws SlcException
    {
	    // Note: Start and End Range timers will be scheduled by event handlers (if appropriate).
		scheduleExpiryTimer();
    }//startMonitoring

	/**
	 *  Subclasses can override the startEndTimers() if they need to do extra setup before hand.
	 *  Schedules the end range and window end timers when the end is monitored.
	 * @throws SlcException
	 */
	protected void startEndTimers()
		throws SlcException
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.startEndTimers() entered"
				+" with isMonitoringEnd="+isMonitoringEnd+" for "+getDescription());
		}//if
		// With end monitoring off, nothing is scheduled, and that includes the window-end timer.
		if (isMonitoringEnd)
		{
			// Following the parameter order, the first id goes to the range end timer and the
			// second to the range start timer.
			scheduleNerTimers("CSLC038E", 
		                      "CSLC048E");
			scheduleWindowEndTimer("CSLC040E");
		}//if
	}//startEndTimers

	// ---- Timer Related Methods.
	
	protected void scheduleNsrTimers(String rangeEndMessageId, String rangeStartMessageId)
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.scheduleNsrTimers() entered for "+getDescription());
		}//if
		
		// Unlike scheduleNerTimers, a pending timer of either kind makes this a no-op rather than
		// being cancelled and replaced.
		if ( nsrsTimer != null || nsreTimer != null )
		{
			if (slcLogger.isDebug())
			{
				slcLogger.debug("SlcCalendarMonitor.scheduleNsrTimers() not doing so because they're set, "
							+ "pastNsreMessageId="+rangeEndMessageId
							+", pastNsrsMessageId="+rangeStartMessageId);
			}//if
		}//if
		else
		{
			long rangeStartTime;
			
			if (monitoringWindow.getNsrS() != null)
			{
				// Example of the shift: window start 08:00, NsrS 09:00 and monitor start 08:15
				// give a fire time of 08:15 + (09:00 - 08:00) = 09:15. The monitor start is read
				// from the window, not from this class's getMonitorStart.
				if (monitoringWindow.getMonitorStart() != null)
                {
					// Shift the range by the monitor start's offset from the window start.
					rangeStartTime = monitoringWindow.getMonitorStart().getTime()
					                    + monitoringWindow.getNsrS().getTime()
					                    - monitoringWindow.getWindowStart().getTime();
                }
                else
                {
                    rangeStartTime = monitoringWindow.getNsrS().getTime();
                }

                Date rangeStartDate = new Date(rangeStartTime);
				// adjustTimerDate may return null, in which case no timer is created and the field
				// stays null, so a later call may try again.
				rangeStartDate = adjustTimerDate(rangeStartDate, 500L);
				if (rangeStartDate != null)
				{
					if (slcLogger.isDebug())
					{
						slcLogger.debug("Scheduling process start (Range Start) timer at: "
									+ rangeStartDate + " for: " + this.getAnonymousMonitorKey() + getDescription());
					}//if
					// The timer gets the unshifted NsrS as its expiry time while being scheduled
					// at the shifted date.
					nsrsTimer = new NoEventTimer(monitoringWindow.getNsrS(),rangeStartMessageId);
					slcContext.getScheduler().schedule(nsrsTimer, rangeStartDate);
				}//if
			}//if
			
			long rangeEndTime;
			
			// Same shift as for the range start; NsrE must be set here, since it is read without a
			// null check, while NsrS above was optional.
			if (monitoringWindow.getMonitorStart() != null)
            {
				// Shift the range by the monitor start's offset from the window start.
				rangeEndTime = monitoringWindow.getMonitorStart().getTime()
				                    + monitoringWindow.getNsrE().getTime() 
				                    - monitoringWindow.getWindowStart().getTime();
            }
            else
            {
                rangeEndTime = monitoringWindow.getNsrE().getTime();
            }

            Date rangeEndDate = new Date(rangeEndTime);
			rangeEndDate = adjustTimerDate(rangeEndDate, 500L);
			if (rangeEndDate != null)
			{
				if (slcLogger.isDebug())
				{
					slcLogger.debug("Scheduling process start timer at: "
										+ rangeEndDate + " for: " + this.getAnonymousMonitorKey() + getDescription());
				}//if
				nsreTimer = new NoEventTimer(monitoringWindow.getNsrE(), rangeEndMessageId);
				slcContext.getScheduler().schedule(nsreTimer, rangeEndDate);
			}//if
		}//else
	}//scheduleNsrTimers
	
	protected void scheduleNerTimers(String rangeEndMessageId, String rangeStartMessageId)
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.scheduleNerTimers() entered for "+getDescription());

			slcLogger.debug("  nersTimer = "+nersTimer);
			slcLogger.debug("  nereTimer = "+nereTimer);
			slcLogger.debug("  pastNersMessageId = "+rangeStartMessageId);
			slcLogger.debug("  pastNereMessageId = "+rangeEndMessageId);
		}//if
		
		// Existing end-range timers are cancelled and replaced, so repeated calls, such as from
		// repeated start events, leave a single pair.
		if (nersTimer != null || nereTimer != null)
		{
			if (slcLogger.isDebug())
			{
                slcLogger.debug("Has-not-even-started timer already scheduled, so they must be cancelled first: " +
                        getAnonymousMonitorKey());
			}//if
			cancelRangeEndTimers();
		}//if
		
		long rangeStartTime;
        // Both NerS and NerE are dereferenced, so both must be set, which isMonitoringEnd
        // also requires. The same monitor start offset shift used for the start range
        // timers applies here.
        if (monitoringWindow.getMonitorStart() != null)
        {
			rangeStartTime = monitoringWindow.getMonitorStart().getTime()
			                   + monitoringWindow.getNerS().getTime()
							   - monitoringWindow.getWindowStart().getTime();
        }
        else
        {
            rangeStartTime = monitoringWindow.getNerS().getTime();
        }

        Date rangeStartDate = new Date(rangeStartTime);
		// A null from adjustTimerDate skips only this timer; the range end timer below is still
		// attempted on its own.
		rangeStartDate = adjustTimerDate(rangeStartDate, 500L);
		if (rangeStartDate != null)
		{
			if (slcLogger.isDebug())
			{
				slcLogger.debug("Scheduling NERs timer to fire at: " + rangeStartDate + " for: " + 
				                    this.getAnonymousMonitorKey() + getDescription());
			}//if
			// Expiry time is the raw NerS, while the fire date is the shifted one.
			nersTimer = new NoEventTimer(monitoringWindow.getNerS(), rangeStartMessageId);
			slcContext.getScheduler().schedule(nersTimer, rangeStartDate);
		}//if
		
		long rangeEndTime;
        if (monitoringWindow.getMonitorStart() != null)
        {
			rangeEndTime = monitoringWindow.getMonitorStart().getTime() 
							+ monitoringWindow.getNerE().getTime()
						   - monitoringWindow.getWindowStart().getTime();
        }
        else
        {
            rangeEndTime = monitoringWindow.getNerE().getTime();
        }

        Date rangeEndDate = new Date(rangeEndTime);
		rangeEndDate = adjustTimerDate(rangeEndDate, 500L);
		if (rangeEndDate != null)
		{
			if (slcLogger.isDebug())
			{
				slcLogger.debug("Scheduling NERe timer to fire for " + rangeEndDate + " for: " + 
				                    this.getAnonymousMonitorKey() + getDescription());
			}//if
			nereTimer = new NoEventTimer(monitoringWindow.getNerE(), rangeEndMessageId);
			slcContext.getScheduler().schedule(nereTimer, rangeEndDate);
		}//if
	}//scheduleNerTimers
	
	protected void scheduleHasNotEvenStartedTimer(String rangeEndMessageId, String rangeStartMessageId)
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.scheduleHasNotEvenStartedTimer() entered for "
				+getDescription());
			slcLogger.debug("  nessTimer = "+nessTimer);
			slcLogger.debug("  neseTimer = "+neseTimer);
		}//if
		
		// Scheduling is skipped, not replaced, when either has-not-even-started timer is pending.
		if (nessTimer != null || neseTimer != null)
		{
			if (slcLogger.isDebug())
			{
				slcLogger.debug("  NOT SCHEDULING THE HAS NOT EVENT STARTED TIMERS BECAUSE THEY'RE SET.....");
			}//if
		}//if
		else
		{
			Date rangeStartTimerDate;
			// These fire at the raw NerS and NerE instants with no monitor start shift, and both
			// bounds must be set.
			rangeStartTimerDate = new Date(monitoringWindow.getNerS().getTime());
			rangeStartTimerDate = adjustTimerDate(rangeStartTimerDate,
				500L);
				
			if (rangeStartTimerDate != null)
			{
				if (slcLogger.isDebug())
				{
					slcLogger.debug("  Scheduling process has-not-even-started (Range Start) timer at: "
						+ rangeStartTimerDate + " for: " + this.getAnonymousMonitorKey() + getDescription());
				}//if
				nessTimer = new NoEventTimer(monitoringWindow.getNerS(),rangeStartMessageId);
				slcContext.getScheduler().schedule(nessTimer, rangeStartTimerDate);
			}//if
			
			Date rangeEndTimerDate;
			rangeEndTimerDate = new Date(monitoringWindow.getNerE().getTime());
			rangeEndTimerDate = adjustTimerDate(rangeEndTimerDate,
				500L);
			if (rangeEndTimerDate != null)
			{
				if (slcLogger.isDebug())
				{
					slcLogger.debug("  Scheduling process has-not-even-started timer at: "
								+ rangeEndTimerDate + " for: " + this.getAnonymousMonitorKey() + getDescription());
				}//if

				neseTimer = new NoEventTimer(monitoringWindow.getNerE(), rangeEndMessageId);
				slcContext.getScheduler().schedule(neseTimer, rangeEndTimerDate);
			}//if
		}//else
	}//scheduleHasNotEvenStartedTimer
	
	@Override
	protected void cancelTimers()
	{
		// Covers every timer kind this class holds plus the superclass's window-end and expiry
		// timers; the four cancel methods shown here do nothing for a null field, so calling this
		// twice does no harm.
		cancelRangeStartTimers();
		cancelRangeEndTimers();
		cancelHasNotEvenStartedTimer();
		cancelWindowEndTimer();
		cancelAlreadyRunningTimer();
		cancelExpiryTimer();
	}//cancelTimers
	
	@Override
	public void cancelRangeStartTimers()
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.cancelRangeStartTimers() entered for "
				+getDescription());
			slcLogger.debug("  nsreTimer="+nsreTimer);
		}//if
		if (nsreTimer != null )
		{
			if (slcLogger.isDebug())
			{
				slcLogger.debug("Cancelling Start Timers: " + this.getAnonymousMonitorKey() + ", " +
				                    this.getProcIdMonitorKey());
			}//if
			// Nulling after cancel is what lets scheduleNsrTimers schedule again and what
			// cancelTimers relies on when called repeatedly.
			nsreTimer.cancel();
			nsreTimer = null;
		}//if
		
		if (slcLogger.isDebug())
		{
			slcLogger.debug("  nsrsTimer="+nsrsTimer);
		}//if
		if (nsrsTimer != null)
		{
			nsrsTimer.cancel();
			nsrsTimer = null;
		}//if
	}//cancelRangeStartTimers
	
	@Override
	public void cancelRangeEndTimers()
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.cancelRangeEndTimers() entered for "
				+getDescription());
			slcLogger.debug("  nereTimer="+nereTimer);
		}//if
		if (nereTimer != null)
		{
			if (slcLogger.isDebug())
            {
                slcLogger.debug("Cancelling Has-not-even-started Timers: " + getAnonymousMonitorKey() + ", " +
                        getProcIdMonitorKey());
            }//if
			// Nulled so that isNereTimerNull reports true and the next scheduleNerTimers skips its
			// cancel step for this timer.
			nereTimer.cancel();
			nereTimer = null;
		}//if
		
		if (slcLogger.isDebug())
		{
			slcLogger.debug("  nersTimer="+nersTimer);
		}//if
		if (nersTimer != null)
		{
			nersTimer.cancel();
			nersTimer = null;
		}//if
	}//cancelRangeEndTimers

	protected void cancelStartupTimers()
	{
		// Only the start side: the end-range timers are left running, since they must outlive the
		// start event.
		cancelRangeStartTimers();
		cancelHasNotEvenStartedTimer();
	}//cancelStartupTimers
    
    protected void cancelAlreadyRunningTimer()
    {
        if (slcLogger.isDebug())
        {
            slcLogger.debug("SlcCalendarMonitor.cancelAlreadyRunningTimer() entered for "
                    +getDescription());
            slcLogger.debug("  alreadyRunningTimer="+alreadyRunningTimer);
        }//if
        if (alreadyRunningTimer != null)
        {
            if (slcLogger.isDebug())
            {
                slcLogger.debug("Cancelling Already Running Timer: " + this.getAnonymousMonitorKey() + ", " +
                                    this.getProcIdMonitorKey());
            }//if
            alreadyRunningTimer.cancel();
            alreadyRunningTimer = null;
        }//if
    }//cancelAlreadyRunningTimer
	
	@Override
	public void cancelHasNotEvenStartedTimer()
	{
		if (slcLogger.isDebug())
		{
			slcLogger.debug("SlcCalendarMonitor.cancelHasNotEvenStartedTimer() entered for "
				+getDescription());
			slcLogger.debug("  neseTimer="+neseTimer);
		}//if
		if (neseTimer != null)
		{
			if (slcLogger.isDebug())
            {
                slcLogger.debug("Cancelling Has-not-even-started Timers: " + 
                                    getAnonymousMonitorKey() + ", " + getProcIdMonitorKey());
            }//if
			// Nulled so that scheduleHasNotEvenStartedTimer's guard lets it schedule again later.
			neseTimer.cancel();
			neseTimer = null;
		}//if
		
		if (slcLogger.isDebug())
		{
			slcLogger.debug("  nessTimer="+nessTimer);
		}//if
		if (nessTimer != null)
		{
			nessTimer.cancel();
			nessTimer = null;
		}//if
	}//cancelHasNotEvenStartedTimer
    
    // Ignores proc status events from the WAIT queue before the superclass check.
    @Override
    boolean matches(EventNotification notif) 
	{
		// Example: a type 9 event from queue WAIT, in any letter case, is rejected here, while one
		// from EXEC or any other queue falls through to the superclass match.
		if (notif.getEventType() == 9)
		{
		    String eventQ = getProcessQueue(notif);
		    if (eventQ.equalsIgnoreCase("WAIT"))
		    {
		        if (slcLogger.isDebug())
	            {
	                slcLogger.debug("Ignoring proc_status event from WAIT queue (" + 
	                                    getAnonymousMonitorKey() + "): " +
	                                    notif.getProcessName() + ", " + notif.getProcessId());
	            }//if
	            return false;
	        }//if
		}//if
		
		return super.matches(notif);
    }//SlcCalendarMonitor.matches
    
    public boolean isMonitoringStart()
    {
        return isMonitoringStart;   // isMonitoringStart instance attribute.
    }//isMonitoringStart
    
    public boolean isMonitoringEnd()
    {
        return isMonitoringEnd;     // isMonitoringEnd instance attribute.
    }//isMonitoringEnd
    
	/**
	 * Cleanup and remove monitor.
	 * Cancels all timers, expires the monitor and deletes its recovery record.
	 */
    @Override
    void expire()
    {
        if (slcLogger.isDebug())
        {
            slcLogger.debug(">>> SlcCalendarMonitor.expire() entered for "+getDescription());
        }//if

		// Timers are cancelled before the superclass expires the monitor, so no pending timer
		// stays scheduled for an expired monitor.
		cancelTimers();

		super.expire();

		// Delete the recovery info too...
		try { slcContext.getRecoveryService().deleteRecoveryInfo(this); }
		catch(SlcException ex)
		{
			// A failed delete is logged and swallowed, so expire still completes.
			logger.error("Unable to remove time recovery record.", ex);
		}//catch

        if (slcLogger.isDebug())
        {
            slcLogger.debug("<<< SlcCalendarMonitor.expire() entered for "+getDescription());
        }//if
	}//expire
	
	public boolean isNereTimerNull()
	{
		// True when the end-range timer was cancelled or never scheduled, including when
		// adjustTimerDate returned null.
		return nereTimer == null;
	}//isNereTimerNull
	
	public boolean isNersTimerNull()
	{
		return nersTimer == null;
	}//isNersTimerNull
	
	public boolean isWindowEndTimerNull()
	{
		// The window-end timer is inherited from the superclass and scheduled through
		// scheduleWindowEndTimer in startEndTimers.
		return windowEndTimer == null;
	}//isWindowEndTimerNull
    
    public CalendarSchedule getSchedule()
    {
        // Casts the SLC's schedule, so a schedule that is not a CalendarSchedule throws
        // ClassCastException.
        return (CalendarSchedule) slc.getSchedule();
    }//getSchedule


    // Xmlable support methods.
	@Override
	public Element produceXml()
	{
		Element e = new Element("SlcCalendarMonitor");
		// A missing window or window bound yields "not set"; within a present window,
		// String.valueOf renders a null range bound as "null".
		String monWinStartStr = (monitoringWindow != null && monitoringWindow.windowStart != null)
			? monitoringWindow.windowStart.toString()
			: "not set";
		e.setAttribute("monWinStart", monWinStartStr);
		String monWinEndStr = (monitoringWindow!= null && monitoringWindow.windowEnd != null)
			? monitoringWindow.windowEnd.toString()
			: "not set";
		e.setAttribute("monWinEnd", monWinEndStr);
		String nsrsStr = (monitoringWindow != null) ? String.valueOf(monitoringWindow.getNsrS()) : "not set";
		e.setAttribute("nsrs", nsrsStr);
		String nsreStr = (monitoringWindow != null) ? String.valueOf(monitoringWindow.getNsrE()) : "not set";
		e.setAttribute("nsre", nsreStr);
		String nersStr = (monitoringWindow != null) ? String.valueOf(monitoringWindow.getNerS()) : "not set";
		e.setAttribute("ners", nersStr);
		String nereStr = (monitoringWindow != null) ? String.valueOf(monitoringWindow.getNerE()) : "not set";
		e.setAttribute("nere", nereStr);
		
		// The casts hold for the six range timers because this class only ever assigns
		// NoEventTimer instances to them; the already-running timer is not written out.
		String nsrsTimerStr = (nsrsTimer != null)
			? ((NoEventTimer)nsrsTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("nsrsTimer", nsrsTimerStr);
		String nsreTimerStr = (nsreTimer != null)
			? ((NoEventTimer)nsreTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("nsreTimer", nsreTimerStr);
		String nersTimerStr = (nersTimer != null)
			? ((NoEventTimer)nersTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("nersTimer", nersTimerStr);
		String nereTimerStr = (nereTimer != null)
			? ((NoEventTimer)nereTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("nereTimer", nereTimerStr);
		String nessTimerStr = (nessTimer != null)
			? ((NoEventTimer)nessTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("nessTimer", nessTimerStr);
		String neseTimerStr = (neseTimer != null)
			? ((NoEventTimer)neseTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("neseTimer", neseTimerStr);
		String windowEndTimerStr = (windowEndTimer != null)
			? ((NoEventTimer)windowEndTimer).toDescriptiveString()
			: "not set";
		e.setAttribute("windowEndTimer", windowEndTimerStr);
		
		// The superclass's own element is nested as a child rather than merged into these
		// attributes.
		e.addContent(super.produceXml());
		return e;
	}//produceXml


	// Inner Classes.

	/**
	 * This inner class is used to provide monitor 'already running...' timer expiration handling.
	 */
	class NoEventTimerWithNsrShutdown extends NoEventTimer
	{
		/**
		 * Non-static, so run can reach the enclosing monitor's cancelStartupTimers.
		 */
		NoEventTimerWithNsrShutdown(Date expiryTime, String messageId) { super(expiryTime, messageId); }
        @Override
        public void run()
		{
			// The base timer's alert runs first, and the start-range and has-not-even-started
			// timers are cancelled only after it.
			super.run();
			//after issuing alert, shutdown other NSR timers
			cancelStartupTimers();
		}//run
	}//class NoEventTimerWithNsrShutdown
    
    @Override
    public SlcRecoveryBean buildRecoveryBean() throws SlcException
    {
        // Extends the superclass bean with the window bounds as epoch milliseconds; both the
        // window start and end must be non-null here.
        SlcRecoveryBean bean = super.buildRecoveryBean();
        MonitoringWindow mw = getMonitoringWindow();
        
        bean.setMonStartTime(mw.getWindowStart().getTime());
        bean.setMonEndTime(mw.getWindowEnd().getTime());
        
        return bean;
    }
    
    @Override
    public Date getMonitorStart()
    {
        // Always null here, which makes isEventWithinWindow accept every event; the schedule
        // methods read the window's own getMonitorStart instead, so their shift is unaffected.
        return null;
    }
}//class SlcCalendarMonitor
