package com.obbenor.scc.agent.services.scheduler;

/**
 * Thrown by the scheduler service when Quartz refuses a job, trigger or listener.
 */
public class SchedulerServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SchedulerServiceException(String message) {
		super(message);
	}

	public SchedulerServiceException(Throwable cause) {
		super(cause);
	}

	public SchedulerServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
