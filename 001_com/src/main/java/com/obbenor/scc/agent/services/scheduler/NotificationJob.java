package com.obbenor.scc.agent.services.scheduler;

import javax.management.Notification;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

/**
 * The job of a topic: sends one notification, typed with the topic name, to the topic's listeners.
 */
public class NotificationJob implements Job {

	public void execute(JobExecutionContext ctx) throws JobExecutionException {
		String topicName = ctx.getMergedJobDataMap().getString(SchedulerService.topicNameKey);
		TopicManager topicManager;
		try {
			topicManager = (TopicManager) ctx.getScheduler().getContext().get("TopicManager");
		} catch (SchedulerException ex) {
			throw new JobExecutionException(ex);
		}
		Topic topic = topicManager == null ? null : topicManager.lookupTopic(topicName);
		if (topic == null) {
			throw new JobExecutionException("Unable to locate a topic with name " + topicName, null, false);
		}
		topic.getBlaster().sendNotification(new Notification(topicName, topicName, topic.nextSequence(), System.currentTimeMillis()));
	}
}
