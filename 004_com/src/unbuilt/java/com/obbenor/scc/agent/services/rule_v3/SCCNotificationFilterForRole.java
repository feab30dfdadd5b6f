/*
 * Decides which JMX notifications reach a listener for a given role. Only SCCNotification
 * instances can pass: alerts always pass, a fixed set of event types is always dropped, and types
 * 16 and 4 are dropped unless their broadcast flags are set. An unrestricted filter passes
 * everything else, while a restricted one asks the access-control MBean whether the notification's
 * node is valid for the role.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;
import javax.management.NotificationFilter;

public class SCCNotificationFilterForRole implements NotificationFilter {

	 /**
	  * Stored and returned only; the filter never reads it.
	  */
	 private Long GUIID;
	 String roleID;
	    /**
	     * Defaults to false, so the single-argument constructor builds an unrestricted filter.
	     */
	    boolean restricted = false;
	    boolean broadcastProcessQueue= false;
	    boolean broadcastProcessEnd= false;

	    public SCCNotificationFilterForRole (String aRoleID) {
	        roleID = aRoleID;
	    }

	    public SCCNotificationFilterForRole (String aRoleID, boolean _restricted) {
	        roleID = aRoleID;
	        restricted = _restricted;
	    }

	    @Override
	    public boolean isNotificationEnabled (Notification notif) {
	        boolean enabled = false;
	        SCCNotification sccNotif = null;
	        if (notif instanceof SCCNotification) {
	            sccNotif = (SCCNotification) notif;
	            // Alerts are checked before the do-not-care list and the role check, so they reach
	            // every role.
	            if (sccNotif.isAlert() || sccNotif.isDvgAlerts()) {
	                return true;
	            } else if (isDoNotCareEvent(sccNotif)) {
	                return false;
	            } else if (!restricted) {
	                return true;            
	            } else {
	                String nodeID = ((SCCNotification) notif).getNodeID ();
	                // Notifications from the CCEngineService node pass a restricted filter without
	                // a role check.
	                if ("CCEngineService".equals(nodeID)) {
	                    return true;
	                }
	                // With a null role ID nothing below runs and the notification is dropped.
	                if (restricted && null != roleID) {
	                    if (nodeID == null) {
	                        int eventType = ((SCCNotification) notif).getEventType ();
	                        // event type 12 without a node is always passed on
	                        if (eventType  == 12){
	                            return true;
	                        }
	                    }

	                    // Reached with a null nodeID for any event type other than 12.
	                    enabled = SCCAgentContext.getAccessControlMBean ().isServerValidForRole (roleID, nodeID);
	                    return enabled;
	                }
	                return enabled;
	            }

	        } else {
	            return false;
	        }
	    }

	    private boolean isDoNotCareEvent(SCCNotification notif) {
	        int eventType = notif.getEventType();
	        // Event types 1, 2, 3, 6, 9, 13, 14 and 66 are always dropped.
	        switch(eventType) {
	        case 3:
	        case 1:
	        case 2:
	        case 6:
	        case 14:
	        case 13:
	        case 66:
	        case 9:
	            return true;
	        // Both broadcast flags default to false, so types 16 and 4 are dropped until their
	        // setters enable them.
	        case 16:
	        	if (!isBroadcastProcessQueue()) {
	        		return true;
	        	}
	        	break;
	        case 4:
	        	if (!isBroadcastProcessEnd()) {
	        		return true;
	        	}
	        	break;
	        	
	        default:
	            return false;
	        }
	        return false;
	    }

		
		public boolean isBroadcastProcessQueue()
		{
			return broadcastProcessQueue;
		}

		
		public void setBroadcastProcessQueue(boolean broadcastProcessQueue)
		{
			this.broadcastProcessQueue = broadcastProcessQueue;
		}

		
		public boolean isBroadcastProcessEnd()
		{
			return broadcastProcessEnd;
		}

		
		public void setBroadcastProcessEnd(boolean broadcastProcessEnd)
		{
			this.broadcastProcessEnd = broadcastProcessEnd;
		}

		public Long getGUIID() {
			return GUIID;
		}

		public void setGUIID(Long guiid) {
			this.GUIID = guiid;
		}

}
