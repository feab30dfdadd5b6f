/*
 * Adapts the NotificationBroadcaster interface to a WorkflowMonitor. Sending a notification hands
 * it straight to the monitor's handleMilestoneEvent, while adding and removing listeners do
 * nothing and getNotificationInfo returns null, so no listener is notified through this object.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.slc.monitor.WorkflowMonitor;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

public class WorkflowNotificationBroadcaster implements NotificationBroadcaster {

	WorkflowMonitor workflowMonitor;

	public WorkflowNotificationBroadcaster (WorkflowMonitor workflowSlcMonitor) {
		this.workflowMonitor = workflowSlcMonitor;
	}

	@Override
	public void addNotificationListener(
			NotificationListener notificationlistener,
			NotificationFilter notificationfilter, Object obj) {
		// Do nothing
	}

	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		// Do nothing and return null
		return null;
	}

	@Override
	public void removeNotificationListener(
			NotificationListener notificationListener,
			NotificationFilter notificationFilter, Object handback)
	throws ListenerNotFoundException {
		// Do nothing

	}

	/**
	 * Never throws ListenerNotFoundException, even for a listener that was never added.
	 */
	@Override
	public void removeNotificationListener(
			NotificationListener notificationlistener)
	throws ListenerNotFoundException {
		// Do nothing
	}

	@Override
	public boolean sendNotification(Notification notification) {
		// Returns the monitor's own result; a null monitor given to the constructor makes this
		// throw NullPointerException.
		return workflowMonitor.handleMilestoneEvent(notification);
	}

}
