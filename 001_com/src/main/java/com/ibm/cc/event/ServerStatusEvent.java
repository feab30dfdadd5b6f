package com.ibm.cc.event;

/**
 * A server's status event ("event": "ServerStatus"). Its "status" value names one of the
 * constants of {@link Status}.
 */
public class ServerStatusEvent {

	/** The statuses a server or one of its components reports. */
	public enum Status {
		UNKNOWN, STARTED, READY, UP, PAUSED, WARNING, ERROR, STOPPED, DOWN
	}

	private ServerStatusEvent() {
	}
}
