/*
 * A Quartz job that fires on a rule schedule's trigger. It reads the schedule ID stored under
 * "ruleScheduleId" in the job data map. It passes that ID and the scheduled fire time to
 * RuleSchedMgr.calculateProcessingWindow. It prints extra trace lines to stdout when
 * RuleScheduler.DEBUG_RULE_SCHEDULE is set.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class ProcessingWindowCalculator implements Job {

	private static final Logger logger = Logger.Factory
			.getLogger(ProcessingWindowCalculator.class);

	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		String ruleScheduleID = context.getJobDetail().getJobDataMap()
				.getString("ruleScheduleId");

		if (logger.isDebug()) {
			logger.debug("Trigger fired for Rule Schedule " + ruleScheduleID
					+ " for Schedule Start Time " + context.getScheduledFireTime());
		}
		
		if (RuleScheduler.DEBUG_RULE_SCHEDULE) {
			p("ProcessingWindowCalculator.execute() - Schedule ID - " + ruleScheduleID + " context.getScheduledFireTime() - " + context.getScheduledFireTime());
		}

		// The planned fire time is used instead of the actual firing moment, so a trigger that
		// fires late still computes the window for its intended start; getTime yields epoch
		// milliseconds.
		RuleSchedMgr.calculateProcessingWindow(ruleScheduleID, context
				.getScheduledFireTime().getTime());

	}
	
	/**
	 * Wrapper for println on STDOUT
	 * 
	 * @param s
	 *            String to write on the standard output
	 */
	public static void p(String s) {
		System.out.println(s);
	}

}
