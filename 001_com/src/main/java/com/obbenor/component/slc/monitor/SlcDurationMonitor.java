/*
 * Tracks the time between an SLC start event and its end event, and alerts on whether that
 * duration falls below dmin, between dmin and dmax, or above dmax. The first event fixes the
 * monitoring window from the event time. The start event records the start time and schedules the
 * dmax, dmin, window-end and expiry timers, while the end event computes the duration, cancels the
 * pending timers and issues the colored alert. Either event may arrive first: an end seen before
 * any start is stored and arms a one-minute timer which, on firing, gives up on the duration. Each
 * change to the start or end time is written back through the recovery service.
 */
package com.obbenor.component.slc.monitor;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

import java.util.Date;
import java.util.TimerTask;

import org.jdom2.Element;

public abstract class SlcDurationMonitor extends SlcMonitor implements DurationMonitor, SlcRecoverable   {

    private final static Logger logger = Logger.Factory.getLogger(SlcDurationMonitor.class);
    private final static Logger slcLogger = Logger.Factory.getLogger("SLCService");

    /**
     * Holds dmin, dmax and the window bounds; calculateMonitoringWindow fills its start and end
     * from the first event time.
     */
    DurationMonitoringWindow monitoringWindow;
    /**
     * Wall-clock time the monitor began handling events; handleFirstEvent always overwrites it,
     * while the start-event and window paths set it only when it is still null.
     */
    Date monitorStart;

    /**
     * Each timer field is null when nothing is pending. The cancel methods reset the fields to
     * null so the timers can be scheduled again, and scheduleMinMaxTimer treats a non-null
     * dmaxTimer as already scheduled and returns.
     */
    private TimerTask dminTimer;
    private TimerTask dmaxTimer;
    private TimerTask noStartEventTimer;

    protected SlcDurationMonitor(SlcContext slcContext, MetaMonitor parent, String id,
        DurationMonitoringWindow monWindow, SLC slc, EventMatcher matcher) {
        super(slcContext, parent, id, slc, matcher);
        initMonWindow(monWindow);
    }

    protected SlcDurationMonitor(SlcContext slcContext, MetaMonitor parent, String id,
        DurationMonitoringWindow monWindow, BaseSLC baseSlc, EventMatcher matcher) {
        super(slcContext, parent, id, baseSlc, matcher);
        initMonWindow(monWindow);
    }

    private void initMonWindow(DurationMonitoringWindow monitoringWindow) {
        this.monitoringWindow = monitoringWindow;
        initFiringInfo();
    }

    /**
     * Entries are indexed by alert color as the note below gives: every color maps to one shared
     * start entry, each end color has its own entry, and suspend has only the exceed entry.
     */
    private void initFiringInfo() {
        // 0 = exceed.  1 = ok.  2 = miss.
        FiringInfo fi = new FiringInfo(1, 2, "CSLC033I");
        startFiringInfo[0] = fi;
        startFiringInfo[1] = fi;
        startFiringInfo[2] = fi;

        fi = new FiringInfo(0, 9, "CSLC044E");
        endFiringInfo[0] = fi;
        fi = new FiringInfo(1, 8, "CSLC042I");
        endFiringInfo[1] = fi;
        fi = new FiringInfo(2, 7, "CSLC041E");
        endFiringInfo[2] = fi;

        fi = new FiringInfo(0, 10, "CSLC046E");
        suspendFiringInfo[0] = fi;
    }

    @Override
    protected String getMonitoringWindowEndMessageId() {
        return "CSLC045E";
    }

    @Override
    public void handleRecoveryFirstPseudoEvent() throws SlcException {
        // An end time with no start time matches the state left by an end event that arrived
        // before any start, so the one-minute no-start timer is armed again before the base
        // handling.
        if ((getProcEndTime() != null) && (getProcStartTime() == null)) {
            scheduleNoStartTimer();
        }
        super.handleRecoveryFirstPseudoEvent();
    }

