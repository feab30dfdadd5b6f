/*
 * Management interface of Broadcaster; the pool calls isOld on it by name through the MBean
 * server.
 */
package com.obbenor.component.event.util;

import javax.management.Notification;

public interface BroadcasterMBean {
    public boolean sendNotification (Notification notif);
    public Boolean isOld(Long listenerListLastModifiedTime);
}
