package com.obbenor.component.slc.monitor;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.EventTypeResolver;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

import java.util.Date;
import java.util.TimerTask;

/**
 * This class monitors the duration of a process catching:
 *
 * <ul>
 * <li>The process does not start.</li>
 * <li>The process does not finish.</li>
 * <li>The matching activities for the process does not end in duration.</li>
 * </ul>
 */
public class ProcessDurationMonitor extends SlcDurationMonitor {
   private static final Logger logger = Logger.Factory.getLogger(ProcessDurationMonitor.class);
   /**
    * Process events and the q-duration timer log to the "SLCService" logger, not the class logger.
    */
   private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");
   // q-duration TimerTask is scheduled once when an EXEC status arrives before
   // the process start, and cancelled when the start event is handled.
   TimerTask qDurationTask;  

   /**
    * Constructs a new ProcessDurationMonitor object.
    *
    * @param slcContext    the SLC context
    * @param parent        the parent meta monitor
    * @param id            the monitor id
    * @param monWindow     the monitoring window
    * @param groupEntry    the SLC being monitored
    * @param matcher       used to filter events
    */
   public ProcessDurationMonitor(SlcContext slcContext, MetaMonitor parent,
                                 String id, DurationMonitoringWindow monWindow,
                                 SLC groupEntry, EventMatcher matcher) {
      super(slcContext, parent, id, monWindow, groupEntry, matcher);
   }

   protected void handleProcessStartEvent(EventNotification event) throws SlcException {

      if (slcLogger.isDebug()) {
         slcLogger.debug("Received Process Start Event "+getAnonymousMonitorKey() 
         + ", " + getProcIdMonitorKey());
      }

      // This goes through this class's own handleSlcStartEvent, so a pending q-duration timer is
      // cancelled as well.
      handleSlcStartEvent(event);
   }

   protected void handleProcessEndEvent(EventNotification event)
    throws SlcException {
      if (slcLogger.isDebug()) {
         slcLogger.debug("Received Process End Event "+getAnonymousMonitorKey() 
         + ", " + getProcIdMonitorKey());
      }
      // Same end-type dispatch as ProcessCalendarMonitor: 2 suspends, 1 ends, anything else
      // throws.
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

   /**
    * getActivityType.
    *
    * @return the process activity type
    */
   protected String getActivityType() {
       return "P";
   } // end getActivityType

   /**
    * Handles a process status event.  A missing process queue is treated as
    * EXEC; if the process is executing and no start time is known yet, a
    * q-duration timer is scheduled to set the start time.
    *
    * @param event to process
    */
   protected void handleProcessStatusEvent(EventNotification event)
           throws SlcException {
      // The superclass handling runs first, before the queue is inspected.
      super.handleProcessStatusEvent(event);
      
      String processQ = event.getProcessQueue();
      // A status event without a queue is treated as EXEC, so it can still schedule the timer.
      if (processQ==null) { 
         if (slcLogger.isDebug()) {
            slcLogger.debug("handleProcessStatusEvent has process status "+
               "event with no processQ value: " + event);
         }
         processQ = "EXEC";  
      }
      
      // The queue name is compared case-insensitively.
      if ("EXEC".equalsIgnoreCase(processQ)) {
         // Only when no start time is known yet. The timer fires after 3000 ms, 3 seconds, and
         // uses the event's own time as the start time, not the time it fires.
         if (getProcStartTime() == null) {
            scheduleQDurationTimer(event.getDateTimeAsLong(), 
                    3000L);
         }
      }
   }
   
   protected void handleSlcStartEvent(EventNotification event)
       throws SlcException {
      super.handleSlcStartEvent(event);
      // The superclass runs first, then the timer is cancelled. A start event arriving within the
      // 3 seconds therefore keeps the timer from setting the start time.
      cancelQDurationTimer();
   }
   
   void scheduleQDurationTimer(long savedTime, long delay) {
      // At most one task is pending, and later calls keep the first event's time. The field is not
      // cleared after the task runs, so no new task is scheduled until cancelQDurationTimer resets
      // it.
      if (qDurationTask==null) {
         if (slcLogger.isDebug()) {
              slcLogger.debug("Scheduling q-duration timer task: " + 
                 this.getProcIdMonitorKey());
         }
         qDurationTask = new QDurationTimerTask(savedTime);
         slcContext.getScheduler().schedule(qDurationTask, delay);
      }
   }
   
   public void cancelQDurationTimer() {
      if (qDurationTask!=null) {
         if (slcLogger.isDebug()) {
             slcLogger.debug("Cancelling q-duration Timer task: " 
                     + this.getAnonymousMonitorKey() + ", " 
                     + this.getProcIdMonitorKey());
         }
         // TimerTask.cancel prevents a future run but does not stop a run already in progress.
         qDurationTask.cancel();
         qDurationTask = null;
      }
   }
   
   /**
    * An inner class, so doStartupStuff acts on the enclosing monitor.
    */
   class QDurationTimerTask extends MeasuredTimerTask {
      long savedTime;
      
      QDurationTimerTask(long savedTime) {
         this.savedTime = savedTime;
      }
      
      public void runMeasured() {
         if (slcLogger.isDebug()) {
            slcLogger.debug("QDurationTimerTask - Setting start time to: "
                + new Date(savedTime));
         }
         try {
            // Failures are logged and not rethrown out of the timer task.
            doStartupStuff(savedTime);
         }
         catch (SlcException ex) {
            slcLogger.error("Error performing QDurationTimerTask.run()", ex);
         }
      }
   } // end QDurationTimerTask
}
