package com.obbenor.scc.agent.services.scheduler;

import javax.management.NotificationBroadcasterSupport;

/**
 * A named topic: each firing of its schedule is sent as a notification to the listeners of its
 * broadcaster.
 */
public class Topic {

	private final String name;
	private final NotificationBroadcasterSupport blaster = new NotificationBroadcasterSupport();
	private long sequence;

	public Topic(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public NotificationBroadcasterSupport getBlaster() {
		return blaster;
	}

	synchronized long nextSequence() {
		return ++sequence;
	}
}