    /**
     * First event handling for SlcDurationMonitors.  Here we always set the
     * monitorStart variable (meaning this Monitor's creation), calculate the
     * monitoring window from the event time and persist the Monitor.
     */
    @Override
    protected void handleFirstEvent(EventNotification event) throws SlcException {

        debug("SlcDurationMonitor.handleFirstEvent()", event);


        this.monitorStart = new Date();
        calculateMonitoringWindow(event.getDateTimeAsLong());

        slcContext.getRecoveryService().persistMonitor(this);

        super.handleFirstEvent(event);
    }

    /**
     * Handles the SLC start event.  Only the first start event is acted on;
     * later ones are treated as restarts and only logged.
     */
    @Override
    protected void handleSlcStartEvent(EventNotification event) throws SlcException {

        // Fills monitorStart only when no earlier handling set it.
        if (monitorStart == null) {
            this.monitorStart = new Date();
        }
        super.handleSlcStartEvent(event);

        long eventTime = event.getDateTimeAsLong();

        // A null start time marks this as the first start event; doStartupStuff records it and
        // starts the timers only if no end time exists yet.
        if (getProcStartTime() == null) {
            doStartupStuff(eventTime);

            issueAlert(1, 1, eventTime, event);

            // Here the end arrived first, so the duration is known at once: with dmin 60000, dmax
            // 300000, a start at 1000 and a stored end at 401000, the duration is 400000 and the
            // color is 0.
            if (getProcEndTime() != null) {
                // The SLC END event was already seen before this SLC START event.
                cancelNoStartTimer();

                long timeDelta = getProcEndTime() - getProcStartTime();
                int alertColor = getAlertColor(timeDelta);
                issueAlert(alertColor, 2, eventTime, event);

                // Only the expiry timer is armed, because startTimers was skipped while the end
                // time was already set.
                scheduleExpiryTimer();
            }

        } else {
            // No Alert.  Just a debug message.
            slcLogger.debug("Monitor Id " + getMonitorId() + " has already seen a SLC start event. This is a restart event. Just ignore it. Event =" + event.toXml());
        }
    }

    @Override
    protected void handleSlcEndEvent(EventNotification event) throws SlcException {

        // An end after a start is acted on once; later end events find procEndTime set and fall
        // through to the base handling only.
        if (getProcStartTime() != null) {
            if (getProcEndTime() == null) {
                long eventTime = event.getDateTimeAsLong();

                setProcEndTime(new Long(eventTime));
                slcContext.getRecoveryService().updateMonitor(this);

                long timeDelta = getProcEndTime() - getProcStartTime();

                int alertColor = getAlertColor(timeDelta);

                // The min/max and window-end timers are cancelled before alerting, since the
                // duration is now known.
                cancelMinMaxTimer();
                cancelWindowEndTimer();

                issueAlert(alertColor, 2, eventTime, event);
            }
        } else {
            // No start yet: the end time is stored anyway and the no-start timer is armed. A
            // repeated end here overwrites the stored time but does not re-arm the timer that is
            // already pending.
            long eventTime = event.getDateTimeAsLong();

            setProcEndTime(new Long(eventTime)); // Set the ProcEndTime even when not sure we will have proc start time.
            slcContext.getRecoveryService().updateMonitor(this);

            scheduleNoStartTimer();
        }

        super.handleSlcEndEvent(event);
    }

    /**
     * Run by NoStartEventTimer one minute after an end event with no start. It cancels the
     * duration timers and arms only expiry. It sets start equal to end so a recovered monitor
     * computes a zero duration; with no end time stored, it uses the current time for both.
     */
    protected void handleDurationCouldNotBeDetermined() throws SlcException {
        // Now cancel any timer(s) that would have detected a missed Duration.
        cancelMinMaxTimer();
        cancelWindowEndTimer();
        scheduleExpiryTimer();

        Long procEndTime = getProcEndTime() == null ? System.currentTimeMillis() : getProcEndTime();

        // set the start Time to be same as the end Time, so that we can calculate
        // a duration later if we recover
        setProcStartTime(procEndTime);
        slcContext.getRecoveryService().updateMonitor(this);

        // now issue the alert...
        String messageId = getDurationCannotBeCalculatedMessageId();
        issueSlcNotification(messageId, System.currentTimeMillis(), null);
    }

