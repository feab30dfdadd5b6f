package com.obbenor.scc.agent.services.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobKey;
import org.quartz.listeners.SchedulerListenerSupport;

/**
 * Holds the topics by name. As a scheduler listener it drops a topic when its job is deleted.
 */
public class TopicManager extends SchedulerListenerSupport {

	private final Map<String, Topic> topics = new ConcurrentHashMap<String, Topic>();

	public void defineTopic(String topicName) throws DuplicateTopicException {
		if (topics.putIfAbsent(topicName, new Topic(topicName)) != null) {
			throw new DuplicateTopicException("A topic with name " + topicName + " already exists");
		}
	}

	public Topic lookupTopic(String topicName) {
		return topics.get(topicName);
	}

	@Override
	public void jobDeleted(JobKey jobKey) {
		if (SchedulerService.globalTopic.equals(jobKey.getGroup())) {
			topics.remove(jobKey.getName());
		}
	}
}
