package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.component.common.logging.Logger;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.quartz.impl.triggers.AbstractTrigger;

/**
 * TaskJob is the job we register with the Quartz JobStore. Here we expect quartz to retrieve
 * a Trigger and get the associated Runnable from the trigger in the task lookup table.  It then
 * runs the task directly.
 */
public class TaskJob implements Job
{
	private static Logger logger = Logger.Factory.getLogger(TaskJob.class.getName());

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext ctx) throws JobExecutionException
	{
		try
		{
			Trigger trig = ctx.getTrigger();
			// A TaskManager must be stored in the scheduler context under the key "TaskManager"
			// before any trigger fires.
			TaskManager taskManager = (TaskManager)ctx.getScheduler().getContext().get("TaskManager");
			if (taskManager == null)
			{
				throw new JobExecutionException("Unable to find TaskManger in Scheduler.context", null, false);
			}
			Runnable task = taskManager.getTask(trig);
			if (task == null)
			{
				throw new JobExecutionException("Unable to find trigger in task lookup table" + ((AbstractTrigger)trig).getFullName(), null, false);
			}

			// The task runs synchronously on the Quartz worker thread that fired the trigger.
			task.run();
		}
		catch (Exception ex)
		{
			// Every failure, including the two thrown above, is logged and then rethrown wrapped
			// in a new JobExecutionException.
			logger.error(ex.getMessage(), ex);
			throw new JobExecutionException(ex);
		}
	}
}
