/*
 * Runs SLC scheduling on two engines. A java.util.Timer handles one-off timer tasks, and an
 * in-memory Quartz scheduler with four worker threads handles calendar-based monitoring.
 * scheduleCalMonitors builds a cron trigger from the schedule's start time minus the group's start
 * padding. It attaches a SlcQuartzCalendar that limits firing to the days of the looked-up firing
 * calendar, and registers job, trigger and calendar under the task name. deSchedule removes the
 * job and calendar by that name, and stopScheduler shuts both engines down.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.util.ExceptionUtils;
import com.obbenor.component.slc.CallbackTimerTask;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.monitor.MetaMonitor;
import com.obbenor.component.slc.monitor.TimeMonitoringWindow;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerUtils;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.impl.JobDetailImpl;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.spi.JobStore;

public class SlcScheduler implements SlcSchedulerIF {
	
	private static final Logger logger = Logger.Factory.getLogger(SlcScheduler.class);
	private static final Logger slcLogger = Logger.Factory.getLogger("SLCService");

	private Timer timer;
	Scheduler scheduler;
	static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	
	/**
	 * Every job and trigger shares this group, so task names must be unique within a scheduler.
	 */
	static final String schedulingGroup = "groupX";
	/**
	 * Keys under which scheduleCalMonitors stores the handback object and the MetaMonitor in each
	 * job's data map.
	 */
	public static final String handbackKey = "handbackKey";
	public static final String metaMonKey = "metaMonKey"; // the data stored should be MetaMonitor

	private SlcContext slcContext;

	public SlcScheduler(SlcContext slcContext, String visibilityGroup) throws SlcException {
		this.slcContext = slcContext;

		// The timer thread is named after the visibility group, or "Global" when none is given.
		timer = new Timer("SlcScheduler-"+(visibilityGroup==null ? "Global" : visibilityGroup));
		try {
			// These are JVM-wide system properties: commons-logging is set to SimpleLog at error
			// level for the whole process.
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "error");
			
			String schedulerName = "slcScheduler";
			// Reference comparison: only the constant object itself keeps the plain name. Any
			// other group, even an equal string, gets a suffix, for example "slcScheduler.Sales".
			if (visibilityGroup != SlcConstants.GLOBAL_VISIBILITY_GROUP)
				schedulerName = schedulerName + "." + visibilityGroup;
			slcLogger.info("SlcScheduler about to create and start Quartz scheduler named: |" + schedulerName + "|");
			scheduler = createScheduler(schedulerName);
			scheduler.start();
		} catch (SchedulerException ex) {
			// The timer thread already runs, so it is cancelled before the failure is rethrown as
			// CSLC107E.
			timer.cancel();
			throw new SlcException(new ComponentMessage("CSLC107E"), ex);
		}
	}
	
	private Scheduler createScheduler(String schedulerName) throws SchedulerException {
		// Four worker threads at normal priority, named after the scheduler. The RAM job store
		// keeps jobs only in memory, so nothing survives a shutdown.
		SimpleThreadPool threadPool= new SimpleThreadPool(4, Thread.NORM_PRIORITY);
		threadPool.setThreadNamePrefix(schedulerName);
		threadPool.initialize();
		JobStore jobStore = new RAMJobStore();
		DirectSchedulerFactory factory = DirectSchedulerFactory.getInstance();
		// The scheduler is created in, and fetched back from, the shared DirectSchedulerFactory by
		// name, so each instance needs a distinct name.
		factory.createScheduler(schedulerName, "SLC Schedulers", threadPool, jobStore);
		return factory.getScheduler(schedulerName);
	}

	/**
	 * Synchronized and null-guarded, so repeated calls are harmless; the scheduling methods use
	 * the fields directly and must run before this.
	 */
	public synchronized void stopScheduler() throws SchedulerException {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }		
	}
	
	static int schedulerNumber = 1;
	private String generateUniqueName(){
		return "Scheduler "+schedulerNumber++;
	}
	
	public Handle scheduleCalMonitors(
			String taskName, 
			CalendarSchedule csched, 
			Class taskClass,
			MetaMonitor metaMon,
            long referenceTime, 
            Object handback) throws SlcException {
		Handle handle = null;
		String calendarId = "";
		try {
			// Compute trigger start based on reference time
			long monStart = metaMon.getSlc().getGroup().getMonWindowPaddingStartMS();
			long monEnd = metaMon.getSlc().getGroup().getMonWindowPaddingEndMS();
			Date triggerStart = getCalTriggerStart(csched, referenceTime, monStart, monEnd);

			String cronExpression = getCalCronExpression(csched,metaMon.getSlc().getGroup().getMonWindowPaddingStartMS());
			
			JobDetail job = new JobDetailImpl(taskName,schedulingGroup,taskClass);

			// Stuff 'handback' and the MetaMonitor away so that they're available when the job runs
			job.getJobDataMap().put(handbackKey,handback);
			job.getJobDataMap().put(metaMonKey, metaMon);
			slcLogger.debug("Scheduling Task: "+taskName + " with Cron Expression: "+ cronExpression);

			// The trigger takes the task name and shared group, and has no end time.
			SlcCronTrigger cTrigger = new SlcCronTrigger(taskName, schedulingGroup, taskName, schedulingGroup, triggerStart, null, cronExpression, csched.getTimeZone());
			
			calendarId = csched.getCalendarName();
			FiringCalendar firingCalendar = slcContext.lookupCalendar(calendarId);
			SlcQuartzCalendar sqc = new SlcQuartzCalendar(firingCalendar, csched.getTimeZone(), metaMon.getSlc().getGroup().getMonWindowPaddingStartMS());
			boolean updateTriggers = true;
			// The calendar is named after the task
			scheduler.addCalendar(taskName, sqc, true, updateTriggers);
			// Then associate this calendar with the trigger
			cTrigger.setCalendarName(taskName);

			if(slcLogger.isDebug()){
				// Only with debug on, the next five fire times are computed with the calendar
				// applied, purely for logging.
				List fireTimes = TriggerUtils.computeFireTimes(cTrigger, sqc, 5);
				int i = 1;
				for(Iterator iter = fireTimes.iterator(); iter.hasNext();){
					Date day = (Date)iter.next();
					slcLogger.debug("Computed trigger firing "+i+": "+day);
					i++;
				}
			}
			
			// scheduleJob returns the first fire time, which the handle stores with the task name
			// that deSchedule later needs.
			Date ft=scheduler.scheduleJob(job,cTrigger);
			handle = new Handle(taskName, ft);
			if(slcLogger.isDebug()){
				slcLogger.debug(((JobDetailImpl)job).getFullName() + " will run at: " + ft +	" & repeat based on expression: "+ cTrigger.getCronExpression());	
			}
		}
		catch (Exception e) {
			// A calendar that can never fire again is logged and removed, and the method returns a null
			// handle. Any other failure is thrown as CSLC108E.
			if (ExceptionUtils.isNeverFireSchedulerException(e)) {
				slcLogger.warn("Attempting to schedule a task with calendar which ends in the past. Calendar Id: " + calendarId);
				try {
					// The calendar was added before scheduleJob, so it is removed here rather than
					// left registered without a job.
					scheduler.deleteCalendar(taskName);
				} catch (SchedulerException se) {
					slcLogger.warn("Unable to remove calendar for task: " + taskName);
				}
			}
			else
				throw new SlcException(new ComponentMessage("CSLC108E", taskName), e);
		}
		
		// Null when the calendar can never fire again; deSchedule accepts null and does nothing.
		return handle;
	}
	
	public void deSchedule(Handle handle) throws SlcException{
		if(handle == null) return;
		String taskName = handle.getName();
		try {
			// The job goes first: deleting it also removes its trigger, and Quartz refuses to
			// delete a calendar that a trigger still references.
			scheduler.deleteJob(new JobKey(taskName,schedulingGroup)); 
			scheduler.deleteCalendar(taskName);
		} catch (Exception e) {
			throw new SlcException(new ComponentMessage("CSLC109E", taskName), e);
		}
	}

	private String getCalCronExpression(CalendarSchedule schedule, long paddingMS){

		// We normally don't want to kick of monitoring precisely at the scheduled
		// start time.  Rather, we want to schedule a monitoring window based on this,
		// so that we'll attempt a few times before the official start time.  Therefore,
		// we fudge the trigger start time by the amount specified by the paddingMS param.

		CalendarTimeRange startRange = schedule.getNsr();
		// Uses the normal start range when present, otherwise the normal end range.
		if (null == startRange) {
			startRange = schedule.getNer();
		}
		
		// Splits the padding into whole hours and leftover minutes, dropping seconds. For example,
		// 5,400,000 ms gives hourPad 1 and minutePad 30.
		int hourPad = (int) (paddingMS / 1000 / 60 / 60);
		int minutePad = (int) ((paddingMS - (hourPad * 1000 * 60 * 60)) / 1000 / 60);
		
		int hourOffset = 0;
		int minute = startRange.getStartMinutes();
		minute = minute - minutePad;
		// Borrows an hour when the minute goes negative. Example: a start of 08:10 with that 1h30
		// pad gives minute -20, which becomes 40 with hourOffset 1, and hour 8 - 1 - 1 = 6, so "0
		// 40 6 ? * *".
		if (minute < 0) {
			minute += 60;
			hourOffset = 1;
		}
		
		int hour = startRange.getStartHour();
		hour = hour - hourPad - hourOffset;
		// Wraps past midnight, e.g. 00:30 with a one-hour pad gives hour 23; this keeps the hour
		// in 0..23 for pads under 24 hours. SlcQuartzCalendar adds the same start padding back
		// when picking the day, so the day check still applies to the unpadded time.
		if (hour < 0) {
			hour += 24;
		}
		// Cron fields: second 0, the computed minute and hour, any day of month, every month, any
		// weekday; the attached calendar filters the days.
		StringBuffer sb = new StringBuffer("0 ");
        sb.append(minute);
		sb.append(" ");
		sb.append(hour);
		sb.append(" ? * *");

		return sb.toString();
	}
	
	private Date getCalTriggerStart(CalendarSchedule schedule, long historicalTime, long startPadMS, long endPadMS){
		// The window is built at the current time only to read its length; the trigger start is
		// historicalTime minus that length.
		TimeMonitoringWindow tw = new TimeMonitoringWindow(new Date(), schedule, startPadMS, endPadMS);
		long windowLength = tw.getWindowLength();
		return new Date(historicalTime - windowLength);
	}
	
	/**
	 * Passes straight to the Timer, which is null after stopScheduler.
	 */
	public void schedule(TimerTask task, Date delay){
		timer.schedule(task, delay);
	}

	public void schedule(TimerTask task, long delay){
		timer.schedule(task, delay);
	}

	public void schedule(CallbackTimerTask task, Date delay){
		timer.schedule(task, delay);
	}

	public void schedule(CallbackTimerTask task, long delay){
		timer.schedule(task, delay);
	}

	/**
	 * Pairs the task name, which names the job and its calendar, with the first fire time Quartz
	 * returned.
	 */
	public static class Handle {
		private String name;
		private Date firstFireTime;
		Handle(String name, Date firstFireTime){
			this.name = name;
			this.firstFireTime = firstFireTime;
		}
		public Date getFirstFireTime(){
			return firstFireTime;
		}
		String getName() {
			return name;
		}
	}

    /**
     * Always throws UnsupportedOperationException with the CSLC155E message.
     */
    List getScheduledJobsInfo() {
        throw new UnsupportedOperationException(
            new ComponentMessage("CSLC155E").getMessage());
    }
}
