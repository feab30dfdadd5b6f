/*
 * Duration monitor for filename SLCs that also tracks reported percent complete. Status events
 * raise the highest percent seen, and the first scheduling of the min/max timer also schedules six
 * timers at 25, 50 and 75 percent of dMin and of dMax from the monitor start. When each timer
 * fires it compares the stored percent with its own and issues an ahead or behind message.
 * Cancelling the min/max timer cancels all six tasks, and the percent timers are scheduled only
 * once per monitor.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.CallbackTimerTask;
import com.obbenor.component.slc.EventTypeResolver;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcNotification;
import com.obbenor.component.slc.SlcNotificationWrapper;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.schedule.DurationMonitoringWindow;

import java.util.Date;

///////////////////////////////////////////////////////////////////////////////
//  FilenameDurationMonitor
///////////////////////////////////////////////////////////////////////////////
public class FilenameDurationMonitor extends SlcDurationMonitor
{
    private static final Logger logger = Logger.Factory.getLogger(FilenameDurationMonitor.class);

    public FilenameDurationMonitor(SlcContext slcContext, MetaMonitor parent, String id, DurationMonitoringWindow monWindow, SLC groupEntry, EventMatcher matcher)
    {
        super(slcContext, parent, id, monWindow, groupEntry, matcher);
        // Six slots, one per percent timer, start null; a null slot means that timer was never
        // scheduled.
        percentCompleteEvaluators = new CallbackTimerTask[NUM_PC_TASKS];
    }
	@Override
	protected void handleProcessStepStartEvent(EventNotification event)
			throws SlcException
	{
		  if (logger.isDebug())
	        {
	            logger.debug("Received Process Step Start Event " + getAnonymousMonitorKey() +
	                    ", " + getProcIdMonitorKey());
	        }

	        handleSlcStartEvent(event);
		
	}
	protected String getActivityType()
	{
		return "S";
	}


    /**
     * SLC End/Suspend/Cancel event handling; cancel events are ignored.
     */
    protected void handleProcessStepEndEvent(EventNotification event)
            throws SlcException
    {
        if (logger.isDebug())
        {
            logger.debug("Received Process Step End Event " + getAnonymousMonitorKey() +
                    ", " + getProcIdMonitorKey());
        }

        // The literal kind 3 is accepted and does nothing; any other kind not listed throws
        // IllegalArgumentException.
        int eventKind = EventTypeResolver.checkForEndType(event);
        switch(eventKind)
        {
            case EventTypeResolver.END:
                handleSlcEndEvent(event);
                break;
            case EventTypeResolver.SUSPEND:
                handleSlcSuspendEvent(event);
                break;
            case 3:
                break;
            default:
                throw new IllegalArgumentException(new ComponentMessage("CSLC130E",
                        Integer.toString(eventKind)).getMessage());
        }
    }

	/**
	 * Starts at -1, matching UNDEFINED_PERCENTAGE, so timers that fire before any status event
	 * report nothing.
	 */
	int percentComplete = -1;
	private static final int NUM_PC_TASKS = 6;
	/**
	 * Entry i is the ahead message for timer i; both arrays hold six entries, matching
	 * NUM_PC_TASKS.
	 */
	private static String[] percentCompleteAheadMsgIds = new String[] {"CSLC171I", "CSLC173I", "CSLC175I", "CSLC177I", "CSLC179I", "CSLC181I"};
	private static String[] percentCompleteBehindMsgIds = new String[] {"CSLC172E", "CSLC174E", "CSLC176E", "CSLC178E", "CSLC180E", "CSLC182E"};
	CallbackTimerTask[] percentCompleteEvaluators;

	protected void handleProcessStatusEvent(EventNotification event) throws SlcException
	{
		super.handleProcessStatusEvent(event);
		
        SlcNotification notif = new SlcNotificationWrapper(event);
        int pcComplete = notif.getPercentComplete();
        // Only rises: a report of 40 followed by 30 leaves 40.
        if (pcComplete > percentComplete)
        {
        	percentComplete = pcComplete;
        }

        if (logger.isDebug())
        {
        	logger.debug("Process status - Percent Complete: " + percentComplete);
        }
	}

	protected void scheduleMinMaxTimer(String messageId, String rsMessageId)
	{
		super.scheduleMinMaxTimer(messageId, rsMessageId);
		
		// Once any slot is set, later calls schedule nothing.
		for (CallbackTimerTask task : percentCompleteEvaluators)
		{
			if (task != null)
			{
				return;
			}
		}

		// 25/50/75 percent of dMin, then 25/50/75 percent of dMax
		int percent = 25;
		boolean min = true;
		// Trace: i=0,1,2 use 25, 50, 75 of dMin; after i=2 percent reaches 100, resets to 25 and
		// switches to dMax, so i=3,4,5 use 25, 50, 75 of dMax.
		for (int i = 0; i < NUM_PC_TASKS; i++)
		{
			percentCompleteEvaluators[i] = createPcTimerTask(percent, min, percentCompleteAheadMsgIds[i], percentCompleteBehindMsgIds[i]);
		
			percent += 25;
			if (percent == 100)
			{
				percent = 25;
				min = false;
			}
		}
	}

	/**
	 * Fire time is monitor start plus duration times percent/100; with dMin 600000 ms and 25, it
	 * fires 150000 ms after the start. If adjustTimerDate returns null nothing is scheduled and
	 * null is returned, leaving that slot empty.
	 */
	private CallbackTimerTask createPcTimerTask(int percent, boolean min,
			String aheadMsgId, String behindMsgid)
	{
		double factor = ((double) percent) / 100;
		Date xPercentTime;
		if (min) 
		{
			xPercentTime = new Date((long) (this.monitoringWindow.getMonitorStart().getTime() + (this.monitoringWindow.getDMin() * factor)));
		}
		else
		{
			xPercentTime = new Date((long) (this.monitoringWindow.getMonitorStart().getTime() + (this.monitoringWindow.getDMax() * factor)));
		}
		
		xPercentTime = adjustTimerDate(xPercentTime);
		if (xPercentTime != null)
		{
			if (logger.isDebug())
			{
				String percentStr = min ? "dMin-" : "dMax-";
				percentStr += percent;
				logger.debug("Scheduling duration end (" + percentStr + "pc) timer at: " + xPercentTime + " for: " + getAnonymousMonitorKey());
			}
			CallbackTimerTask xPercentTask = new CallbackTimerTask(xPercentTime, new PercentCompleteEvaluator(percent, aheadMsgId, behindMsgid, xPercentTime,min));
			// The returned task is stored by the caller so cancelMinMaxTimer can cancel it.
			slcContext.getScheduler().schedule(xPercentTask, xPercentTime);
			return xPercentTask;
		}
		return null;
	}

	protected void cancelMinMaxTimer()
	{
		super.cancelMinMaxTimer();
		
		if (logger.isDebug())
		{
        	logger.debug("Cancelling percent complete Timer Tasks");
        }
        // Tasks are cancelled but the slots are not cleared, so the guard in scheduleMinMaxTimer
        // still sees the slots as set.
        for (int i = 0; i < NUM_PC_TASKS; i++)
    	{    		 
    		// Slots whose timer was never scheduled are skipped.
    		if (percentCompleteEvaluators[i] != null)
    		{
        		percentCompleteEvaluators[i].cancel();
    		} 
    	}
		
	}

	/**
	 * Timer callback that reads the outer monitor's percentComplete when it fires, not when it was
	 * scheduled.
	 */
	class PercentCompleteEvaluator implements Runnable
	{
		int percentage;
		String aheadMsgId;
		String behindMsgId;
		Date scheduledFireTime;
		private boolean min;
	
		public PercentCompleteEvaluator(int percentage, String aheadMsgId, String behindMsgId, Date scheduledFireTime, boolean min)
		{
			this.percentage = percentage;
			this.aheadMsgId = aheadMsgId;
			this.behindMsgId = behindMsgId;
			this.scheduledFireTime = scheduledFireTime;
			this.min = min;
			
			if (logger.isDebug())
			{
				logger.debug("Percent complete Evaluator created - " + percentage + ", " + anonymousMonitorKey);
			}
		}
		
		private static final int UNDEFINED_PERCENTAGE = -1;
	
		public void run()
		{
			String percentStr = min ? "dMin-" : "dMax-";
			percentStr += percentage;
			if (logger.isDebug())
			{
				logger.debug("Percent complete Evaluator running - " + percentStr + ", " + anonymousMonitorKey);
			}
			
			// No status event has arrived yet, so no message is issued.
			if (percentComplete == UNDEFINED_PERCENTAGE)
			{
				if (logger.isDebug())
				{
					logger.debug("Percent complete information unavailable - " + percentStr + ", " + anonymousMonitorKey);
				}
				return;
			}

			try
			{
				// Equal counts as ahead: at the 50 percent timer a stored 50 issues the ahead
				// message and 40 issues the behind message; the message carries the scheduled fire
				// time.
				if (percentComplete < percentage)
				{
					// behind schedule
					issueMissingSlcEvent(behindMsgId, scheduledFireTime.getTime());
				}
				else
				{
					// ahead of schedule
					issueMissingSlcEvent(aheadMsgId, scheduledFireTime.getTime());
				}
			}
			catch(SlcException e)
			{
				e.printStackTrace();
				logger.error("Unable to run Percent Evaluator task: " + anonymousMonitorKey);
			} catch (Throwable e)
			{
				e.printStackTrace();
				logger.error("Unable to run Percent Evaluator task: " + anonymousMonitorKey);
			}
		}
	}
}
