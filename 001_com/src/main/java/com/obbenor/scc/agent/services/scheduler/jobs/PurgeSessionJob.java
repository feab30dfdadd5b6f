/*
 * When the controller is active, asks SessionManagerAdapter to clear old user sessions and
 * brackets that call with start and completion events. The completion event is also broadcast
 * through the rule MBean's sendEvent over JMX. Which sessions count as old is decided inside
 * clearOldSessions.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.adapter.SessionManagerAdapter;
import com.obbenor.scc.common.i18n.EngineMessage;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Job for auto purging session table
 *
 */
public class PurgeSessionJob extends CCJob implements StatefulJob {
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		// if not active don't run
		if (!Controller.getInstance().isActive()) {
			return;
		}

		try {
			JobDetail jobDetail = context.getJobDetail();
			if (jobDetail != null) {
				startJob();


				if (SCCAgentContext.getSchedulerService() != null) {
					SCCAgentContext.getSchedulerService().sendEvent("CSCH015E");
				}

				logger.debug(new EngineMessage("CSCH015E").getMessage());

				logger.info("PurgeTokenJob:: Purging CC_USER_SESSION table was started");
				logger.info("Start removing old data in CC_USER_SESSION table");

				// Nothing is returned, so no count of cleared sessions is logged.
				SessionManagerAdapter.getInstance().clearOldSessions();

				logger.info("CC_USER_SESSION table old data is cleared");
		        // The completion event and JMX broadcast run only if a scheduler service exists
		        // and clearOldSessions returned without throwing. The nine values must match the
		        // types array position by position for invoke to find sendEvent.
		        if(SCCAgentContext.getSchedulerService() != null) {
		        	SCCAgentContext.getSchedulerService().sendEvent("CSCH016E");
		        	EngineMessage engmsg = new EngineMessage("CSCH016E");
		        	ObjectName ruleMBean = new ObjectName(
		        			"System:Name=RuleService,Type=Rule");
		        	Object[] objs = { this, 
		        			Integer.valueOf(12), 
		        			engmsg.getMessage(), "CSCH016E", "Session event", "clear", "clear",
		        			"",
		        			null };
					String[] types = { Object.class.getName(), int.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							NotificationBroadcasterSupport.class.getName()};
					SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);   	                	
		        } 
				logger.debug(new EngineMessage("CSCH016E").getMessage());

			}
		} catch (Exception ex) {
			// Only the message is logged; rethrowing lets Quartz mark the run as failed.
			logger.error("CC_USER_SESSION table cannot be cleared. " + ex.getMessage());
			throw new JobExecutionException(ex);
		}
	}
}
