package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

/**
 * Calendar monitor for a process that also schedules timers for missing
 * start events.
 */
public class ProcessMissingEventsMonitor extends ProcessCalendarMonitor {

  private static final Logger logger = 
    Logger.Factory.getLogger(ProcessMissingEventsMonitor.class);

  /**
   * Constructs a new ProcessMissingEventsMonitor object.
   *
   * @param slcContext the SLC context
   * @param parent the parent meta monitor
   * @param id the monitor id
   * @param monWindow the monitoring window
   * @param pmSlc the SLC being monitored
   * @param matcher used to filter events
   */
  public ProcessMissingEventsMonitor(SlcContext slcContext, MetaMonitor parent,
      String id, TimeMonitoringWindow monWindow, SLC pmSlc, EventMatcher matcher
      ) {
    super(slcContext, parent, id, monWindow, pmSlc, matcher);
  }
  
  public void startMonitoring() throws SlcException {
     // NOTE: Put the NSR timers ahead of the super call otherwise the
     // constructNthWcMonitorInWindow may fill both timers before we assign
     // them.
     if (isMonitoringStart) {
        // If the start event has already arrived, no start timers are scheduled.
        if (!isStartEventReceived()) {
           scheduleNsrTimers("CSLC034E", "CSLC047E");
        }
     } else if (isMonitoringEnd) {
        if (!isStartEventReceived()) {
           // A monitor that watches only the end still raises an alert if the process never
           // started.
           scheduleHasNotEvenStartedTimer("CSLC027E", "CSLC026E");
        }
     }

     super.startMonitoring();
  }
} // end Class
