package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ProcInfo;
import com.obbenor.component.slc.ReactivateState;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.SlcScheduler;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.util.Date;

/**
 * This class is the meta monitor (generator) for SlcCalendarMonitors.
 * There is an instance of this that will live as long as the SLC
 * exists or is active.  On startup (or when becoming active) it
 * will generate monitors based on current runtime cal time w/ calc'd
 * time windows and will continue to do so in perpetuity until the SLC
 * is deactivated.
 */
public abstract class CalendarMetaMonitor
    extends SlcMetaMonitor
    implements TimeMetaMonitorIF
{
    private static final Logger logger = Logger.Factory.getLogger(CalendarMetaMonitor.class);

    // Operating modes of this meta monitor.
    protected final static int MODE_RESTART = 1;
    protected final static int MODE_REACTIVATE = 2;
    protected final static int MODE_NORMAL = 3;

	protected int mode;
	protected long referenceTime;
	protected int recoveredMonitors;

	protected SlcScheduler.Handle schedulerHandle;


    // Set once the monitors for windows up to the reference time are up.
    protected boolean restartMonitorsUp;

    /**
     * Constructor.
     * 1) Schedule the CalendarMetaMonitor instance with the scheduler.
     * 2) Note that as the scheduler works it will kick off Jobs that
     *    call back to construct a SlcCalendarMonitor for the correct time
     *    windows when it is their time to run.
     */
	public CalendarMetaMonitor(SlcContext slcContext,
                               String id,
                               SLC slc,
                               long referenceTime,
                               String moduleName)
        throws SlcException
    {
        super(slcContext, id, slc, moduleName);
        this.moduleName = moduleName;
        this.referenceTime = referenceTime;
        // Every instance starts in MODE_RESTART. checkRestartState switches it to MODE_NORMAL once
        // a window starts after referenceTime.
        this.mode = MODE_RESTART;
        Object schedulerHandback = null;
        // scheduleMonitor may block this constructor until the restart monitors are up.
        scheduleMonitor(schedulerHandback);
	}

    protected ProcInfo buildProcessInfo(EventNotification event)
    {
        return new ProcInfo(event);
    }

	@Override
    public boolean atConcurrenceCount()
    {
        int concurrenceCount = getConcurrenceCount();
        int activeMonitors = getActiveMonitorCount();
        // The limit is inclusive. For example, a concurrence count of 2 with 2 active monitors
        // returns true.
        return (activeMonitors >= concurrenceCount);
    }

    /**
     * When the first mon has it's event (only ours do) we need to transition
     * the child monitor into the procMon structure.  This method is how we
     * will (ultimately) force it.
     */
    public synchronized void handleMonitorsFirstEvent(SlcMonitor childMon, EventNotification event, String procIdKey) throws SlcException
    {
        SLC slc =  (SLC)baseSlc;
        SlcMonitor newChildMon = null;
        // For a wildcard SLC a new monitor is built for the process and the original stays
        // anonymous. Otherwise the original monitor itself moves to the process-id map.
        if(isWildcard(slc)){
            ProcInfo procInfo = buildProcessInfo(event);
            newChildMon = transitionMonitorToProcIdMap(childMon, procIdKey, procInfo);

            // In a wildcard SLC the original monitor stays anonymous, so persist it here.
            getSlcContext().getRecoveryService().persistMonitor((SlcCalendarMonitor)childMon);
        }
        else{
            newChildMon = transitionMonitorToProcIdMap(childMon, procIdKey, null);
        }

        // The first event goes to the monitor that now sits in the process-id map, not necessarily
        // to childMon.
        newChildMon.handleFirstEvent(event);
    }

    /**
     * @see com.obbenor.component.slc.monitor.SlcMetaMonitor#transitionMonitorToProcIdMap(com.obbenor.component.slc.monitor.SlcMonitor, java.lang.String)
     */
    protected SlcMonitor transitionMonitorToProcIdMap(SlcMonitor mon
                                                    , String procIdKey
                                                    , ProcInfo procInfo)
        throws SlcException
    {
        SLC slc =  (SLC)baseSlc;

        if(isWildcard(slc)){
            SlcCalendarMonitor newMon = constructNthWCMonitorInWindow((SlcCalendarMonitor)mon);
            handleMonitorMoveEtc(newMon, procIdKey, mon, procInfo);
            return newMon;
        }
        else{
            super.transitionMonitorToProcIdMap(mon, procIdKey);
            return mon;
        }
    }

    protected boolean preCreateAnonymousMonitor(Date windowStart, Object handback){
        SLC slc =  (SLC)baseSlc;

        // A disabled SLC gets no monitor in any mode.
        if(slc.isEnabled() == false){
            if(logger.isDebug())
                logger.debug("Not creating monitor because the SLC is disabled. " + id);
            return false;
        }

        // In the case of reactivate check the state of the monitors.
        if(mode == MODE_REACTIVATE && !isWildcard(slc)){
            // In this mode the handback must be a ReactivateState, as supplied by reActivate.
            // Wildcard SLCs skip this check and always create the monitor.
            ReactivateState rs = (ReactivateState)handback;

            if(rs.procIdActive == true && rs.anonActive == false){
                // A process monitor is still active, so no anonymous monitor is created.
                if(logger.isDebug())
                    logger.debug("Not creating reactivated anonymous monitor(s) for: " + getId());
                return false;
            }

        }
        return true;
    }

    protected void performRestartChecks(SlcCalendarMonitor anonymousMonitor, Date windowStart, Object handback)
        throws SlcException
    {
        SLC slc = (SLC)baseSlc;
        if(isWildcard(slc)){
            restartWildcardAnonymousMonitors(anonymousMonitor, windowStart);
        }
        else{
            restartStandardAnonymousMonitors(anonymousMonitor, windowStart);
        }
    }

    /**
     * Schedules the calendar monitors.  If the first firing time is not after the
     * reference time, waits until the restart monitors are up.
     */
    private synchronized void scheduleMonitor(Object handback) throws SlcException
    {
        SLC slc =  (SLC)baseSlc;
        restartMonitorsUp = false;
        SlcSchedulerIF scheduler = getSlcContext().getScheduler();

        // The scheduler is handed this instance and the handback. CreateTimeMonitorJob later
        // passes both to constructMonitor.
        schedulerHandle = scheduler.scheduleCalMonitors(id
                                                      , (CalendarSchedule) slc.getSchedule()
                                                      , CreateTimeMonitorJob.class
                                                      , this
                                                      , referenceTime 
                                                      , handback);

        if(schedulerHandle != null){
            // Means that there was a schedule in the past.
            Date firstFiringTime = schedulerHandle.getFirstFireTime();
            // If the first firing is after referenceTime, no window lies in the past, so there is
            // nothing to wait for.
            if(firstFiringTime.getTime()>referenceTime){
                return; // NOTHING to do except create the monitors as if this was a new SLC
            }
	        else{
                try{
                    if(logger.isDebug())
                        logger.debug("Waiting for restart monitors to come up...");
		            // wait releases this object's lock, which lets the synchronized
		            // checkRestartState run and set the flag. The loop re-checks the flag after
		            // every wakeup.
		            while(!restartMonitorsUp)
                        wait();
                    logger.debug("Restart monitors are up.");
                }
                catch(InterruptedException e){
                    // After an interrupt, scheduling returns with restartMonitorsUp possibly still
                    // false.
                    logger.error("Problem initializing TimeMetaMonitor", e);
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Restart hook for wildcard SLCs.  Does nothing by default.
     */
    protected void restartWildcardAnonymousMonitors(SlcCalendarMonitor anonymousMonitor, Date windowStart)
        throws SlcException
    {
    }

    /**
     * Restart hook for standard (non-wildcard) SLCs.  Does nothing by default.
     */
    protected void restartStandardAnonymousMonitors(SlcCalendarMonitor anonymousMonitor, Date windowStart)
        throws SlcException
    {
    }

    /**
     * From TimeMetaMonitorIF.
     * Constructs the monitor for the given time window.
     */
    public abstract void constructMonitor(Date windowStart, Date windowEnd, Object handback) throws SlcException;

	/*
	 * Reschedules the monitors, handing back the state of the active monitors.
	 */
    protected synchronized void reActivate(boolean anonMon, boolean procIdMon, long refTime) throws SlcException
	{
	    if(logger.isDebug())
	        logger.debug("Reactivating schedule within TimeMetaMonitor: " + id);

	    // Mode and referenceTime must be set before scheduling. preCreateAnonymousMonitor reads
	    // the mode, and the restart wait compares against referenceTime.
	    mode = MODE_REACTIVATE;
	    referenceTime = refTime;

		// Records which kinds of monitors were active. The scheduler hands this back to
		// preCreateAnonymousMonitor.
		Object handback = new ReactivateState(anonMon, procIdMon);
	    scheduleMonitor(handback);
	}

    /**
     * This will be called from the impl which needs to move its anonMon
     * to be the procMon.  It will do all the underlying work and return
     * the reconfigured newMon
     */
    protected SlcMonitor handleMonitorMoveEtc(SlcMonitor newMon
                                            , String procIdKey
                                            , SlcMonitor origMon
                                            , ProcInfo procInfo)
    {
        // The ids are swapped between the two monitors. For example, if origMon has id 7 and
        // newMon has id 9, newMon takes 7 into the process-id map, and origMon goes back to the
        // anonymous collection as 9.
        long newMonMonitorId = newMon.getMonitorId();

        // The new monitor takes over the monitorId of the original one.
        newMon.setMonitorId(origMon.getMonitorId());
        moveMonitorToProcIdMap(newMon, procIdKey, procInfo);

        // Stop the timers of the original anonymous monitor.
        ((TimeMonitor)origMon).cancelRangeStartTimers();
        ((TimeMonitor)origMon).cancelRangeEndTimers();
        ((TimeMonitor)origMon).cancelHasNotEvenStartedTimer();
        ((TimeMonitor)origMon).setActive(false);
        // origMon is removed while it still carries its old id, then re-added only after taking
        // newMon's id.
        removeAnonymousMonitor(origMon);

        // Give the original monitor the new monitor's id and add it back as an anonymous monitor.
        origMon.setMonitorId(newMonMonitorId);

        addAnonymousMonitor(origMon);

        return newMon;
    }

    protected synchronized void deActivate() throws SlcException
    {
        if(logger.isDebug())
            logger.debug("Deactivating schedule within TimeMetaMonitor: " + id);

		// The base deactivation runs before the schedule is removed, so no job is descheduled
		// before the monitors are deactivated.
		super.deActivate();
        getSlcContext().getScheduler().deSchedule(schedulerHandle);
    }

    protected abstract SlcCalendarMonitor constructNthWCMonitorInWindow(SlcCalendarMonitor anonymousMonitor)
        throws SlcException;

    protected synchronized void checkRestartState(Date nextWindowStart){
        if(restartMonitorsUp == false){
            if(logger.isDebug()){
                logger.debug("Checking whether restart monitor(s) are up for: " + id);
                logger.debug("nextWindowStart: " + nextWindowStart);
                logger.debug("Reference Time: " + new Date(referenceTime));
            }
            
            // Only a window that starts strictly after referenceTime counts. If referenceTime is
            // 10:00, a window at 10:00 leaves the flag false, while one at 10:05 sets it.
            if(nextWindowStart.getTime()>referenceTime){
            	restartMonitorsUp = true;
    	        mode = MODE_NORMAL; // restart is complete at this point.
                // notifyAll wakes the constructor or reActivate blocked inside scheduleMonitor.
                notifyAll();
                if(logger.isDebug()){
                    logger.debug("Restart monitor(s) are up for: " + id);
                }
            }
            else{
                if(logger.isDebug()){
                    logger.debug("Restart monitor(s) are not yet up for: " + id);
                }
            }
        }
    }
}
