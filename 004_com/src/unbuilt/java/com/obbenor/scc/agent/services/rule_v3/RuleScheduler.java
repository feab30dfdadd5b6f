/*
 * Runs rule schedules on an in-memory Quartz scheduler built in the constructor, which must be
 * started with start() before any trigger fires. schedule turns each enabled RuleSchedule into one
 * job and one cron trigger that share its id. It also registers a Quartz calendar of the same id,
 * built from the schedule's firing calendar, and links it to the trigger. unSchedule removes the
 * job and that calendar by the same id. The scheduler instance is shared by all of these calls,
 * and schedule is synchronized so that its duplicate check and the registration that follows
 * happen together.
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

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.helpers.TriggerUtils;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.spi.JobStore;

public class RuleScheduler
{
    private static final Logger logger = Logger.Factory.getLogger(RuleScheduler.class);
	private Scheduler quartzScheduler;

    /**
     * Every rule job is stored in this group, so the duplicate check and deletion look jobs up by
     * schedule id within it.
     */
    String jobGroup = "RuleSchedules Job Group";	
    String triggerGroup = "RuleSchedules Trigger Group";
    
    /**
     * Set by the static block when the DEBUG_RULE_SCHEDULE system property equals "true" in any
     * case; it enables console tracing through p.
     */
    public static boolean DEBUG_RULE_SCHEDULE = false;
    
    static
    {
    	if( System.getProperty("DEBUG_RULE_SCHEDULE") != null
    		&& System.getProperty("DEBUG_RULE_SCHEDULE").equalsIgnoreCase("true") )
    	{
    		DEBUG_RULE_SCHEDULE = true;
    	}
    }
    
    /**
     * Builds a scheduler with two worker threads at priority 5 and a RAMJobStore, so all jobs and
     * calendars are lost when the process stops.
     */
    public RuleScheduler() throws SCCException {
    	try
    	{
    		// These system properties are JVM-wide, so they also apply to every other
    		// commons-logging user in the process.
    		System.setProperty("org.apache.commons.logging.Log",
               "org.apache.commons.logging.impl.SimpleLog");
    		System.setProperty("org.apache.commons.logging.simplelog.defaultlog",
    			"error");
    		int threadCount = 2;
    		SimpleThreadPool threadPool = new SimpleThreadPool(threadCount, 5);
    		threadPool.initialize();
    		JobStore jobStore = new RAMJobStore();
    		String schedulerName = "RuleScheduler";
    		// The timestamp suffix gives each construction a distinct instance id, while the
    		// scheduler is looked up again by its fixed name.
    		String schedulerInstance = "RuleSchedulerInstance-" + System.currentTimeMillis();
    		DirectSchedulerFactory schedulerFactory = DirectSchedulerFactory.getInstance();
    		schedulerFactory.createScheduler(schedulerName, schedulerInstance, threadPool, jobStore);
    		quartzScheduler = schedulerFactory.getScheduler(schedulerName);
    	}
	    catch( SchedulerException ex )
	    {
	    	throw new SCCException(ex);
	    }
    }
    
    public void start() throws SCCException
    {
    	try {
    		quartzScheduler.start();
    	}
	    catch( SchedulerException ex )
	    {
	    	throw new SCCException(ex);
	    }
    }

    /**
     * A Quartz scheduler that has been shut down cannot be started again, so a new RuleScheduler
     * is needed after this call.
     */
    public void stop() throws SCCException
    {
    	try {
			quartzScheduler.shutdown();
		}
    	catch( SchedulerException ex )
    	{
    		logger.error(
    			"Error while stopping Quartz Scheduler for Rule Schedules", ex);
    		throw new SCCException(
    			"Error while stopping Quartz Scheduler for Rule Schedules", ex);
    	}
    }
    
    public static void p(String s)
    {
    	System.out.println(s);
    }
    
    /**
     * Schedule the scheduled rule task
     * 
     * @throws SCCException
     */
    public synchronized void schedule(RuleSchedule ruleSchedule) 
    	throws SCCException 
    {
       	// A disabled schedule is skipped without error, so nothing is registered for it.
       	if( (null != ruleSchedule)
    		&& !ruleSchedule.isEnabled() )
    	{
    		return;
    	}
	    	
    	String calendarId = "";
    	
    	try 
        {
    		String jobName = ruleSchedule.getId();
    		// A job with the same id already in the group makes the call fail with CRSC034E
    		// instead of replacing it.
    		JobDetail jobDetail =
    			getQuartzScheduler().getJobDetail(ruleSchedule.getId(), getJobGroup());
    		if( jobDetail != null )
            {
    			SCCException ex = new SCCException(
    				new EngineMessage("CRSC034E", ruleSchedule.getId()));
    			logger.error(ex);	// Log error to the engine log
    			throw ex;
            }
            
            JobDetail job = new JobDetail(jobName, jobGroup,
            	ProcessingWindowCalculator.class);

            job.getJobDataMap().put("ruleScheduleId", ruleSchedule.getId());

            // The start is moved back by the processing window length; with a window of 3,600,000
            // ms, the start is one hour before now.
            Date triggerStart =
            	new Date(new Date().getTime()
            		- ruleSchedule.getProcessingWindowLengthInMillis());
            String taskName = ruleSchedule.getId();
	            
           if(logger.isDebug()) 
           {
	            logger.debug("Scheduling Task: " + ruleSchedule.getId() 
            		+ " with Cron Expression: " + ruleSchedule.getCronExpression());
           }
            if( DEBUG_RULE_SCHEDULE )
            {
            	p("Scheduling Task: " + ruleSchedule.getId() 
	        		+ " with Cron Expression: " + ruleSchedule.getCronExpression()
	        		+ " Start Date = " + triggerStart);
            }

            // Trigger name and job name are both the schedule id, so each schedule has exactly one
            // trigger.
            CronTrigger cTrigger = new SlcCronTrigger(
            	taskName,                   // name
            	triggerGroup,               // group
            	jobName,                    // job name
            	jobGroup, 					// job group
            	triggerStart,               // start date
            	null,                       // no end date
            	ruleSchedule.getCronExpression(),
            	ruleSchedule.getTimeZone());

            calendarId = ruleSchedule.getCalendarId();
            FiringCalendar firingCalendar = SCCAgentContext.getCalendarService().getCalendar(calendarId);
            // The firing calendar is wrapped in a Quartz calendar that uses the schedule's time
            // zone.
            SlcQuartzCalendar sqc = new SlcQuartzCalendar(firingCalendar, ruleSchedule.getTimeZone(), 0L);
		            
           boolean updateTriggers = true;
           // The calendar is stored under the schedule id, and true replaces any calendar already
           // stored under that name.
           quartzScheduler.addCalendar(taskName, sqc, true, updateTriggers);
           // The trigger then fires only at cron times that the calendar allows.
           cTrigger.setCalendarName(taskName);
	            
            if(logger.isDebug()) 
            {
            	// The next five fire times are computed only when debug logging is on.
            	List fireTimes = TriggerUtils.computeFireTimes(cTrigger, sqc, 5);
            	int i = 1;
            	 for(Iterator iter = fireTimes.iterator(); iter.hasNext(); i++) 
            	 {
	                Date day = (Date)iter.next();
	                if(logger.isDebug()) 
	                {
	                	logger.debug("Computed trigger firing " + i + ": " + day);
	                }
            	 }
            }

            // Returns the first fire time, which is then printed by the debug output below.
            Date ft = quartzScheduler.scheduleJob(job, cTrigger);
            if( DEBUG_RULE_SCHEDULE )
            {
	            p("Next Firing Time for schedule " + ruleSchedule.getId()
	            	+ " is " + ft);
            }
            if(logger.isDebug()) 
            {
	            logger.debug("Next Firing Time for schedule " + ruleSchedule.getId()
	            	+ " is " + ft);
            }
        } 
    	catch( Exception e ) 
        {
    		// When the trigger can never fire, for example because the calendar ends in the past,
    		// only a warning is logged and the call returns normally; any other failure is
    		// rethrown as CRSC031E.
    		if( !ExceptionUtils.isNeverFireSchedulerException( e ) )
    		{
    			logger.error(e);
    			throw new SCCException(
    				new EngineMessage("CRSC031E", ruleSchedule.getId()), e);
    		}
    		else
    		{
    			logger.warn(
    				"Attempting to schedule a task with calendar which ends in the past. " +
    				"Calendar Id: " + calendarId);
    		}
    	}
    }

    /**
     * unSchedule the scheduled rule task
     * 
     * @throws SCCException
     */
    public void unSchedule(RuleSchedule ruleSchedule) 
    	throws SCCException 
   {
       try 
       {
    	   // Deleting the job also removes its trigger, so the calendar is no longer referenced by
    	   // any trigger when it is removed next.
    	   quartzScheduler.deleteJob(ruleSchedule.getId(), jobGroup);
    	   quartzScheduler.deleteCalendar(ruleSchedule.getId());
       } 
       catch( SchedulerException ex ) 
       {
    	   logger.error("Unable to unschedule", ex);
    	   throw new SCCException(
   			new EngineMessage("CRSC031E", ruleSchedule.getId()), ex);
       }
   }

    /**
     * Get the started boolean
     * 
     * @return started boolean
     */
    public boolean isStarted() throws SchedulerException
    {
        // Reads the state from Quartz metadata, so it is false both before start() and after the
        // scheduler is constructed.
        return quartzScheduler.getMetaData().isStarted();
    }    
    
    /**
     * Get the shutdown boolean
     * 
     * @return shutdown boolean
     * @throws SchedulerException
     */
    public boolean isShutdown() throws SchedulerException
    {
        return quartzScheduler.getMetaData().isShutdown();
    }      
    
	/**
	 * @return the quartzScheduler
	 */
	public Scheduler getQuartzScheduler() {
		// Used by schedule for the duplicate-job lookup.
		return quartzScheduler;
	}

	/**
	 * @return the jobGroup
	 */
	public String getJobGroup() {
		return jobGroup;
	}

	/**
	 * @return the triggerGroup
	 */
	public String getTriggerGroup() {
		return triggerGroup;
	}
}
