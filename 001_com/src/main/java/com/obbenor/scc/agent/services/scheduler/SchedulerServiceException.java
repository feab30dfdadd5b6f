package com.obbenor.scc.agent.services.scheduler;

import com.obbenor.scc.common.SCCException;

/**
 * A failure of the scheduler service (its start, or adding, changing or removing a scheduled job).
 */
public class SchedulerServiceException extends SCCException {

    private static final long serialVersionUID = 1L;

    public SchedulerServiceException(Throwable nestedException) {
        super(nestedException);
    }

    public SchedulerServiceException(String msg, Throwable nestedException) {
        super(msg, nestedException);
    }
}
