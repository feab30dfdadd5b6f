package com.obbenor.component.common.jmx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import com.obbenor.component.common.logging.Logger;

/**
 * Keeps a list of notification listeners, each with its filter and handback, and sends
 * notifications to them on the caller's thread. A listener that throws is logged and the others
 * still get the notification.
 */
public class EventBroadcaster implements NotificationBroadcaster {

  private static final Logger logger = Logger.Factory.getLogger(EventBroadcaster.class);

  private static class Registration {
    final NotificationListener listener;
    final NotificationFilter filter;
    final Object handback;

    Registration(NotificationListener listener, NotificationFilter filter, Object handback) {
      this.listener = listener;
      this.filter = filter;
      this.handback = handback;
    }
  }

  /** Copied on write, so sending needs no lock while listeners change. */
  private volatile List<Registration> registrations = new ArrayList<Registration>();

  public synchronized void addNotificationListener(NotificationListener listener,
      NotificationFilter filter, Object handback) {
    if (listener == null) {
      throw new IllegalArgumentException("Listener can't be null");
    }
    List<Registration> copy = new ArrayList<Registration>(registrations);
    copy.add(new Registration(listener, filter, handback));
    registrations = copy;
  }

  /** Removes every registration of the listener. */
  public synchronized void removeNotificationListener(NotificationListener listener)
      throws ListenerNotFoundException {
    List<Registration> copy = new ArrayList<Registration>(registrations);
    boolean found = false;
    for (Iterator<Registration> it = copy.iterator(); it.hasNext();) {
      if (it.next().listener == listener) {
        it.remove();
        found = true;
      }
    }
    if (!found) {
      throw new ListenerNotFoundException("Listener not registered");
    }
    registrations = copy;
  }

  /** Removes the registration with exactly this listener, filter and handback. */
  public synchronized void removeNotificationListener(NotificationListener listener,
      NotificationFilter filter, Object handback) throws ListenerNotFoundException {
    List<Registration> copy = new ArrayList<Registration>(registrations);
    for (Iterator<Registration> it = copy.iterator(); it.hasNext();) {
      Registration r = it.next();
      if (r.listener == listener && r.filter == filter && r.handback == handback) {
        it.remove();
        registrations = copy;
        return;
      }
    }
    throw new ListenerNotFoundException("Listener not registered with this filter and handback");
  }

  public MBeanNotificationInfo[] getNotificationInfo() {
    return new MBeanNotificationInfo[0];
  }

  public boolean sendNotification(Notification notification) {
    boolean sent = false;
    for (Registration r : registrations) {
      try {
        if (r.filter == null || r.filter.isNotificationEnabled(notification)) {
          r.listener.handleNotification(notification, r.handback);
          sent = true;
        }
      } catch (Exception e) {
        logger.error("Notification listener " + r.listener + " failed", e);
      }
    }
    return sent;
  }
}
