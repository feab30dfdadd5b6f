/*
 * Wraps a Quartz scheduler that has a two-thread pool and an in-memory job store. Each enabled
 * RuleSchedule becomes a ProcessingWindowCalculator job named by the schedule id, fired by a cron
 * trigger and filtered by a Quartz calendar registered under the same id. unSchedule removes both.
 * The expected call order is construct, start, then any number of schedule and unSchedule calls,
 * then stop.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.util.ExceptionUtils;
import com.obbenor.component.slc.schedule.SlcCronTrigger;
import com.obbenor.component.slc.schedule.SlcQuartzCalendar;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.triggers.AbstractTrigger;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.spi.JobStore;

public class RuleScheduler{
    private static final Logger logger = Logger.Factory.getLogger(RuleScheduler.class);
	private Scheduler quartzScheduler;
	String jobGroup = "RuleSchedules Job Group";
	String triggerGroup = "RuleSchedules Trigger Group";
	/**
	 * Turned on only when the system property equals "true", ignoring case. It gates the stdout
	 * traces here and in RuleSchedMgr.
	 */
	public static boolean DEBUG_RULE_SCHEDULE = false;
	
	static {
		if( System.getProperty("DEBUG_RULE_SCHEDULE") != null ) {
			if( System.getProperty("DEBUG_RULE_SCHEDULE").equalsIgnoreCase("true")) {
				DEBUG_RULE_SCHEDULE = true;
			}
		}
	}
	
	/**
	 * Sets commons-logging system properties for the whole process. The pool must be initialized
	 * before the factory uses it, and it is shut down if creation fails. The scheduler is fetched
	 * by the fixed name, so the timestamped instance name never affects the lookup.
	 */
	public RuleScheduler() throws SCCException {
		try {
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
			System.setProperty("org.apache.commons.logging.simplelog.defaultlog", "error");
			
			int threadCount = 2;
			SimpleThreadPool threadPool = new SimpleThreadPool(threadCount, Thread.NORM_PRIORITY);
			threadPool.setThreadNamePrefix("RuleScheduler");
			threadPool.initialize();
	
			JobStore jobStore = new RAMJobStore();
	
			String schedulerName = "RuleScheduler";
			String schedulerInstance = ("RuleSchedulerInstance-" + System.currentTimeMillis());
	
			DirectSchedulerFactory schedulerFactory = DirectSchedulerFactory.getInstance();
			try {
				schedulerFactory.createScheduler(schedulerName, schedulerInstance, threadPool, jobStore);
			} catch (SchedulerException ex) {
				threadPool.shutdown(false);
				throw ex;
			}
			quartzScheduler = schedulerFactory.getScheduler(schedulerName);
		} catch (SchedulerException ex) {
			throw new SCCException(ex);
		}
	}
		
	public void start() throws SCCException {
		try {
			quartzScheduler.start();
		} catch (SchedulerException ex) {
			throw new SCCException(ex);
		}
	}
	
	/**
	 * Quartz's shutdown() does not wait for running jobs to finish.
	 */
	public void stop() throws SCCException {
		try {
			quartzScheduler.shutdown();
		} catch (SchedulerException ex) {
			logger.error("Error while stopping Quartz Scheduler for Rule Schedules", ex);
			throw new SCCException("Error while stopping Quartz Scheduler for Rule Schedules", ex);
		}		
	}
	
	public static void p(String message) {
		System.out.println(message);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized void schedule(RuleSchedule ruleSchedule ) throws SCCException {

		// Just schedule if it is enabled.
		
		if( null != ruleSchedule ) {
			if( !ruleSchedule.isEnabled() ) {
				return;
			}
		}
		String calendarId = "";
		
		try {
	        //	Check if task is scheduled
			String jobName = ruleSchedule.getId(); 
			// Jobs are keyed by schedule id, so a schedule already scheduled is rejected. The
			// CRSC034E thrown here is caught below and rethrown as CRSC031E.
			JobDetail jobDetail = getQuartzScheduler().getJobDetail(new JobKey(ruleSchedule.getId(),getJobGroup()));		
			if( null != jobDetail ) {
				SCCException ex = new SCCException(new EngineMessage("CRSC034E", ruleSchedule.getId()));
				logger.error(ex);
				throw ex;
			}
			
			@SuppressWarnings("rawtypes")
			JobDetail job = new JobDetailImpl(jobName, jobGroup, ProcessingWindowCalculator.class);
			
			job.getJobDataMap().put("ruleScheduleId",ruleSchedule.getId());
			// For example, with a 10-minute processing window created at 12:00, the trigger start
			// is 11:50.
			Date triggerStart = new Date(new Date().getTime()-ruleSchedule.getProcessingWindowLengthInMillis());  // now minus the processing window length
			String taskName = ruleSchedule.getId();
				
				if(logger.isDebug()){
		        logger.debug("Scheduling Task: "+ruleSchedule.getId()+" with Cron Expression: "+ruleSchedule.getCronExpression());
			}
			if(DEBUG_RULE_SCHEDULE){
				p("Scheduling Task: "+ruleSchedule.getId()+" with Cron Expression: "+ruleSchedule.getCronExpression()+
					" Start Date = "+triggerStart);
			}
				
			@SuppressWarnings("rawtypes")
			SlcCronTrigger trigger = new SlcCronTrigger(	taskName, triggerGroup, jobName, jobGroup,
					triggerStart, null, 
					ruleSchedule.getCronExpression(), ruleSchedule.getTimeZone());
			calendarId = ruleSchedule.getCalendarId();

			// The calendar is looked up by the schedule's calendar id and applied in the
			// schedule's time zone. Replace is true, so rescheduling an id after unSchedule or an
			// update overwrites any calendar left under that name.
			FiringCalendar firingCalendar = SCCAgentContext.getCalendarService().getCalendar(calendarId);
	        SlcQuartzCalendar sqc = new SlcQuartzCalendar(firingCalendar, ruleSchedule.getTimeZone(), 0L);
	        boolean updateTriggers = true;
			// One calendar per rule schedule, registered under the task name.
	        quartzScheduler.addCalendar(taskName, sqc, true, updateTriggers );
	        @SuppressWarnings("rawtypes")
			AbstractTrigger at = (AbstractTrigger)trigger;
	        at.setCalendarName(taskName);
		    if (logger.isDebug()) {
		        // Logs the first five fire times with the calendar applied, only when debug
		        // logging is on.
		        List fireTimes = TriggerUtils.computeFireTimes((CronTriggerImpl) trigger, sqc, 5);
	            int i =1;
	            for(Iterator iter = fireTimes.iterator(); iter.hasNext();) {
	                Date day = (Date) iter.next();
	                if(logger.isDebug()){
		                logger.debug("Computed trigger firing " + i + ": " + day);
	                }
	                i++;
	            }
		    }
		    Date ft = quartzScheduler.scheduleJob(job, trigger);
		    if( DEBUG_RULE_SCHEDULE ) {
		    	p("Next Firing Time for schedule "+ruleSchedule.getId()+" is "+ft);
		    }
	        if(logger.isDebug()){
		        logger.debug("Next Firing Time for schedule "+ruleSchedule.getId()+" is "+ft);
	        }
		} catch (Exception e) {
			// A trigger that can never fire because its calendar ends in the past is only warned
			// about. No job is registered then, but the calendar added above stays under the task
			// name.
			if (!ExceptionUtils.isNeverFireSchedulerException(e)){
				logger.error(e);
				throw new SCCException(new EngineMessage("CRSC031E",ruleSchedule.getId()), e);
			}
			else {
				logger.warn("Attempting to schedule a task with calendar which ends in the past. Calendar Id: " + calendarId);
			}
		}
	}
	
	/**
	 * The job is deleted before the calendar because Quartz refuses to remove a calendar that a
	 * trigger still references. Deleting the job removes its trigger.
	 */
	public void unSchedule(RuleSchedule ruleSchedule) throws SCCException {
        try {
        	quartzScheduler.deleteJob(new JobKey(ruleSchedule.getId(), jobGroup));
        	quartzScheduler.deleteCalendar(ruleSchedule.getId());
        } catch (SchedulerException ex) {
			logger.error("Unable to unschedule", ex);

        	throw new SCCException(new EngineMessage("CRSC031E",ruleSchedule.getId()), ex);
		}
	}
	
	public boolean isStarted() throws SchedulerException	 {
		return quartzScheduler.getMetaData().isStarted();
	}
	
	public boolean isShutdown() throws SchedulerException	 {
		return quartzScheduler.getMetaData().isShutdown();
	}

    public Scheduler getQuartzScheduler(){
        return this.quartzScheduler;
    }	
    public String getJobGroup() {
        return jobGroup;
    }
    public String getTriggerGroup() {
        return triggerGroup;
    }
}
