/*
 * Runs as the Quartz job for one report schedule trigger. execute returns at once while the
 * controller is inactive, otherwise reads the schedule id and a set of group ids from the job data
 * map. For each group it fetches the group, then each report's criteria, and hands every report to
 * a fresh ReportsOutputGenerator that builds the output and sends the email. Failures are logged
 * and broadcast as notifications through the scheduled report service, cast to
 * NotificationBroadcasterSupport, and a failure for one group or report does not stop the others.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.NotificationBroadcasterSupport;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * An instance is put into Quartz's scheduler and is called back when the
 * associated report schedule trigger fires.
 * 
 */
public class ScheduledReportsJob implements Job  {
	
	private Logger logger = Logger.Factory.getLogger(ScheduledReportsJob.class);
	
	/**
	 * Called by Quartz when the report schedule's trigger fires.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
				
		// An inactive controller makes this fire a silent no-op, with no log entry or
		// notification.
		if(Controller.getInstance().isActive() == false) {
			return;
		}
		
		String reportScheduleID = context.getJobDetail().getJobDataMap().getString("reportScheduleId");
		// Without a schedule id the fire is reported as CRPT031E with the job name, fire time and
		// data map contents, and nothing is generated.
		if(reportScheduleID == null) {
			EngineMessage emsg = new EngineMessage("CRPT031E",
													context.getJobDetail().getKey().getName(),
													context.getFireTime().toString(),
													context.getJobDetail().getJobDataMap().toString());
			
			logger.warn(emsg);
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(),
					"CRPT031E", ObjectTypes.SCHEDULED_REPORT,
					"Report Outupt", context.getJobDetail().getKey().getName(),
					(NotificationBroadcasterSupport) SCCAgentContext
							.getScheduledReportService());
			return;
		}
	
		// The logger field is replaced with one named after the schedule, so later messages from
		// process carry the schedule id.
		logger = Logger.Factory.getLogger("ReportGeneratorJob-Schedule-"+reportScheduleID);
		ReportSchedule schedule = SCCAgentContext.getScheduledReportService().getReportsSchedule(reportScheduleID);
		
		if(logger.isDebug()){
			logger.debug("Trigger fired for Report Schedule "+ reportScheduleID+" for Schedule Start Time " +  context.getScheduledFireTime());
		}
		Object obj1 = context.getJobDetail().getJobDataMap().get(ReportsScheduler.REPORTS_GROUPS_SET);
		// A missing entry fails instanceof just like a non-Set value, and both lead to CRPT032E;
		// set elements that are not Strings are skipped without any message.
		if(obj1 instanceof Set<?>) {
			Set<?> groups = (Set<?>) obj1;
			
			Iterator<?> it = groups.iterator();
			while(it.hasNext()) {
				Object groupObj = it.next();
				if(groupObj instanceof String) {
					String groupId = (String)groupObj;
					process(groupId, schedule);
				}
			}
		}
		else {
			EngineMessage emsg = new EngineMessage("CRPT032E", reportScheduleID, context.getJobDetail().getJobDataMap().toString());
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(),
					"CRPT032E", ObjectTypes.SCHEDULED_REPORT,
					"Generate Report Outupt", context.getJobDetail().getKey().getName(),
					(NotificationBroadcasterSupport) SCCAgentContext
							.getScheduledReportService());
			logger.error(emsg);
		}
	}
	
		

	private void process(String groupId, ReportSchedule schedule) {
		
		// A group id with no registered group is reported as CRPT034E, and the remaining groups
		// are still processed.
		ScheduledReportsGroup group = SCCAgentContext.getScheduledReportService().getScheduledReportsGroup(groupId);
		
		if(group != null){
			List itor  = group.getReports();
				
				for ( int i=0; i<itor.size(); i++ )
				{
				  try {
					  // Failures while generating output are caught inside the three-argument
					  // process, so this catch handles failures raised by getReport; either way
					  // the loop moves on to the next report.
					  String reportCriteria = SCCAgentContext.getReportService().getReport((String)itor.get(i));
			          process(reportCriteria, schedule, group);
				  }
				  catch(ReportServiceException e){
					  EngineMessage emsg = new EngineMessage("CRPT033E",schedule.getId(), new Date().toString(), groupId, (String)itor.get(i),e.getMessage());
					  logger.warn(emsg);
					  ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(),
								"CRPT033E", ObjectTypes.SCHEDULED_REPORT,
								"Generate Report Output", groupId,
								(NotificationBroadcasterSupport) SCCAgentContext
										.getScheduledReportService());
			
				  }
				}
		} 
			else {
					EngineMessage emsg = new EngineMessage("CRPT034E", schedule.getId(), new Date().toString(), groupId);
					logger.error(emsg);
					ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(),
							"CRPT034E", ObjectTypes.SCHEDULED_REPORT,
							"Generate Report Outupt", groupId,
							(NotificationBroadcasterSupport) SCCAgentContext
									.getScheduledReportService());
				}
		
	}

	
	/**
	 * Generate and send email
	 * 
	 * @param reportCriteria
	 * @param schedule
	 * @param group
	 */
	private void process(String reportCriteria , ReportSchedule schedule, ScheduledReportsGroup group) {
		ReportOutput output = null;
		boolean error = false;
		String errorMsg = "";
		try {
			// A new generator is created for each report, so each report in the group yields its
			// own output and email.
			ReportsOutputGenerator reportsOutputGenerator = new ReportsOutputGenerator(reportCriteria, schedule, group);
			reportsOutputGenerator.generateOutputAndSendEmail();			
		}
		catch(Exception e) {
			// no output is available here, so fall back to the exception's message
			EngineMessage emsg = new EngineMessage("CRPT035E", group.getId(), schedule.getId(),
					output != null ? output.getReportName() : null,
					output != null ? output.getErrorMsg() : e.getMessage());
			logger.warn(emsg);
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(),
					"CRPT035E", ObjectTypes.SCHEDULED_REPORT,
					"Generate Report Output", group.getId(),
					(NotificationBroadcasterSupport) SCCAgentContext
							.getScheduledReportService());
		}
	}
	
	public static void p(String s) { 
		System.out.println(s);     
	}
}