    /**
     * Records and saves the start time before any timer is scheduled; startTimers is skipped when
     * the end event was already handled.
     */
    protected void doStartupStuff(long eventTimeMS) throws SlcException {

        setProcStartTime(new Long(eventTimeMS));
        slcContext.getRecoveryService().updateMonitor(this);

        // SLC END event could have already been processed
        if (getProcEndTime() == null) {
            startTimers();
        }
    }

   /**
    * At this point we know that the total event start time is set.
    */
    public void startTimers() {
        if (slcLogger.isDebug()) {
            slcLogger.debug("SlcDurationMonitor.startTimers() for " + getDescription());
        }

        getProcStartTime().longValue();

        // The min/max timers carry the first message ID for the dmax timer and the second for the
        // dmin timer; the window-end and expiry timers are armed alongside them.
        scheduleMinMaxTimer("CSLC043E", "CSLC049E");
        scheduleWindowEndTimer("CSLC045E");
        scheduleExpiryTimer();
    }

    /**
     * Schedules the dmax and dmin timers relative to the monitor start.  A
     * timer whose time is already past is scheduled one second from now.
     */
    protected void scheduleMinMaxTimer(String pastDMaxMessageId, String pastDMinMessageId) {

        if (slcLogger.isDebug()) {
            slcLogger.debug("SlcDurationMonitor.scheduleMinMaxTimer() for " + getDescription());
            slcLogger.debug("  monitorStart=" + monitoringWindow.monitorStart);
            slcLogger.debug("  windowStart= " + monitoringWindow.windowStart);
            slcLogger.debug("  windowEnd=   " + monitoringWindow.windowEnd);
        }

        // The timers have already been scheduled.
        if (dmaxTimer != null ) {
            if (slcLogger.isDebug()) { slcLogger.debug("scheduleMinMaxTimer() just returning because Dmax timer already scheduled"); }
            return;
        }
        // Both timers count from the window's monitorStart, copied from this monitor's
        // monitorStart by calculateMonitoringWindow, not from the start event time.
        long startEventTime =  monitoringWindow.getMonitorStart().getTime();

        Date dMaxTime = new Date(startEventTime + monitoringWindow.getDMax());
        // For example, a monitorStart of 10:00 with a dmax of 30 minutes, scheduled at 10:45,
        // gives a null adjusted date and a dmax timer at 10:45:01.
        dMaxTime = adjustTimerDate(dMaxTime);
        if (dMaxTime == null) {
            if (slcLogger.isDebug()) { slcLogger.debug("*** Calculated that dMaxTime was in the past, so going to set it just one second in the future"); }
            dMaxTime = new Date(System.currentTimeMillis() + 1000);
        }
        if (slcLogger.isDebug()) { slcLogger.debug("Scheduling duration dmax timer at: " + dMaxTime + " for: " + getAnonymousMonitorKey()); }
        dmaxTimer = new NoEventTimer(dMaxTime, pastDMaxMessageId);
        slcContext.getScheduler().schedule(dmaxTimer, dMaxTime);

        Date dMinTime = new Date(startEventTime + monitoringWindow.getDMin());
        dMinTime = adjustTimerDate(dMinTime);
        if (dMinTime == null) {
            if (slcLogger.isDebug()) { slcLogger.debug("*** Calculated that dMinTime was in the past, so going to set it just one second in the future"); }
            dMinTime = new Date(System.currentTimeMillis() + 1000);
        }
        if (slcLogger.isDebug()) { slcLogger.debug("Scheduling duration dmin timer at: " + dMinTime + " for: " + getAnonymousMonitorKey()); }
        dminTimer = new NoEventTimer(dMinTime, pastDMinMessageId);
        slcContext.getScheduler().schedule(dminTimer, dMinTime);
    }

