/*
 * Filename calendar monitor that, before normal start-up, schedules missing-event timers while no
 * start event has been received. When start is monitored it arms the NSR timers, otherwise when
 * end is monitored it arms the has-not-even-started timer.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

public class FilenameMissingEventsMonitor extends FilenameCalendarMonitor
{
    private static final Logger logger = Logger.Factory.getLogger(FilenameMissingEventsMonitor.class);

	public FilenameMissingEventsMonitor(SlcContext slcContext, MetaMonitor parent, String id, TimeMonitoringWindow monWindow,
			SLC groupEntry, EventMatcher matcher)
	{
		super(slcContext, parent, id, monWindow, groupEntry, matcher);
	}

	/**
	 * Schedules the missing-event timers while no start event has been received,
	 * then starts monitoring as the parent does.
	 */
	public void startMonitoring() throws SlcException
	{
		// Start monitoring takes precedence: the end branch is checked only when isMonitoringStart
		// is false.
		if (this.isMonitoringStart)
		{
			if (!isStartEventReceived())
			{
				scheduleNsrTimers("CSLC034E", "CSLC047E");
			}
		}
		else if (this.isMonitoringEnd)
		{
			if (!isStartEventReceived())
			{
				this.scheduleHasNotEvenStartedTimer("CSLC027E", "CSLC026E");
			}
		}

		// Runs in every case, including when neither flag is set or a start event was already
		// received.
		super.startMonitoring();
	}
}
