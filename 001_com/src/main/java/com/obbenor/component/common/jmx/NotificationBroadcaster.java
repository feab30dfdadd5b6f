package com.obbenor.component.common.jmx;

import javax.management.Notification;
import javax.management.NotificationEmitter;

/**
 * A JMX notification emitter that can also be asked to send a notification to its listeners.
 */
public interface NotificationBroadcaster extends NotificationEmitter {

  /**
   * Hands the notification to the registered listeners whose filter accepts it.
   * @return true when at least one listener received it
   */
  boolean sendNotification(Notification notification);
}