    /**
     * If we don't see a proc start event within a minute after seeing proc end event,
     * we cannot calculate the duration.
     * The timer is not scheduled again if it is already pending.
     */
    protected void scheduleNoStartTimer() {
        if (noStartEventTimer == null) {
            if (slcLogger.isDebug()) { slcLogger.debug("Scheduling No-start-event timer: " + getProcIdMonitorKey()); }
            noStartEventTimer = new NoStartEventTimer();
            // The delay is 60 * 1000 ms from this call, not from the end event's own timestamp.
            slcContext.getScheduler().schedule(noStartEventTimer, 60 * 1000L);
        }
    }

    @Override
    protected void cancelTimers() {
        // cancelMinMaxTimer and cancelNoStartTimer do nothing when their fields are already null,
        // so calling this more than once is harmless for those timers.
        cancelMinMaxTimer();
        cancelNoStartTimer();
        cancelWindowEndTimer();
        cancelExpiryTimer();
    }

    @Override
    protected void cancelRangeEndTimers() {
        // For a duration monitor, the range-end timers are the dmax and dmin timers only.
        cancelMinMaxTimer();
    }

    /**
     * Cancels the dmax and dmin timers.
     */
    protected void cancelMinMaxTimer() {

        if (dmaxTimer != null) {
            if (slcLogger.isDebug()) { slcLogger.debug("Cancelling End Timers: " + getAnonymousMonitorKey() + ", " + getProcIdMonitorKey()); }
            dmaxTimer.cancel();
            dmaxTimer = null;
        }

        if (dminTimer != null) {
            dminTimer.cancel();
            dminTimer = null;
        }
    }

    @Override
    public void cancelNoStartTimer() {
        if (noStartEventTimer != null) {
            if (slcLogger.isDebug()) { slcLogger.debug("Cancelling No-start-event Timer: " + getAnonymousMonitorKey() + ", " + getProcIdMonitorKey()); }

            noStartEventTimer.cancel();
            noStartEventTimer = null;
        }
    }

    /**
     * The recovery record is deleted after the base expiry runs; a delete failure is only logged,
     * so expiry still completes.
     */
    @Override
    void expire() {
        if (slcLogger.isDebug()) { slcLogger.debug(">>> SlcDurationMonitor.expire() entered for " + getDescription()); }

        super.expire();

        try {
            slcContext.getRecoveryService().deleteRecoveryInfo(this);
        } catch (SlcException ex) {
            logger.error("Error trying to remove recovery information from table", ex);
        }

        if (slcLogger.isDebug()) { slcLogger.debug("<<< SlcDurationMonitor.expire() entered for " + getDescription()); }
    }

    @Override
    public void startMonitoring() throws SlcException {
    }

    @Override
    public MonitoringWindow getMonitoringWindow() {
        return monitoringWindow;
    }

    @Override
    public boolean isEventWithinWindow(EventNotification event) {

        Date monitorStart = getMonitorStart();
        Date windowStart = monitoringWindow.getWindowStart();
        Date windowEnd = monitoringWindow.getWindowEnd();

        if (slcLogger.isDebug()) {
            slcLogger.debug("SlcDurationMonitor.isEventWithinWindow()");
            slcLogger.debug("  eventTime = " + new Date(event.getDateTimeAsLong()));
            slcLogger.debug("  monitorStart = " + monitorStart);
            slcLogger.debug("  windowStart = " + windowStart);
            slcLogger.debug("  windowEnd = " + windowEnd);
        }

        // Every event is accepted; the window is only logged.
        return true;
    }

    /**
     * Window start is the event time, and window end adds dmax plus the group's end padding: an
     * event at 10:00 with a dmax of 2 hours and 15 minutes of padding ends the window at 12:15.
     */
    public void calculateMonitoringWindow(long startEventTime) {

        if (this.monitorStart == null) // this should rarely happen, and is only to avoid a possible early NPE
            this.monitorStart = new Date();

        Date monitorStart = getMonitorStart();
        monitoringWindow.setMonitorStart(monitorStart);

        Date windowStart = new Date(startEventTime);

        monitoringWindow.setWindowStart(windowStart);

        Date windowEnd = new Date(startEventTime + monitoringWindow.getDMax() + slc.getGroup().getMonWindowPaddingEndMS());

        monitoringWindow.setWindowEnd(windowEnd);
    }


