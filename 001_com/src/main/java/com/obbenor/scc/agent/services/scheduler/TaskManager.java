package com.obbenor.scc.agent.services.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.listeners.SchedulerListenerSupport;

/**
 * The task lookup table of TaskJob: the Runnable of each trigger. As a scheduler listener it drops
 * a task when its trigger is unscheduled or will fire no more.
 */
public class TaskManager extends SchedulerListenerSupport {

	private final Map<TriggerKey, Runnable> tasks = new ConcurrentHashMap<TriggerKey, Runnable>();

	public void addTask(Trigger trigger, Runnable task) {
		tasks.put(trigger.getKey(), task);
	}

	public Runnable getTask(Trigger trigger) {
		return tasks.get(trigger.getKey());
	}

	@Override
	public void jobUnscheduled(TriggerKey triggerKey) {
		tasks.remove(triggerKey);
	}

	@Override
	public void triggerFinalized(Trigger trigger) {
		tasks.remove(trigger.getKey());
	}
}
