package com.obbenor.scc.agent.services.scheduler;

import java.util.concurrent.atomic.AtomicLong;

import org.quartz.Trigger;

/**
 * When a job runs: turns itself into a Quartz trigger for a given job.
 */
public abstract class Schedule {

	private static final AtomicLong triggerCount = new AtomicLong();

	/** A trigger with a generated name, in the given group, for the given job. */
	public abstract Trigger generateTrigger(String group, String jobName, String jobGroup) throws SchedulerServiceException;

	/** A trigger with the given name and group, for the given job. */
	public abstract Trigger generateTrigger(String name, String group, String jobName, String jobGroup) throws SchedulerServiceException;

	/** A trigger name unique in this engine. */
	protected String generateTriggerName() {
		return "trigger_" + System.currentTimeMillis() + "_" + triggerCount.incrementAndGet();
	}
}
