/*
 * Builds filename-based calendar monitors for one SLC each time its schedule opens a monitoring
 * window. constructMonitor checks preCreateAnonymousMonitor, builds one padded time window and
 * creates, registers and starts monitors up to the concurrence count, counting monitors already
 * recovered. Each monitor is the missing-events variant when the SLC generates missing
 * notifications, otherwise the plain filename monitor. The recovered count is reset and the
 * restart state is checked against the next window on every exit, including early return and
 * failure. constructNthWCMonitorInWindow builds one extra started monitor that shares an existing
 * monitor's window.
 */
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

public class FilenameCalendarMetaMonitor extends CalendarMetaMonitor  
{
	private   static final Logger logger = Logger.Factory.getLogger(FilenameCalendarMetaMonitor.class);
	
	public FilenameCalendarMetaMonitor(SlcContext slcContext, String id, SLC slc, long referenceTime,
			String moduleName) throws SlcException
	{
		super(slcContext, id, slc, referenceTime, moduleName);
	}

	/**
	 * Construct anonymous SlcCalendarMonitors and attach them to the Meta Monitor.
	 * 
	 * This method is expected to be called by the anonymous monitor scheduler
	 * with the window start time. Up to the concurrence count of monitors is
	 * created for the window, each registered with the module and started.
	 *
	 * @param windowStart
	 * @param nextWindowStart
	 * @param handback
	 * @throws SlcException 
	 */
	public synchronized void constructMonitor(Date windowStart, Date nextWindowStart,
			Object handback) throws SlcException
	{
		SLC slc= (SLC) baseSlc;
		try
		{
			if (logger.isDebug())
			{
				logger.debug("Received schedule's notification to create anonymous monitor: " + this.id);
			}
			// A false result skips creation, but the finally block still resets recoveredMonitors
			// and checks the restart state.
			if (!preCreateAnonymousMonitor(windowStart, handback))
			{
				return;
			}

			CalendarSchedule schedule = (CalendarSchedule) slc.getSchedule();
			EventMatcher matcher= slc.buildEventMatcher();

			SlcContext ctx = getSlcContext();
			// The group's start and end padding widen the window built from the scheduled start.
			long spad = slc.getGroup().getMonWindowPaddingStartMS();
			long epad = slc.getGroup().getMonWindowPaddingEndMS();

			TimeMonitoringWindow mw = new TimeMonitoringWindow(windowStart, schedule, spad, epad);
			SlcCalendarMonitor anonymousMonitor;
			// With a concurrence count of 3 and 1 recovered monitor, ccIdx 0 gives 1+0+1=2 and
			// continues, ccIdx 1 gives 3 and breaks, so two monitors are created; with 0
			// recovered, all three are.
			for(int ccIdx = 0; ccIdx < getConcurrenceCount(); ccIdx++)
			{
				if (slc.isMissingNotificationGenerated())
				{
					 anonymousMonitor = new FilenameMissingEventsMonitor(ctx, this, this.id, mw, slc,matcher);
				}
				else
				{
					 anonymousMonitor = new FilenameCalendarMonitor(ctx, this, this.id, mw, slc,matcher);	
				}
				// Each monitor is added to the initial event waiters and registered with the
				// module before it starts, so it is tracked before any timers run.
				initialEventWaitersAdd(anonymousMonitor);
						
				Module module = slc.getGroup().getModule();
				module.addMonitor(anonymousMonitor);
								
				anonymousMonitor.startMonitoring();
				performRestartChecks(anonymousMonitor, windowStart, handback);

                // Stop once recovered plus created monitors reach the concurrence count
                if(recoveredMonitors + ccIdx + 1 >= getConcurrenceCount())
                {
        	        break;
                }
			}

		}
		catch(Exception ex)
		{
			// Any failure, including an SlcException, is logged and rethrown wrapped in a new
			// SlcException.
			logger.error(new ComponentMessage("CSLC137E"),ex);
			throw new SlcException(ex);
		}
		finally
		{
	        recoveredMonitors = 0;
	        checkRestartState(nextWindowStart);
		}
	}

	/**
	 * The new monitor reuses the given monitor's window, so both cover the same period; it is
	 * started here but not added to the waiters or the module.
	 */
	protected SlcCalendarMonitor constructNthWCMonitorInWindow(
			SlcCalendarMonitor timeMonitor) throws SlcException
	{
		SLC slc = (SLC) baseSlc;
		CalendarSchedule ts = (CalendarSchedule) slc.getSchedule();
    		SlcContext ctx = getSlcContext();
    		EventMatcher matcher= slc.buildEventMatcher();
    		TimeMonitoringWindow mw = (TimeMonitoringWindow) timeMonitor.getMonitoringWindow();
        		SlcCalendarMonitor anonymousMonitor;
		if (slc.isMissingNotificationGenerated())
		{
			 anonymousMonitor = new FilenameMissingEventsMonitor(ctx, this, this.id, mw, slc,matcher);
		}
		else
		{
			 anonymousMonitor = new FilenameCalendarMonitor(ctx, this, this.id, mw, slc,matcher);	
		}
        	anonymousMonitor.startMonitoring();
		return anonymousMonitor;
	}
}