    public String getDurationCannotBeCalculatedMessageId() {
        return "CSLC050E";
    }


    /**
     * The bounds are inclusive: a duration equal to dmin or dmax gives color 1. Only a strictly
     * longer duration gives 0, and only a strictly shorter one gives 2.
     */
    protected int getAlertColor(long duration) {
        long minDuration = monitoringWindow.getDMin();
        long maxDuration = monitoringWindow.getDMax();

        if (slcLogger.isDebug()) {
            slcLogger.debug("SlcDurationMonitor.getAlertColor()"
                + "  duration=" + duration
                + "  minDuration=" + minDuration
                + "  maxDuration=" + maxDuration);
        }

        if ((duration > maxDuration)) {
            return 0;
        }
        else if (duration < minDuration) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean withinMonitoringWindow() {
        // A window with no end is never treated as passed, so the base check is skipped.
        if (monitoringWindow.getWindowEnd() != null)
            return super.withinMonitoringWindow();
        else
            return true;
    }

    /**
     * Errors from the timer thread are logged at error level.
     */
    class NoStartEventTimer extends MeasuredTimerTask {
        /**
         * runMeasured cannot pass on the checked SlcException, so it is caught and logged here.
         */
        public void runMeasured() {
            try {
                handleDurationCouldNotBeDetermined();
            }
            catch (SlcException ex) {
                logger.error("Unable to manage event", ex);
            }
        }
    }

    /**
     * These checks report whether each timer is currently pending.
     */
    public boolean isDminTimerNull() {
        return dminTimer == null;
    }

    public boolean isDmaxTimerNull() {
        return dmaxTimer == null;
    }

    public boolean isWindowEndTimerNull() {
        return windowEndTimer == null;
    }

    @Override
    public Element produceXml() {
        Element element = new Element("SlcDurationMonitor");

        // Each attribute reads "not set" when the window, date or timer is missing, and the base
        // monitor's XML is nested as a child element.
        String monWindowStart = monitoringWindow != null && monitoringWindow.windowStart != null ? monitoringWindow.windowStart.toString() : "not set";
        element.setAttribute("monWinStart", monWindowStart);

        String monWindowEnd = monitoringWindow != null && monitoringWindow.windowEnd != null ? monitoringWindow.windowEnd.toString() : "not set";
        element.setAttribute("monWinEnd", monWindowEnd);

        String dmin = monitoringWindow != null ?  String.valueOf(monitoringWindow.getDMin()) : "not set";
        element.setAttribute("dmin", dmin);

        String dmax = monitoringWindow != null ?  String.valueOf(monitoringWindow.getDMax()) : "not set";
        element.setAttribute("dmax", dmax);

        // The casts rely on the timer fields holding NoEventTimer instances, as
        // scheduleMinMaxTimer creates them.
        String dminTimerStr = dminTimer != null ? ((NoEventTimer)dminTimer).toDescriptiveString() : "not set";
        element.setAttribute("dminTimer", dminTimerStr);

        String dmaxTimerStr = dmaxTimer != null ? ((NoEventTimer)dmaxTimer).toDescriptiveString() : "not set";
        element.setAttribute("dmaxTimer", dmaxTimerStr);

        String windowEndTimerStr = windowEndTimer != null ? ((NoEventTimer)windowEndTimer).toDescriptiveString() : "not set";
        element.setAttribute("windowEndTimer", windowEndTimerStr);

        element.addContent(super.produceXml());
        return element;
    }

    @Override
    public SlcRecoveryBean buildRecoveryBean() throws SlcException {
        SlcRecoveryBean bean = super.buildRecoveryBean();
        MonitoringWindow mw = getMonitoringWindow();
        // A missing window start or end is stored as 0.
        bean.setMonStartTime(mw.getWindowStart() == null ? 0 : mw.getWindowStart().getTime());
        bean.setMonEndTime(mw.getWindowEnd() == null ? 0 : mw.getWindowEnd().getTime());

        return bean;
    }

    @Override
    public Date getMonitorStart() {
        return monitorStart;
    }
}
