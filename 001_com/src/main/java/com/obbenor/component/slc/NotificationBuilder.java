package com.obbenor.component.slc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.group.BaseSLC;

/**
 * Makes the event that an SLC monitor raises.
 */
public interface NotificationBuilder {

	/**
	 * @param slc the SLC whose monitor raises the event
	 * @param messageText the event's text
	 * @param msgId the event's message id
	 * @param procInfo what identifies the watched process, or null
	 * @param slcSource1 first source key of the monitor
	 * @param slcSource2 second source key of the monitor
	 * @param monitorId id of the monitor instance
	 * @param sourceEventTime time of the event that caused this one
	 * @param activityType "M", "P", "S" or "WF"
	 * @param srcEvent the event that caused this one, or null
	 */
	public EventNotification buildNotification(BaseSLC slc, String messageText, String msgId, ProcInfo procInfo,
		String slcSource1, String slcSource2, long monitorId, long sourceEventTime, String activityType,
		EventNotification srcEvent) throws SlcException;
}
