/*
 * Quartz job that runs when the trigger for one report schedule fires. execute reads the schedule
 * id and a set of group ids from the job data map, looks up the schedule, and passes each String
 * group id to process. For each group, process fetches every report it names and hands the report,
 * schedule and group to ReportsOutputGenerator, which generates the output and sends it by e-mail.
 * Failures are logged and broadcast as notifications through the scheduled report service, not
 * thrown, so a failing report or group does not stop the remaining ones.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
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
 * Job that will be created by the scheduler
 * 
 */
public class ScheduledReportsJob implements Job {

	/**
	 * This logger is used only for the missing-id warning. execute replaces it with one named
	 * after the schedule.
	 */
	private Logger logger = Logger.Factory
			.getLogger(ScheduledReportsJob.class);

	/**
	 * Default Constructor with required no-arg constructor
	 */
	public ScheduledReportsJob() {
	}

	/**
	 * the implemented method that will get called by the scheduler
	 */
	public void execute(JobExecutionContext context)
			throws JobExecutionException {

		// The scheduler stores the schedule id under the "reportScheduleId" key when it creates
		// the job.
		String reportScheduleID = 	context.getJobDetail().getJobDataMap().getString("reportScheduleId");
		
        // A missing id is logged and broadcast, but the method does not return; execution
        // continues with a null id.
        if (reportScheduleID == null){
			EngineMessage emsg = new EngineMessage("CRPT031E",
					context.getJobDetail().getName(), context.getFireTime().toString() , context.getJobDetail().getJobDataMap().toString());
			logger.warn(emsg);			
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(), "CRPT031E", ObjectTypes.SCHEDULED_REPORT, "Report Outupt", context.getJobDetail().getName(),  (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());        	
        }

		// Each schedule gets its own logger name. For example, schedule id "nightly" logs as
		// "ReportGeneratorJob-Schedule-nightly".
		logger = Logger.Factory.getLogger("ReportGeneratorJob-Schedule-"+ reportScheduleID);
		
		ReportSchedule schedule = SCCAgentContext.getScheduledReportService().getReportsSchedule(reportScheduleID);

		if (logger.isDebug()) {
			logger.debug("Trigger fired for Report Schedule "+ reportScheduleID +" for Schedule Start Time "+  context.getScheduledFireTime());
		}

		// The group ids must be stored as a Set. An absent value or any other type takes the else
		// branch and is reported as CRPT032E.
		Object groupsObj = context.getJobDetail().getJobDataMap().get(ReportsScheduler.REPORTS_GROUPS_SET);

		if (groupsObj instanceof Set) {
			Set groups = (Set) groupsObj;
			Iterator it = groups.iterator();
			while (it.hasNext()) {
				Object groupObj = it.next();
				// Elements of the set that are not Strings are skipped without any message.
				if (groupObj instanceof String) {
					String groupId = (String) groupObj;
					this.process(groupId, schedule);
				}
			}
		} else {

		    EngineMessage emsg = new EngineMessage("CRPT032E", reportScheduleID, context.getJobDetail().getJobDataMap().toString());
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(), "CRPT032E", ObjectTypes.SCHEDULED_REPORT, "Generate Report Outupt", context.getJobDetail().getName(),  (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());
			logger.error(emsg);


		}

	}

	/**
	 * process input reports groups.
	 */
	private void process(String groupId, ReportSchedule schedule) {

		ScheduledReportsGroup group = SCCAgentContext
				.getScheduledReportService().getScheduledReportsGroup(groupId);

		// An unknown group id is logged as an error and broadcast, and no report runs for it.
		if (group != null) {

			List reports = group.getReports();
			
			
			// Each report is handled on its own. A ReportServiceException from one lookup is
			// caught inside the loop, so the later reports still run.
			for (int i = 0; i < reports.size(); i++) {
				try {
					
					// The report id is turned into its stored report criteria string before output
					// is generated.
					String reportCriteria = SCCAgentContext.getReportService().getReport((String) reports.get(i));
					this.process(reportCriteria, schedule, group);
					
				} catch (ReportServiceException e) {
					EngineMessage emsg = new EngineMessage("CRPT033E",  schedule.getId(), new Date().toString(), groupId,(String) reports.get(i), e.getMessage());
					logger.warn(emsg);
					ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(), "CRPT033E", ObjectTypes.SCHEDULED_REPORT, "Generate Report Outupt", groupId,  (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());
				}

			}
		} else {
			EngineMessage emsg = new EngineMessage("CRPT034E", schedule.getId(), new Date().toString(), groupId);
			logger.error(emsg);
			ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(), "CRPT034E", ObjectTypes.SCHEDULED_REPORT, "Generate Report Outupt", groupId,  (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());
		}

	}

	/**
	 * process reports
	 */
	private void process(String reportCriteria, ReportSchedule schedule, ScheduledReportsGroup group) {

		ReportOutput output = null;
		boolean error = false;
		String errorMsg = "";
		
		try {
			
			// Generating output and sending the e-mail happen together. Any exception from either
			// step ends up in the catch below.
			ReportsOutputGenerator reportsOutputGenerator = new ReportsOutputGenerator(reportCriteria, schedule, group);
			reportsOutputGenerator.generateOutputAndSendEmail();
		
		} catch (Exception e) {	
			
			// output is never assigned here, so fall back to the exception message
			String reportName = output != null ? output.getReportName() : null;
			errorMsg = output != null ? output.getErrorMsg() : e.getMessage();
		    // The event carries the group id, the schedule id, the report name (null here) and the
		    // error message.
		    EngineMessage emsg = new EngineMessage("CRPT035E", group.getId(), schedule.getId() ,reportName ,errorMsg);
		    logger.warn(emsg);
		    ServiceUtil.broadcastEvent(this, 12, emsg.getMessage(), "CRPT035E", ObjectTypes.SCHEDULED_REPORT, "Generate Report Output", group.getId(),  (NotificationBroadcasterSupport) SCCAgentContext.getScheduledReportService());        
		}

	}

	public static void p(String s) {
		System.out.println(s);
	}

}
