/*
 * Passes only SCCNotification instances whose event type is outside a fixed excluded set. In
 * restricted mode it also requires the notification's node id to be in the server list.
 */
package com.obbenor.scc.common;

import java.util.List;

import javax.management.Notification;
import javax.management.NotificationFilter;

public class SCCNotificationFilterForServers implements NotificationFilter {

  List serverList;
  String roleID;
  boolean restricted = false;

  public SCCNotificationFilterForServers() {
  }

  public SCCNotificationFilterForServers(List serverList, boolean _restricted) {
    restricted = _restricted;
    this.serverList = serverList;
  }

  public SCCNotificationFilterForServers(List serverList) {
    this.serverList = serverList;
  }

  /**
   * In restricted mode a null list blocks every notification; otherwise getNodeID is looked up
   * with List.contains, so node "A" passes only if the list holds an element equal to it. The
   * no-argument and list-only constructors leave restricted false, and setServerList never changes
   * it.
   */
  public boolean isNotificationEnabled(Notification notif) {
    if (notif instanceof SCCNotification ) {
        SCCNotification	sccNotif = (SCCNotification) notif;

        if (!restricted) {
          return(notifWeCareAbout(sccNotif));
        }
        else {
          if (null != serverList) {
          	if (!notifWeCareAbout(sccNotif))
          	  return false;
            return(serverList.contains(sccNotif.getNodeID()));
          }
          else { // no serverlist, so don't deliver any events
            return false;
          }
        }
	}
    else
      return false;
  }

  // event types 3, 1, 2 and 9 are never delivered
  private boolean notifWeCareAbout(SCCNotification notif) {
    int eventType = notif.getEventType();
    if (eventType == 3 ||
    	eventType == 1 ||
    	eventType == 2 ||
    	eventType == 9)
    	return false;
    else return true;
  }

  public void setServerList(List serverList) {
    this.serverList = serverList;
  }
}
