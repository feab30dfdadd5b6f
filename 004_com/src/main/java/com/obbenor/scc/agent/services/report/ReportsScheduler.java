/*
 * Turns report schedules into Quartz cron jobs through the agent's scheduler service, records
 * which report groups use each schedule, and runs high watermark reports one at a time. Each
 * schedule id is the name of one job in a fixed job group. That job's data map holds the schedule
 * id and a set of group ids. The group-level methods add or remove the group id in that set, while
 * schedule(ReportSchedule) and rescheduleForUpdate(ReportSchedule) create or recreate the job and
 * its trigger. High watermark reports pass through addHWM and handleNotification, which share two
 * queues guarded by lock; this object is registered as a rule-service listener while reports are
 * pending.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.slc.schedule.SlcCronTrigger;
import com.obbenor.component.slc.schedule.SlcQuartzCalendar;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.client.gui.reporting.reports.CCReportData;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.triggers.CronTriggerImpl;

public class ReportsScheduler implements NotificationListener{
	static private Logger logger	= Logger.Factory.getLogger(ReportsScheduler.class);
	
	/**
	 * Used to look up schedules by id and as the source of broadcast error events, so it must be
	 * set before any group-level call.
	 */
	private ScheduledReportService schedRptsvc = null;
	/**
	 * Guards both high watermark queues, which are changed by addHWM and by handleNotification.
	 */
	private Object lock = new Object();
	
	//High watermark reports that have been started, and those still waiting to be started.
	 //Only one high watermark report can be in progress at a time.
	 private LinkedList scheduledHWMReports = new LinkedList();
	 /**
	  * Used as a FIFO queue: new entries go to the tail and handleNotification takes them from the
	  * head.
	  */
	 private LinkedList unScheduledHWMReports = new LinkedList();
	
	public void setScheduledReportService(ScheduledReportService svc)
	{
		schedRptsvc = svc;
	}
	
	/**
	 * Every report schedule job lives in this group, with the schedule id as job name, so each
	 * lookup uses the pair (schedule id, this group).
	 */
	public String getJobGroup()
	{
		return "ReportSchedulesJobGroup";
	}
	
	private String getTriggerGroup()
	{
		return "ReportSchedulesTriggerGroup";
	}
	
	/**
	 * Key under which each job's data map stores its TreeSet of group ids;
	 * displayCurrentlyScheduledReports prints this set.
	 */
	public static String REPORTS_GROUPS_SET = "reportsGroupsSet";
	
	/**
	 * Schedules every schedule id listed in an enabled group and adds the group's id to each job;
	 * a disabled group is ignored. A failure on one id is logged and broadcast as CRPT021E, and
	 * the loop goes on with the next id.
	 */
	public void schedule(ScheduledReportsGroup group)throws SCCException
	{
		if(null != group)
		{
			if(!group.isEnabled())
				return;
		}
		List schedules = group.getSchedules();
		for(int j=0; j< schedules.size(); j++)
		{
			try 
			{
				String scheduleId = (String)schedules.get(j);
				ReportSchedule reportSchedule = schedRptsvc.getReportsSchedule(scheduleId);
				schedule(group.getId(), reportSchedule);
			}catch(Exception e)
			{
				EngineMessage em = new EngineMessage("CRPT021E", group.getId());
				logger.warn(em,e);
				ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
						"CRPT021E", ObjectTypes.SCHEDULED_REPORT,
						"schedule", group.getId(), schedRptsvc);
			}
		}
	}

	/**
	 * Creates the job if none exists, then adds groupId to its set. For example, if schedule s1
	 * already runs for group A, a call for group B only logs that s1 is already scheduled, and the
	 * set becomes {A, B}. If the schedule is disabled, no job is created, so the lookup finds none
	 * and CRPT022E is thrown.
	 */
	private void schedule(String groupId, ReportSchedule reportSchedule) 
	throws java.text.ParseException, SchedulerException, SCCException
	{
		schedule(reportSchedule);
		JobDetail job = SCCAgentContext.getSchedulerService().
			getJobDetail(reportSchedule.getId(), getJobGroup());
		Set reportsGroups = null;
		if(null != job)
		{
			reportsGroups = (Set)job.getJobDataMap().get(REPORTS_GROUPS_SET);
			if(reportsGroups != null)	{
				reportsGroups.add(groupId);
			}		
		}else
		{
			EngineMessage em = new EngineMessage("CRPT022E", reportSchedule.getId(), //Schedule name..
					reportSchedule.getId(), getJobGroup() 
					);
			throw new SCCException(em);
		}
	}
	
	/**
	 * Removes groupId from the job's set but never unschedules the job, even when the set becomes
	 * empty. A missing job raises CRPT023E.
	 */
	private void unScheduleGroup(String groupId, ReportSchedule reportSchedule) 
	throws java.text.ParseException, SchedulerException, SCCException
	{
		JobDetail job = SCCAgentContext.getSchedulerService().
			getJobDetail(reportSchedule.getId(), getJobGroup());
		Set reportsGroups = null;
		if(null != job)
		{
			reportsGroups = (Set)job.getJobDataMap().get(REPORTS_GROUPS_SET);
			if(reportsGroups != null)	{
				reportsGroups.remove(groupId);
			}		
		}else
		{
			EngineMessage em = new EngineMessage("CRPT023E", reportSchedule.getId(), //Schedule name..
					reportSchedule.getId(), getJobGroup()
					);
			throw new SCCException(em);
		}
	}
	
	/**
	 * Creates a job and a cron trigger only when no job with this schedule id exists. A disabled
	 * schedule is skipped without a message. An existing job is left unchanged, so a changed cron
	 * expression needs rescheduleForUpdate to take effect.
	 */
	public void schedule(ReportSchedule reportSchedule) throws java.text.ParseException, SchedulerException {

		if(!reportSchedule.isEnabled())
			return;
		JobDetail job = SCCAgentContext.getSchedulerService().
			getJobDetail(reportSchedule.getId(), getJobGroup());
		if(null == job)
		{
			String jobName = reportSchedule.getId();
			job = new JobDetailImpl(jobName, getJobGroup(), ScheduledReportsJob.class);
			job.getJobDataMap().put("reportScheduleId", reportSchedule.getId());
			// Starts empty; the group-level schedule method fills it after this method returns.
			Set reportsGroupsList = new TreeSet();
			job.getJobDataMap().put(REPORTS_GROUPS_SET, reportsGroupsList);
			
			// Start time is now cut down to the whole minute; for example, 10:15:42.318 becomes
			// 10:15:00.000.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			Date triggerStart = cal.getTime();
			
			String taskName = reportSchedule.getId();
			if(logger.isDebug())
				logger.debug("Scheduling Task: " + reportSchedule.getId() + 
					" with Cron Expression: " + reportSchedule.getCronExpression() + " Start Date = "+ triggerStart);
			// The trigger is named after the schedule id, the same as the job.
			CronTrigger cTrigger = buildCronTrigger(reportSchedule, jobName, triggerStart, taskName);
			Date ft = SCCAgentContext.getSchedulerService().scheduleJob(job, cTrigger);
			if(logger.isDebug())
				logger.debug("Next Firing Time for schedule " + reportSchedule.getId() + " is " + ft);
		}else
			logger.info("This Report Schedule :" + reportSchedule.getId() + " has been already scheduled");
	}

	private void printToConsole(String message)
	{
		System.out.println(message);
	}

	/**
	 * Builds a trigger with no end time from the schedule's cron expression and time zone. It
	 * wraps the schedule's firing calendar as a Quartz calendar registered under the task name and
	 * points the trigger at that calendar, so the calendar's exclusions are applied to the fire
	 * times.
	 */
	private CronTrigger buildCronTrigger(ReportSchedule reportSchedule,
										 String jobName, Date triggerStart,
										 String taskName) throws ParseException, SchedulerException
	{
		CronTrigger cTrigger  = new SlcCronTrigger(taskName,
		    getTriggerGroup(),
		    jobName,
		    getJobGroup(),
			triggerStart,
			null,
			reportSchedule.getCronExpression(),
			reportSchedule.getTimeZone());
		FiringCalendar firingCalendar = SCCAgentContext.getCalendarService().getCalendar(reportSchedule.getCalendarId());
		SlcQuartzCalendar sqc = new SlcQuartzCalendar(firingCalendar, reportSchedule.getTimeZone(), 0L);
		// The calendar is registered under the task name before the trigger refers to it by that
		// name.
		SCCAgentContext.getSchedulerService().addCalendar(taskName, sqc, true);
		((CronTriggerImpl) cTrigger).setCalendarName(taskName);
		if(logger.isDebug())
		{
			// Debug output only: lists the next five fire times after the calendar is applied.
			List fireTimes = TriggerUtils.computeFireTimes((CronTriggerImpl) cTrigger, sqc, 5);
			int i =1;
			for(final Iterator iter = fireTimes.iterator(); iter.hasNext(); )
			{
				Date day = (Date) iter.next(); 
				if(logger.isDebug())
					logger.debug("Computed trigger firing " + i +": " + day);
				i++;
			} 
		}
		return cTrigger;
	}
	

	/**
	 * Recreates the job and trigger from the updated schedule while keeping its group memberships.
	 * Nothing happens when no job exists. If the updated schedule is disabled, schedule() creates
	 * no job, the second lookup returns null, and the old groups are dropped. Failures are logged
	 * and broadcast as CRPT024E, not thrown.
	 */
	public void rescheduleForUpdate(ReportSchedule reportSchedule)throws SCCException
	{
		String id = reportSchedule.getId();
		try {
			JobDetail job = SCCAgentContext.getSchedulerService().
				getJobDetail(reportSchedule.getId(), getJobGroup());
			if(null != job)
			{
				// Must be read before unscheduling, because schedule() gives the new job a fresh,
				// empty set.
				Set oldReportsGroups =(Set)job.getJobDataMap().get(REPORTS_GROUPS_SET);
				SCCAgentContext.getSchedulerService().unschedule(reportSchedule.getId(), getJobGroup());
				schedule(reportSchedule);
				//Re set the reports groups that were added to this schedule.
				job = SCCAgentContext.getSchedulerService().
					getJobDetail(reportSchedule.getId(), getJobGroup());
				if(null != job)
				{
					Set newReportsGroups = (Set)job.getJobDataMap().get(REPORTS_GROUPS_SET);
					newReportsGroups.addAll(oldReportsGroups);
				}
			}

		}catch(Exception e)
		{
			EngineMessage em = new EngineMessage("CRPT024E", reportSchedule.getId());
			logger.warn(em);
			ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
					"CRPT024E", ObjectTypes.REPORT_SCHEDULE, "re-schedule", reportSchedule.getId(), schedRptsvc );
		}
	}
	
	/**
	 * Applies the difference between two versions of a group. Enabled to disabled removes the
	 * group from every old schedule. Disabled to enabled adds it to every new schedule. When both
	 * are enabled, only the changed ids are handled, and when both are disabled nothing is done.
	 * The schedule lookup sits outside each try, so a lookup failure ends the method.
	 */
	public void rescheduleForUpdate(ScheduledReportsGroup newGroup, ScheduledReportsGroup oldGroup)
	throws SCCException
	{
		List oldSchedules = oldGroup.getSchedules();
		List newSchedules = newGroup.getSchedules();
		//Case 1: Disabling the group
		if(!newGroup.isEnabled() && oldGroup.isEnabled())
		{
			for(int i=0; i< oldSchedules.size(); i++)
			{
				ReportSchedule schedule = schedRptsvc.getReportsSchedule(
					(String)oldSchedules.get(i));
				try {
					unScheduleGroup(newGroup.getId(), schedule);
				}catch(Exception e)
				{
					EngineMessage em = new EngineMessage("CRPT025E", newGroup.getId(),
							schedule.getId(), e.getMessage());
					logger.warn(em);
					ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
							"CRPT025E", ObjectTypes.SCHEDULED_REPORT,
							"un-schedule", newGroup.getId(), schedRptsvc);
					
				}
					
			}
		}
		//Case 2: Enabling the group
		else if(newGroup.isEnabled() && !oldGroup.isEnabled())
		{
			for(int i=0; i< newSchedules.size(); i++)
			{
				ReportSchedule schedule = schedRptsvc.getReportsSchedule(
					(String)newSchedules.get(i));
				try {
					schedule(newGroup.getId(), schedule);
				}catch(Exception e)
				{
					EngineMessage em = new EngineMessage("CRPT026E", newGroup.getId(),
							schedule.getId(), e.getMessage());
					logger.warn(em);
					ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
							"CRPT026E", ObjectTypes.SCHEDULED_REPORT,
							"schedule", newGroup.getId(), schedRptsvc);
				}
			}
		}
		//Case 3: Modifying the reports schedules..
		else if(newGroup.isEnabled() && oldGroup.isEnabled())
		{
			List deletedSchedules = new ArrayList();
			List addedSchedules = new ArrayList();
			// Equal as sets means no change; for example, [a, b] against [b, a] returns here.
			if(oldSchedules.containsAll(newSchedules) && newSchedules.containsAll(oldSchedules))
				return;
			// For example, old [s1, s2] and new [s2, s3] give added [s3] and deleted [s1], while
			// s2 is left alone.
			for(Iterator ns= newSchedules.iterator(); ns.hasNext(); )
			{
				String newScheduleId = (String)ns.next();
				if(!oldSchedules.contains(newScheduleId))
					addedSchedules.add(newScheduleId);
			}
			for(Iterator os= oldSchedules.iterator(); os.hasNext(); )
			{
				String oldSchedule = (String)os.next();
				if(!newSchedules.contains(oldSchedule))
					deletedSchedules.add(oldSchedule);
			}
			for(int i=0; i< addedSchedules.size(); i++)
			{
				ReportSchedule schedule = schedRptsvc.getReportsSchedule(
					(String)addedSchedules.get(i));
				try {
					schedule(newGroup.getId(), schedule);
				}catch(Exception e)
				{
					EngineMessage em = new EngineMessage("CRPT027E", newGroup.getId(),
							schedule.getId(), e.getMessage());
					logger.warn(em);
					ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
							"CRPT027E", ObjectTypes.SCHEDULED_REPORT,
							"schedule", newGroup.getId(), schedRptsvc);

				}
			}
			for(int i=0; i< deletedSchedules.size(); i++)
			{
				ReportSchedule schedule = schedRptsvc.getReportsSchedule(
					(String)deletedSchedules.get(i));
				try {
					unScheduleGroup(newGroup.getId(), schedule);
				}catch(Exception e)
				{
					EngineMessage em = new EngineMessage("CRPT028E", newGroup.getId(),
							schedule.getId(), e.getMessage());
					logger.warn(em);
					ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
							"CRPT028E", ObjectTypes.SCHEDULED_REPORT,
							"un-schedule", newGroup.getId(), schedRptsvc);

				}
			}
		}
	}

	/**
	 * Builds an HTML table with one row per job: schedule id, group set and the next fire times of
	 * its triggers, joined with no separator. Scheduler errors are printed to stderr, and whatever
	 * HTML was built so far is returned.
	 */
	public String displayCurrentlyScheduledReports()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("--------------- All currently scheduled reports -------------</br>");
		buf.append("<table border =\"1\"><tr><td> Scheduled ID </td><td> Groups </td><td> Next Fire Time </td></tr>");
		try {
			JobDetail[] jobs =SCCAgentContext.getSchedulerService().getJobsInGroup(getJobGroup());
			for(int i=0; i < jobs.length; i++)
			{
				JobDetail job = jobs[i];
				buf.append("<tr>");
				buf.append("<td>"); 
				String schedName = (String)job.getJobDataMap().get("reportScheduleId");
				buf.append(schedName);
				buf.append("</td>"); buf.append("<td>"); 
				buf.append(job.getJobDataMap().get(REPORTS_GROUPS_SET));
				buf.append("</td>");
				buf.append("<td>");
				Trigger[] triggers;
				try {
					// Uses the schedule id from the data map as the job name, which matches how
					// schedule() names the job.
					triggers = SCCAgentContext.getSchedulerService().getTriggersOfJob(schedName, getJobGroup());
					
					for(int j=0; j< triggers.length; j++)
					{
						Trigger trigger = triggers[j];
						Date dt = trigger.getNextFireTime();
						buf.append(dt);
					}
				}
				catch(SchedulerException e)
				{
					e.printStackTrace();
				}
				buf.append("</td>");
				buf.append("</tr>");
			}
			buf.append("</table>");
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return buf.toString();
	}
	
	
	/**
	 * Removes the group's id from the set of each of its schedules; the jobs stay scheduled.
	 * Failures are broadcast as CRPT029E, one per schedule.
	 */
	public void unscheduleForDelete(ScheduledReportsGroup group)
	throws SCCException
	{
		List schedules = group.getSchedules();				
		for(int i=0; i< schedules.size(); i++)
		{
			ReportSchedule schedule = schedRptsvc.getReportsSchedule(
				(String)schedules.get(i));
			try {
				unScheduleGroup(group.getId(), schedule);
			}catch(Exception e)
			{
				EngineMessage em = new EngineMessage("CRPT029E", group.getId(),
						schedule.getId(), e.getMessage());
				logger.warn(em);
				ServiceUtil.broadcastEvent(schedRptsvc, 12, em.getMessage(), 
						"CRPT029E", ObjectTypes.SCHEDULED_REPORT,
						"un-schedule", group.getId(), schedRptsvc);
			
			}
		}
	}
	
	
	 // HWM Report stuff
	 //Schedules the high watermark report to be submitted to Jobs
	 public void addHWM(ReportsOutputGenerator rog) {
		 // Queues a high watermark report and starts it at once if the report service has none in
		 // progress; otherwise it waits in the pending queue. The listener is registered only when
		 // both queues were empty, so it is added once per busy period.
		 synchronized(lock) {
			 //Listen to report generation complete notifications.
			 if ((scheduledHWMReports.size() == 0) && (unScheduledHWMReports.size() == 0))
				 SCCAgentContext.getRuleService().addNotificationListener(this,null,null);

			 if (!SCCAgentContext.getReportService().isHighWaterMarkReportInProgress())  { 
				 // The report is recorded as in progress before it is started.
				 scheduledHWMReports.add(rog);
				 startHWMReport(rog);
				 // Both queues can only be empty here if starting the report failed and removed
				 // it, so the listener is no longer needed.
				 if ((unScheduledHWMReports.size() == 0) && (scheduledHWMReports.size() == 0))
					 SCCAgentContext.getRuleService().removeNotificationListener(this);
			 } else {
				 //Unable to start this right now, this is scheduled for later
				 unScheduledHWMReports.add(rog);
			 }
		 }
	 }
	 
	 /**
	  * Starts the report in the background with the bean's values, but only when its data is a
	  * HighWatermarkReportData. Callers hold lock. A CCException drops the report and logs it. A
	  * RuntimeException whose cause is a ReportServiceException keyed CRPT013E moves the report to
	  * the tail of the pending queue, to retry after the next completion. Any other runtime
	  * failure is dropped and logged.
	  */
	 private void startHWMReport(ReportsOutputGenerator rog) {
		 try {
			 CCReportData rd = rog.getCCReportData();
			 if (rd instanceof HighWatermarkReportData) {
				 HighWatermarkReportData hwrd = (HighWatermarkReportData)rd;
				 hwrd.startReportInBackground(rog.getBean().getValues());				
			 }		
		 }catch(CCException e) {
			 scheduledHWMReports.remove(rog);
			 logError(rog,e);	 
		 }catch(RuntimeException re) {
			 scheduledHWMReports.remove(rog);
			 //Submitting the HWM report may throw runtime exceptions wrapping a ReportServiceException.
			 if (re.getCause() instanceof ReportServiceException) {
				 ReportServiceException rse = (ReportServiceException) re.getCause();
				 if (rse.getMsg().getKey().equals("CRPT013E")) { 
					 //Queue it to be started later
					 unScheduledHWMReports.add(rog);				
				 }else
				 {
					 logError(rog,re);
				 }
			 }
			 else {
				logError(rog,re);
			 }
		 }		
	 }
	 
	 /**
	  * Logs the schedule id, the report bean id and the message, then the exception itself.
	  */
	 private void logError(ReportsOutputGenerator rog, Exception e) {
		 logger.error("Error while trying to submit HightWaterMark report to Report Sevice. "+ 
				 					"Schedule : " + rog.getSchedule().getId()+
				 					", Report Name :"+rog.getBean().getId()+", Msg :" + e.getMessage());
		 logger.error(e);
	 }

	 //Handles Notification on HWM report generation completion..
	 @Override
	 public void handleNotification(Notification notif, Object handback) {
		 // Acts only on an SCCNotification with event type 5 and message id CRPT012I. The first
		 // started report whose bean id equals the notification's object id is removed, and its
		 // output is generated and emailed with the high watermark results. After that, at most
		 // one pending report is started, and the listener is removed once both queues are empty.
		 if (notif instanceof SCCNotification) {
			 SCCNotification sccNotif = (SCCNotification) notif;
			 if (sccNotif.getEventType() == 5) {
				 String msgID = sccNotif.getMessageId();
				 if(msgID != null && msgID.equals("CRPT012I")) {
					 synchronized (lock) {
						 boolean found = false;
						 String objectId = sccNotif.getObjectId();
						 ListIterator it = scheduledHWMReports.listIterator();
						 while(it.hasNext()) {
							 ReportsOutputGenerator rog = (ReportsOutputGenerator)it.next();
							 if(rog.getBean().getId().equals(objectId))	{
								 it.remove();
								 HashMap result = SCCAgentContext.getReportService().getHighWaterMarkReportResults();
								 Map values = new HashMap();
								 values.put("reporttype", "highwatermark");
								 values.put("highWatermarkData", result);
								 // Added after the fixed entries, so a bean value under
								 // "reporttype" or "highWatermarkData" replaces them.
								 values.putAll(rog.getBean().getValues());
								 rog.generateOutputAndSendEmail(values);
								 found = true;
								 break;
							 }
						 }	
						 
						 //We can now schedule another pending HWM report
						 if ((unScheduledHWMReports.size() > 0) && !SCCAgentContext.getReportService().isHighWaterMarkReportInProgress()) {
							 // Takes the head, so pending reports start in the order they were
							 // queued.
							 ReportsOutputGenerator rog = (ReportsOutputGenerator)unScheduledHWMReports.remove();
							 scheduledHWMReports.add(rog);
							 startHWMReport(rog);					 
						 }
						 
						 //No more reports to process, this lister is not needed anymore
						 if((unScheduledHWMReports.size()== 0) && (scheduledHWMReports.size() == 0))
							 SCCAgentContext.getRuleService().removeNotificationListener(this);
					 }
				 }
			 }			
		 }
	 }
}
