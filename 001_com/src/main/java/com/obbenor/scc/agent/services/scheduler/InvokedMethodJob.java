package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.scc.agent.SCCAgentContext;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Invokes the MBean operation stored in the job data under "method" on the engine's MBean server.
 */
public class InvokedMethodJob implements Job {

	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		Method method = (Method) ctx.getMergedJobDataMap().get("method");
		try {
			method.invoke(SCCAgentContext.getMBeanServer());
		} catch (Exception ex) {
			throw new JobExecutionException(ex);
		}
	}
}
