/*
 * Filters each event, possibly throwing SlcException. It also encodes and restores its broadcast
 * message IDs as a string and seeds the milestones already reported as not started.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcException;

import java.util.Collection;

public interface SlcEventFilter {
    public void filter(EventNotification event) throws SlcException;

    public String encodeMessageIdsBroadcast();
    public void initMessageIdsBroadcast(String messageIdsBroadcast);
    public void initMilestonesNotStarted(Collection milestonesNotStartedReported);

}
