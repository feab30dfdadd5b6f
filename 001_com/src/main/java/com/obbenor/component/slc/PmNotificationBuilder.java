package com.obbenor.component.slc;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.group.BaseSLC;
import com.obbenor.component.slc.group.SlcGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds SLC events (event type SLA) for the process monitors: the SLC, its group and monitor,
 * the message, and what identifies the watched process. An event caused by another one starts
 * from that event's attributes.
 */
public class PmNotificationBuilder implements NotificationBuilder {

	public EventNotification buildNotification(BaseSLC slc, String messageText, String msgId, ProcInfo procInfo,
		String slcSource1, String slcSource2, long monitorId, long sourceEventTime, String activityType,
		EventNotification srcEvent) throws SlcException {
		EventNotification notif = createNotification(srcEvent);
		if (procInfo != null) {
			for (Iterator it = procInfo.keySet().iterator(); it.hasNext();) {
				String name = String.valueOf(it.next());
				notif.setAttribute(name, procInfo.getString(name));
			}
		}
		SlcNotificationWrapper slcNotif = new SlcNotificationWrapper(notif);
		slcNotif.setEventType(EventList.STR_SLA);
		slcNotif.setDateTime(EventNotification.getDateFormat().format(new Date()));
		slcNotif.setMsgId(msgId);
		slcNotif.setShortText(messageText);
		slcNotif.setSlaId(slc.getId());
		slcNotif.setSlaSource1(slcSource1);
		slcNotif.setSlaSource2(slcSource2);
		slcNotif.setSlaMonitorId(Long.valueOf(monitorId));
		slcNotif.setSourceEventTime(Long.valueOf(sourceEventTime));
		if (srcEvent != null) {
			slcNotif.setSlaSourceEventId(srcEvent.getIDAsLong());
		}
		slcNotif.setActivityType(activityType);
		SlcGroup group = slc.getGroup();
		if (group != null) {
			slcNotif.setGroupId(group.getName());
			slcNotif.setGroupDescription(group.getDescription());
		}
		return notif;
	}

	/**
	 * @return a new event, holding a copy of the source event's attributes when there is one
	 */
	protected EventNotification createNotification(EventNotification sourceEvent) {
		if (sourceEvent != null) {
			return new EventNotification(this, new HashMap(sourceEvent.getAttributes()));
		}
		return new EventNotification(this);
	}
}
