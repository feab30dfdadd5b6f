package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;
import javax.management.NotificationFilter;

/** 
 * This class represents a filter for notifications that decides 
 * whether a given notification should be enabled or not based on the role id.
 */

public class SCCNotificationFilterForRole 
	implements NotificationFilter
{
    private Long GUIID;
	String roleID;
	boolean restricted = false;
	/**
	 * Both flags start false, so event types 16 and 4 are filtered until the setters enable them.
	 */
	boolean broadcastProcessQueue = false;
	boolean broadcastProcessEnd = false;

	public SCCNotificationFilterForRole(String aRoleID) {
		roleID = aRoleID;
	}
	
	/**
	 * Use this constructor if notifications need to be restricted to the
	 * servers valid for the role.
	 * 
	 * @param aRoleID
	 * @param _restricted
	 */
	public SCCNotificationFilterForRole(String aRoleID, boolean _restricted)
	{
		roleID = aRoleID;
		restricted = _restricted;
	}
	
	/**
	 * This method returns an indication of whether the given notification 
	 * should be enabled or not based on the role id.
	 * 
	 * @param notif the notification
	 * @return true, if the notification is enabled; false, otherwise
	 */
	@Override
	public boolean isNotificationEnabled(Notification notif)
	{
	    boolean enabled = false;;
	    SCCNotification sccNotif = null;

		// only SCC notifications can be enabled
		if( !(notif instanceof SCCNotification) )
			return false;
		
		sccNotif = (SCCNotification) notif;
		// alerts are always sent
		if (sccNotif.isAlert() || sccNotif.isDvgAlerts())
			return true;
		
        // Filtered event types are dropped even when the filter is not restricted.
        if (isDoNotCareEvent(sccNotif))
            return false;

        // if not restricted, always return enabled
		if( !restricted )
		    return true;

		
		String nodeID = sccNotif.getNodeID();
		// In restricted mode, notifications from CCEngineService pass regardless of role.
		if( "CCEngineService".equals(nodeID) ){
		    return true;
		}
		
		// events of type 12 without a node id are sent regardless of the role
		if( restricted && null!=roleID ){
			if( nodeID==null && sccNotif.getEventType()== 12 ){
				return true;
			}
			enabled = SCCAgentContext.getAccessControlMBean().isServerValidForRole(roleID, nodeID);
		}

		// Stays false when restricted with a null roleID, so only the earlier checks can accept
		// such a notification.
		return enabled;
		
	}

	/**
	 * This method is used to filter out the events that don't need
	 * to be broadcast to all nodes and users.
	 * 
	 * @param notif
	 */
	private boolean isDoNotCareEvent(SCCNotification notif)
	{
		int eventType = notif.getEventType();
		String msg = notif.getMessageId();
		// These event types are never delivered unless they are alerts, which are accepted before
		// this check.
		if( eventType == 3
			|| eventType == 1
	    	|| eventType == 2
			|| eventType == 6
			|| eventType == 14
	    	|| eventType == 13
	    	|| eventType == 66
			|| eventType == 9 )
	    {
	        return true;
	    }
	    else if (roleID != null && roleID.equals("") && eventType == 12
	    		&& msg != null && msg.startsWith("CCFG"))
		// CCFG messages of type 12 are not broadcast for an empty role id.
	    	return true;
	    
	    // type 16 is only broadcast if enabled
	    else if( eventType == 16 ) {
	        if(!isBroadcastProcessQueue())
	            return true;
	    }
	    // type 4 is only broadcast if enabled
	    else if( eventType == 4 ) {
	        if(!isBroadcastProcessEnd())
	            return true;
	    }
        return false;
	}	

	public boolean isBroadcastProcessQueue() {
        return broadcastProcessQueue;
    }

    public void setBroadcastProcessQueue(boolean broadcastProcessQueue) {
        this.broadcastProcessQueue = broadcastProcessQueue;
    }

    public boolean isBroadcastProcessEnd() {
        return broadcastProcessEnd;
    }

    public void setBroadcastProcessEnd(boolean broadcastProcessEnd) {
        this.broadcastProcessEnd = broadcastProcessEnd;
    }

    public Long getGUIID() {
        return GUIID;
    }

    public void setGUIID(Long guiid) {
        GUIID = guiid;
    }

}
