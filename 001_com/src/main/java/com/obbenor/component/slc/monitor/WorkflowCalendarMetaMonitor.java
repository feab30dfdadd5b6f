/*
 * Creates and recovers the anonymous monitors of a calendar-scheduled workflow SLC, one batch per
 * monitoring window. It registers itself with the SLC scheduler, which calls constructMonitor for
 * each window. Each call builds getConcurrenceCount() WorkflowCalendarMonitors with milestones,
 * then starts and persists them. Construction and reActivate block in scheduleMonitor until every
 * window up to referenceTime has been handled. checkRestartState releases that wait and switches
 * the mode to normal. mode, referenceTime and restartMonitorsUp are shared across these calls, and
 * the flag is guarded by this object's lock.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.ReactivateState;
import com.obbenor.component.slc.RecoveryService;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.WorkflowSlc;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.SlcScheduler;
import com.obbenor.component.slc.schedule.SlcSchedulerIF;

import java.util.Date;

public class WorkflowCalendarMetaMonitor extends WorkflowMetaMonitor implements TimeMetaMonitorIF {
    private static final Logger logger = Logger.Factory.getLogger(WorkflowCalendarMetaMonitor.class);
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
    /**
     * Mode starts as RESTART, becomes REACTIVATE in reActivate, and turns NORMAL once
     * checkRestartState sees a window past referenceTime. Recovery lookups happen only in RESTART.
     */
    private static final int MODE_RESTART = 1;
    private static final int MODE_REACTIVATE = 2;
    private static final int MODE_NORMAL = 3;

    /**
     * Instant up to which windows must be built before scheduleMonitor returns; it is replaced on
     * reactivation.
     */
    private long referenceTime;

    private int mode;

    /**
     * Guarded by this object's lock: scheduleMonitor waits on it, and checkRestartState sets it
     * and calls notifyAll.
     */
    private boolean restartMonitorsUp;

    private SlcScheduler.Handle schedulerHandle;

    public WorkflowCalendarMetaMonitor(SlcContext slcContext,
            String id,
            WorkflowSlc workflow,
            long referenceTime,
            String moduleName)
            throws SlcException {
        super(slcContext, id, workflow, moduleName);
        this.referenceTime = referenceTime;

        // Milestone meta monitors are built before scheduling, because scheduleMonitor can block
        // until constructMonitor has run for past windows.
        constructWfCalMilestoneMetaMonitors();
        mode = MODE_RESTART;
        scheduleMonitor(null);
    }

    /**
     * Registers this meta monitor with the {@link SlcScheduler SLC Scheduler}.
     * @throws SlcException
     */
    private synchronized void scheduleMonitor(Object handback) throws SlcException {
        WorkflowSlc slc = (WorkflowSlc) baseSlc;
        // Cleared before scheduling so that a flag left true by an earlier activation cannot end
        // the wait below early.
        restartMonitorsUp = false;

        SlcSchedulerIF scheduler = getSlcContext().getScheduler();
        schedulerHandle = scheduler.scheduleCalMonitors(
            id, (CalendarSchedule) slc.getSchedule(),
            CreateTimeMonitorJob.class, this, referenceTime, handback);

        // Waits only when the first fire time is not after referenceTime, that is, when some
        // windows lie in the past. Example: with referenceTime 12:00, a first fire at 08:00 waits
        // until a window whose next start is after 12:00 has been built, while a first fire at
        // 14:00 returns at once.
        if (schedulerHandle != null &&
            schedulerHandle.getFirstFireTime().getTime() <= referenceTime) {
            // wait for restart monitors to be constructed
            try {
                if (slcLogger.isDebug()) slcLogger.debug("Waiting for restart monitors to come up...");
                while (!restartMonitorsUp) {
                    // wait releases this object's lock, letting the synchronized checkRestartState
                    // run on the thread that builds the windows and call notifyAll.
                    wait();
                }
                if (slcLogger.isDebug()) slcLogger.debug("Restart monitors are up.");
            }
            catch (InterruptedException e) {
                logger.error("Problem initializing TimeMetaMonitor", e);
                // Restores the interrupt flag and returns without the restart monitors having come
                // up.
                Thread.currentThread().interrupt();
            }
        }
    }

	/**
	 * Creates the anonymous monitors for the monitoring window starting at windowStart.
	 */
	public void constructMonitor(Date windowStart, Date nextWindowStart, Object handback) throws SlcException {
	    WorkflowSlc slc = (WorkflowSlc) baseSlc;

	    try {
            if(slcLogger.isDebug()) { slcLogger.debug("WorkflowCalendarMetaMonitor.constructMonitor() Received schedule's notification to create anonymous monitor: " + id); }

            if (!preCreateAnonymousMonitor(windowStart, handback)) {
                return;
            }

	        CalendarSchedule schedule = (CalendarSchedule) slc.getSchedule();
	        long startPad = slc.getGroup().getMonWindowPaddingStartMS();
	        long endPad = slc.getGroup().getMonWindowPaddingEndMS();                    

	        SlcContext ctx = getSlcContext();

	        // One window object is shared by all the concurrent monitors created for this start
	        // time.
	        TimeMonitoringWindow mw = new TimeMonitoringWindow(windowStart, schedule, startPad, endPad);
            // Each of the getConcurrenceCount() monitors is registered with the module, possibly
            // recovered, given milestones, started and persisted, in that order.
            for (int ccIdx = 0; ccIdx < getConcurrenceCount(); ccIdx++) {
                WorkflowCalendarMonitor anonymousWfMonitor = new WorkflowCalendarMonitor(ctx, this, this.id, mw, slc);
                initialEventWaitersAdd(anonymousWfMonitor);

                Module module = slc.getGroup().getModule();
                module.addMonitor(anonymousWfMonitor);

                // On restart, look for recovery info; if found, the new monitor takes over
                // the earliest recovered monitor's id and state.
                SlcRecoveryBean recoveryInfo = null;
                // Only in restart mode. The recovered monitor id, broadcast events and message
                // ids, correlator and process times are copied onto the new monitor before its
                // milestones are built from the same recovery info.
                if (mode == MODE_RESTART) {
                    if (slcLogger.isDebug()) {
                        slcLogger.debug("Initiating recovery for Workflow Calendar SLC: " + id);
                    }
                    RecoveryService rs = getSlcContext().getRecoveryService();
                    recoveryInfo = (SlcRecoveryBean)rs.getEarliestRecoveryInfo(anonymousWfMonitor);
                    if (recoveryInfo != null) {
                        anonymousWfMonitor.setMonitorId(recoveryInfo.getMonitorId());
                        anonymousWfMonitor.setBroadcastedEventMessages(recoveryInfo.getEventsBroadcast());
                        anonymousWfMonitor.setCorrelatorValue(recoveryInfo.getCorrelatorValue());
                        anonymousWfMonitor.setProcStartTime(recoveryInfo.getProcStartTime());
                        anonymousWfMonitor.setProcEndTime(recoveryInfo.getProcEndTime());
                        anonymousWfMonitor.handleRecoveryFirstPseudoEvent();

                        SlcEventFilter eventFilter = anonymousWfMonitor.getEventFilter();
                        eventFilter.initMessageIdsBroadcast(recoveryInfo.getMessageIdsBroadcast());
                    }
                }

                // create milestone monitors
                createMilestoneMonitors(anonymousWfMonitor, recoveryInfo);

                // Tell the filter which milestones have not started yet.
                SlcEventFilter eventFilter = anonymousWfMonitor.getEventFilter();
                eventFilter.initMilestonesNotStarted(anonymousWfMonitor.getMilestoneManager().getNotStartedMilestones());
       
                // Started only after the event filter is set up, then persisted so the recovery
                // service holds its state.
                anonymousWfMonitor.startMonitoring();
                if(slcLogger.isDebug()) { slcLogger.debug("(New) WorkflowCalendarMetaMonitor.constructMonitor() Persisting anonymousWfMonitor: " + anonymousWfMonitor); }
                slcContext.getRecoveryService().persistMonitor(anonymousWfMonitor);
            }

        } catch (Exception ex) {
            // Every failure is logged and rethrown wrapped in a new SlcException, even when it
            // already was an SlcException.
            logger.error(new ComponentMessage("CSLC137E"), ex);
            throw new SlcException(ex);
        } finally {
		    // Also runs on an early return or a failure, so a thread waiting in scheduleMonitor is
		    // still released once a window past referenceTime has been handled.
		    checkRestartState(nextWindowStart);
        }
	}

	@Override
	public boolean isEnabled() {
	    return super.isEnabled();
	}

    /**
     * Performs additional checking that is particular to this type of Meta Monitor.
     * In reactivate mode the handback is a ReactivateState; no anonymous monitor
     * is created when only procId monitors were active.
     * 
     */    
    private boolean preCreateAnonymousMonitor(Date windowStart, Object handback) {
        // A disabled SLC gets no anonymous monitors, although checkRestartState still runs in
        // constructMonitor's finally block.
        if (!baseSlc.isEnabled()) {
            if (slcLogger.isDebug()) {
                slcLogger.debug("Not creating Workflow monitor because the SLC is disabled. " + id);
            }
            return false;
        }

        if (mode == MODE_REACTIVATE) {
            // In reactivate mode the handback must be the ReactivateState built by reActivate.
            // Creation is skipped when only procId monitors were active.
            ReactivateState rs = (ReactivateState)handback;
            if (rs.procIdActive && !rs.anonActive) {
                if (slcLogger.isDebug()) {
                    slcLogger.debug("Not creating reactivated anonymous monitor(s) for: " + this.getId());
                }
                return false;
            }
        }

        return true;
    }

    protected synchronized void deActivate() throws SlcException {
        if(slcLogger.isDebug()) {slcLogger.debug("Deactivating schedule within WorkflowCalendarMetaMonitor: " + id);}
        super.deActivate();
        // Deschedules after super.deActivate, so that later windows no longer call
        // constructMonitor.
        getSlcContext().getScheduler().deSchedule(schedulerHandle); // Tell this Schedule to stop calling us back
    }

    protected synchronized void checkRestartState(Date nextWindowStart) {
        if (!restartMonitorsUp) {
            if (slcLogger.isDebug()) {
                slcLogger.debug("Checking whether restart monitor(s) are up for: " + id);
                slcLogger.debug("nextWindowStart: " + nextWindowStart);
                slcLogger.debug("Reference Time: " + new Date(referenceTime));
            }
            // The restart phase ends at the first window whose successor starts after
            // referenceTime. Example: with referenceTime 12:00, a nextWindowStart of 16:00 sets
            // the flag and switches to normal mode, while 10:00 leaves the waiter blocked.
            if (nextWindowStart.getTime() > referenceTime) {
                restartMonitorsUp = true;
                mode = MODE_NORMAL;
                notifyAll();
                if (slcLogger.isDebug()) {
                    slcLogger.debug("Restart monitor(s) are up for: " + id);
                }
            } else {
                if (slcLogger.isDebug()) {
                    slcLogger.debug("Restart monitor(s) are not yet up for: " + id);
                }
            }
        }
    }

    public void handleMonitorsFirstEvent(SlcMonitor childMon, EventNotification event, String procIdKey) throws SlcException {
        // Passes the first event straight to the child monitor.
        childMon.handleFirstEvent(event);
    }

    protected synchronized void reActivate(boolean anonMon, boolean procIdMon, long treferenceTime) throws SlcException {
        if(slcLogger.isDebug()) {slcLogger.debug("Reactivating schedule within TimeMetaMonitor: " + id);}
        // Mode and referenceTime are set before scheduleMonitor, which may block until windows up
        // to the new referenceTime are built; normal mode resumes after that.
        mode = MODE_REACTIVATE;
        referenceTime = treferenceTime;
        Object handback = new ReactivateState(anonMon, procIdMon);
        scheduleMonitor(handback);
    }
}
