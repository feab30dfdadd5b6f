package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.EventTypeResolver;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;

/**
 * This is the Process-specific subclass of SlcCalendarMonitor.
 */
public class ProcessCalendarMonitor extends SlcCalendarMonitor {

  private static final Logger logger =
    Logger.Factory.getLogger(ProcessCalendarMonitor.class);

  /**
   * Constructs a new ProcessCalendarMonitor object.
   *
   * @param slcContext      the SLC context
   * @param parent          the parent meta monitor
   * @param id              the monitor id
   * @param monWindow       the monitoring window
   * @param groupEntry      the SLC being monitored
   * @param matcher         used to filter events
   */
  public ProcessCalendarMonitor(SlcContext slcContext, MetaMonitor parent, String id,
      TimeMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher) {
    super(slcContext, parent, id, monWindow, groupEntry, matcher);
  }


  /**
   * A process start is handled as a generic SLC start.
   */
  protected void handleProcessStartEvent(EventNotification event)
      throws SlcException {

    if (logger.isDebug()) {
      logger.debug("Received Process Start Event: " + 
              this.getAnonymousMonitorKey() + ", " 
                 + this.getProcIdMonitorKey());
    }
    handleSlcStartEvent(event);
   } // end handleProcessStartEvent


   /**
    * Activity type code for process monitors. ProcessDurationMonitor returns the same value.
    */
   protected String getActivityType() {
       return "P";
   } // end getActivityType

   protected void handleProcessEndEvent(EventNotification event)
    throws SlcException {
      if (logger.isDebug()) {
         logger.debug("Received Process End Event: " + 
      this.getAnonymousMonitorKey() + ", " 
         + this.getProcIdMonitorKey());
      }
      // A result of 2 goes to the suspend handler and 1 to the end handler. Any other value throws
      // IllegalArgumentException with CSLC130E carrying that value.
      int eventKind = EventTypeResolver.checkForEndType(event);

      switch (eventKind) {

         case EventTypeResolver.SUSPEND:
            handleSlcSuspendEvent(event);
            break;

         case EventTypeResolver.END:
            handleSlcEndEvent(event);
            break;

         default:
            throw new IllegalArgumentException(new ComponentMessage("CSLC130E",
            Integer.toString(eventKind)).getMessage());
      } // end endTypeSwitchStatement
   } // end handleProcessEndEvent
} // end Class
