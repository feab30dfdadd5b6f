package com.obbenor.component.slc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.EventNotificationAttr;

/**
 * Tells which kind of end an end event reports to the SLC monitors.
 */
public class EventTypeResolver {

	/** The process or step ended. */
	public static final int END = 1;

	/** The process was suspended (held) and is to resume later. */
	public static final int SUSPEND = 2;

	private EventTypeResolver() {
	}

	/**
	 * @return SUSPEND when the event is marked suspended, else END
	 */
	public static int checkForEndType(EventNotification event) {
		return event.isTrue(EventNotificationAttr.SUSPENDED) ? SUSPEND : END;
	}
}
