package com.obbenor.scc.agent.services.scheduler;

/**
 * Thrown when a topic is added under a name that the TopicManager already holds.
 */
public class DuplicateTopicException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateTopicException(String message) {
		super(message);
	}
}
