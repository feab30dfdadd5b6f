package com.obbenor.scc.agent.services.scheduler;

/**
 * Thrown when a listener is added to or removed from a topic that was never added.
 */
public class UnknownTopicException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownTopicException(String message) {
		super(message);
	}
}
