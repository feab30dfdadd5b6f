package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.schedule.CalendarSchedule;

import java.util.Date;

/**
 * A calendar-based monitor for processes.  Most of the functionality is defined
 * by the CalendarMetaMonitor so all we need to do here is override:
 *
 * <ul>
 * <li>constructMonitor
 * <li>constructNthWCMonitorInWindow
 * </ul>
 *
 */
public class ProcessCalendarMetaMonitor extends CalendarMetaMonitor {

    private final static Logger logger = Logger.Factory.getLogger(ProcessCalendarMetaMonitor.class);

    /**
     * Constructs a new ProcessCalendarMetaMonitor object.
     *
     * @param slcContext the SLC context
     * @param id the monitor id
     * @param slc the SLC being monitored
     * @param referenceTime the reference time
     * @param moduleName the module name
     *
     * @throws SlcException if the super constructor fails
     */
    public ProcessCalendarMetaMonitor(SlcContext slcContext,
            String id,
            SLC slc,
            long referenceTime, String moduleName)
        throws SlcException {
        super(slcContext, id, slc, referenceTime, moduleName);
    }

    /**
     * constructMonitor.
     * This is type specific to this particular subclass so it
     * will be a ProcessCalendarMonitor in all cases.
     *
     * @param windowStart start of the window
     * @param nextWindowStart start of the next window
     * @param handback schedule handback object
     * @throws SlcException if a monitor could not be created
     */
    public synchronized void constructMonitor(
        Date windowStart, Date nextWindowStart, Object handback) throws SlcException {
    	// baseSlc must be an SLC and its schedule a CalendarSchedule, or the casts throw.
    	SLC slc = (SLC)baseSlc;
        try {
            if (logger.isDebug()) {
                logger.debug("Received schedule's notification to create anonymous monitor: " + id);
            }
            // A false result returns early. The finally block still resets recoveredMonitors and
            // calls checkRestartState.
            if (!preCreateAnonymousMonitor(windowStart, handback))
            	return;
            CalendarSchedule schedule = (CalendarSchedule)slc.getSchedule();
            EventMatcher matcher = slc.buildEventMatcher();
            SlcContext  ctx = getSlcContext();
            // The group's start and end padding, in milliseconds, are passed to the window
            // together with the schedule.
            long spad = slc.getGroup().getMonWindowPaddingStartMS();
            long epad = slc.getGroup().getMonWindowPaddingEndMS();
            TimeMonitoringWindow mw = new TimeMonitoringWindow(windowStart, schedule,spad,epad );

            // All monitors built in this loop share the single window mw.
            for (int ccIdx=0; ccIdx<getConcurrenceCount(); ++ccIdx) {
                SlcCalendarMonitor anonymousMonitor;
                // SLCs that generate missing notifications get the subclass that also schedules
                // missing-event timers.
                if (slc.isMissingNotificationGenerated()) {
                    anonymousMonitor = new ProcessMissingEventsMonitor(ctx, this, id, mw, slc, matcher);
                } else {
                    anonymousMonitor = new ProcessCalendarMonitor(ctx, this, id, mw, slc, matcher);
                }
                // Each monitor is registered as an initial waiter and added to the module before
                // it starts monitoring.
                initialEventWaitersAdd(anonymousMonitor);
                Module module = slc.getGroup().getModule();
                module.addMonitor(anonymousMonitor);
                anonymousMonitor.startMonitoring();
                performRestartChecks(anonymousMonitor, windowStart, handback);
                // Stops once recovered plus created monitors reach the concurrence count. For
                // example, with a count of 3 and 2 recovered, it breaks after ccIdx 0, so one
                // monitor is created.
                if(recoveredMonitors + ccIdx + 1 >= getConcurrenceCount()) {
                	break;
                }
            }
        } catch (Exception ex) {
            logger.error(
                new ComponentMessage("CSLC137E"), ex);
            // Any exception, including an SlcException, is logged and wrapped in a new
            // SlcException.
            throw new SlcException(ex);
        } finally {
        	// This runs on every exit, including the early return and thrown exceptions, so
        	// recoveredMonitors does not carry over into the next window.
        	recoveredMonitors = 0;
        	checkRestartState(nextWindowStart);
        }
    }

    /**
     * constructNthWCMonitorInWindow.
     *
     * @param timeMonitor monitor whose monitoring window is reused
     * @return the new, started monitor
     * @throws SlcException if the monitor could not be started
     */
    protected SlcCalendarMonitor constructNthWCMonitorInWindow(
        SlcCalendarMonitor timeMonitor)
        throws SlcException {

    	SLC slc = (SLC)baseSlc;
        CalendarSchedule ts = (CalendarSchedule)slc.getSchedule();
        EventMatcher matcher = slc.buildEventMatcher();
        SlcContext  ctx = getSlcContext();
        // Reuses the window of the given monitor, which must be a TimeMonitoringWindow. Unlike
        // constructMonitor, this path neither adds the monitor to the module nor registers it as
        // an initial waiter.
        TimeMonitoringWindow mw =
            (TimeMonitoringWindow)timeMonitor.getMonitoringWindow();
        SlcCalendarMonitor anonymousMonitor = null;
        if (slc.isMissingNotificationGenerated()) {
            anonymousMonitor = new ProcessMissingEventsMonitor(ctx, this, id, mw, slc, matcher);
        } else {
            anonymousMonitor = new ProcessCalendarMonitor(ctx, this, id, mw, slc, matcher);
        }
        anonymousMonitor.startMonitoring();
        return anonymousMonitor;
    }
}
