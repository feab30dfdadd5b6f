/*
 * Gathers static helpers shared by the agent's services for two jobs: building and sending
 * SCCNotification events, and answering access questions about users, roles, servers and data
 * visibility groups. Events are built by createEvent or inline, then passed through
 * doVisibilityGroupProcessing and then doMetadataProcessing before going to a broadcaster, or to
 * the log when there is none. Access helpers fetch the AccessControlMBean, VisibilityServiceMBean
 * and SCCAgent singletons at each call and fall back to false, null, an empty list or a default
 * when one is missing. Existence checks look names up through the table adapters' findByName.
 */
package com.obbenor.scc.agent.services;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.ActionGroupTableAdapter;
import com.obbenor.scc.agent.services.adapter.CalendarTableAdapter;
import com.obbenor.scc.agent.services.adapter.EmailListTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleSchedTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleTableAdapter;
import com.obbenor.scc.agent.services.adapter.SimpleSlcTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.VisibilityException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.NotificationBroadcasterSupport;

public class ServiceUtil {
    
	/**
	 * Shared logger: events with nowhere to go are logged here at info level, and errors from the
	 * metadata and visibility services are logged here.
	 */
	protected static final Logger logger = Logger.Factory.getLogger(ServiceUtil.class);
	
	/**
	 * Builds and sends a notification flagged with setNoDbUpdate(true), with event type "5" and no
	 * object type, action or object ID. Unlike broadcastEvent it sends through the SCCAgent
	 * singleton, not a passed broadcaster; with no agent the event XML is only logged.
	 */
	public static void broadcastNoUpdateEvent(Object source, String aMsgID, String aMessageText)
    {
        SCCNotification notif = new SCCNotification(source);
        notif.setEventType("5");
        // add the date and time fields.
        notif.setDateTime();

        // Node (service) info
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId(nodeId);
        notif.setNodeType("0");

        // message info
        notif.setMsgId(aMsgID);
        notif.setShortText(aMessageText);

        
        notif.setNoDbUpdate(true);
        
        // Try processing with VisibilityService
        doVisibilityGroupProcessing(notif);

        // Try processing with MetadataService
        doMetadataProcessing(notif);

        // Send the event
        if (SCCAgent.getInstance() != null) {
            SCCAgent.getInstance().sendNotification(notif);
        } else {
            // No one to send the event to, just log it
            logger.info(notif.toXml());
        }
    }

    //Builds the notification object and sends it after visibility group and metadata processing
    public static void broadcastEvent(Object source,  int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor)
    {
        // The eight-argument createEvent leaves the visibility group unset before the visibility
        // step runs.
        SCCNotification notif = createEvent(source,eventType, aMessageText, aMsgID, objectType, action, objectId, eventBroadcastor);
        broadcastEvent(eventBroadcastor, notif);
    }

    /**
     * Runs visibility processing before metadata processing, then sends. Each notification should
     * pass through here only once, because doVisibilityGroupProcessing refuses a notification
     * whose criteria are already applied and only prints a stack trace.
     */
    public static void broadcastEvent(NotificationBroadcasterSupport eventBroadcastor, SCCNotification notif)
    {
    	
    	// Try processing with VisibilityService
        doVisibilityGroupProcessing(notif);
      
        // Try processing with MetadataService
        doMetadataProcessing(notif);
       
         // Send the event
        if (eventBroadcastor != null) {
            eventBroadcastor.sendNotification(notif);
        } else {
            // No one to send the event to, just log it
            logger.info(notif.toXml());
        }
    }


    /**
     * Uses the Message's key as the message ID and its text as the short text; msg must not be
     * null.
     */
    public static void broadcastEvent(Object source,  int eventType, Message msg, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor){
    	broadcastEvent(source, eventType, msg.getMessage(), msg.getKey(), objectType, action, objectId, eventBroadcastor);
    }
    
      
    /**
     * Same as the overload below but also stores a visibility group. It only builds the
     * notification; it neither runs the processing steps nor sends it.
     */
    public static SCCNotification createEvent(Object source,  int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, String visibilityGroup, NotificationBroadcasterSupport eventBroadcastor){
    	SCCNotification notif = new SCCNotification(source);
        // add the date and time fields.
        notif.setDateTime();

        
     // broadcast the type of event that occurred.
        notif.setEventType(Integer.toString(eventType));

        notif.setObjectType(objectType);
        notif.setAction(action);
        notif.setObjectId(objectId);
        
       

       
        // Falls back to "Unknown" when no agent is registered in SCCAgentContext, so building an
        // event does not depend on an agent being present.
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId(nodeId);
        notif.setNodeType("0");

        notif.setMsgId(aMsgID);
        notif.setShortText(aMessageText);

        notif.setVisibilityGroup(visibilityGroup);

        return notif;
    
    }
    
    /**
     * Builds a notification with time stamp, event type as a decimal string (eventType 3 gives
     * "3"), object fields, node info and message text; nothing is sent.
     */
    public static SCCNotification createEvent(Object source,  int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor){
    	SCCNotification notif = new SCCNotification(source);
        // add the date and time fields.
        notif.setDateTime();

        
     // broadcast the type of event that occurred.
        notif.setEventType(Integer.toString(eventType));

        notif.setObjectType(objectType);
        notif.setAction(action);
        notif.setObjectId(objectId);
        
       

       
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId(nodeId);
        notif.setNodeType("0");

        notif.setMsgId(aMsgID);
        notif.setShortText(aMessageText);

        return notif;
    
    }
    
 // helper methods 
    public static void doMetadataProcessing(EventNotification notif)
    {
        // Skipped silently when no metadata service is registered. A RuleException is logged and
        // does not stop the caller from sending the event.
        try {

            MetadataServiceMBean mdService = SCCAgentContext.getMetadataService();
            if (mdService != null) {
                mdService.processNotification(notif);
            }

        } catch (RuleException ex) {
            logger.error(ex);
        }
    }

    
    /**
     * Applies visibility group criteria at most once per notification. Event types 6 and 66, which
     * the printed message calls SLC type events, and repeat calls only print a stack trace to
     * standard output and leave the notification unchanged.
     */
    public static void doVisibilityGroupProcessing(EventNotification notif)
    {
        if( notif.getEventType() == 6 || notif.getEventType() == 66 ) {
            System.out.println(Util.stackTrace("UhOh!! Someone invoked ServiceUtil.doVisibilityGroupProcessing() for an SLC type event: " + notif.toXml()));
        }
        else if( !notif.hasVisibilityGroupCriteriaApplied() ) {
            try {
                VisibilityServiceMBean visibilityService = SCCAgentContext.getVisibilityService();
                if( visibilityService != null ) {
                    visibilityService.processNotification(notif);
                    // Marked applied only when the service exists and processNotification returns
                    // without a VisibilityException; otherwise a later call may try again.
                    notif.setVisibilityGroupCriteriaApplied();
                }
            }
            catch( VisibilityException ex ) {
                logger.error(ex);
            }
        }
        else {
            System.out.println(Util.stackTrace("UhOh!! Someone invoked ServiceUtil.doVisibilityGroupProcessing() a second time for this event: " + notif.toXml()));
        }
    }
    

    
    /**
     * Returns null when there is no access control MBean or when the lookup throws AclException,
     * which is ignored.
     */
    public static String getRoleID(String userID) {
        String roleID = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            try {
                roleID = ac.getRoleForUser(userID);
            }
            catch(AclException e) {
            }
        }
        return roleID;
    }
    
    /**
     * Unlike getRoleID there is no exception handling here; returns null without an access control
     * MBean.
     */
    public static Role getRole(String roleID) {
        Role role = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            role = ac.getRoleObject(roleID);
        }
        return role;
    }

    //Falls back to "admin" when no login ID is available.
    public static String getLoginID() {
    	// Starts at "unknown" so that a missing checker, a thrown exception or a null login all
    	// end in the "admin" fallback below.
    	String userID = "unknown";
        try {
            if( null != SCCAgentContext.getSccContextChecker() ) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch( Exception e ) {
        }
        
        if (userID == null || userID.equals("unknown")){
        	userID = "admin";
        }
        return userID;
    }
        
    /**
     * A user whose role is not restricted by servers gets every node service name from the agent;
     * a restricted one gets only the servers listed on its role. An unknown user, a failed lookup
     * or a missing service gives an empty list.
     */
    public static List<String> getServersForUser(String userID) {
        List<String> serverIDs = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            String roleID = null; 
            try {
                roleID = accessMBean.getRoleForUser(userID);
            } catch (AclException e) {
                // return empty list of serverIDs
            }
            if (roleID != null) {
                // The role is looked up again inside isRestrictedByServers. A restricted role with
                // server groups but no listed servers counts as restricted, so this branch returns
                // its direct server list, which is then empty.
                if (isRestrictedByServers(userID)) {
                    serverIDs = accessMBean.getServersForRole(roleID);
                } else {
                    SCCAgent sccAgent = SCCAgent.getInstance();
                    if (sccAgent != null) {
                        serverIDs = sccAgent.getAllNodeServiceNames();
                    }
                }
            }
        }
        return serverIDs;
    }

    /**
     * Checks the role directly: a role with no listed servers gets every node service name, unless
     * it is restricted and has server groups, in which case the empty list is kept. getRole must
     * find the role whenever the server list is empty.
     */
    public static List<String> getServersForRole(String roleID) {
        List<String> serverIDs = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            serverIDs = accessMBean.getServersForRole(roleID);
            if (serverIDs.isEmpty()) {
                 Role role = getRole(roleID);
                 if (role.isRestricted() &&  (!accessMBean.getServerGroupsForRole(roleID).isEmpty())) {
                	 // no content for this restricted role.
                 } else {
                     SCCAgent sccAgent = SCCAgent.getInstance();
                     if (sccAgent != null) {
                         serverIDs = sccAgent.getAllNodeServiceNames();
                     }
                 }
            }
        }
        return serverIDs;
    }    
    
    public static List<Integer> getServerTypesForUser(String userID) {
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
         	try {
        		// A null role ID is passed on to getServerTypesForRole as is. AclException is
        		// logged as a warning and yields the empty list below.
        		String roleID = accessMBean.getRoleForUser(userID);
        		return accessMBean.getServerTypesForRole(roleID);
     		} catch (AclException e) {
     			logger.warn("Exception occurred performing getServerTypesForUser("+userID+")", e);
     		}
        }
        return new ArrayList<Integer>();
    }
    
    /**
     * True only when the user's role is flagged restricted and has at least one server or server
     * group. For example, a restricted role with no servers and no groups gives false, so
     * getServersForUser returns all servers. Lookup errors and missing services give false.
     */
    public static boolean isRestrictedByServers(String userID) {
        boolean isRestricted = false;
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            try {
                String roleID = accessMBean.getRoleForUser(userID);
                if (roleID != null) {
                    Role role = accessMBean.getRoleObject(roleID);
                    if (!role.isRestricted()) {
                        isRestricted = false;
                    } else {
                        isRestricted = (!accessMBean.getServersForRole(roleID).isEmpty()) || (!accessMBean.getServerGroupsForRole(roleID).isEmpty());
                    }
                }
            } catch (AclException e) {
            }
        }
        return isRestricted;
    }
    
    /**
     * Role-based twin of isRestrictedByServers, without the AclException handling and without a
     * null check on the role.
     */
    public static boolean isRoleRestrictedByServers(String roleID) {
        boolean isRestricted = false;
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            Role role = accessMBean.getRoleObject(roleID);
            if (!role.isRestricted()) {
                isRestricted = false;
            } else {
                isRestricted = (!accessMBean.getServersForRole(roleID).isEmpty()) || (!accessMBean.getServerGroupsForRole(roleID).isEmpty());
            }
        }
        return isRestricted;
    }
    
    /**
     * A null or empty assignment means every data visibility group is allowed: the result is all
     * group IDs from the visibility service plus a null entry for events without a group. Without
     * both services the result is empty. Exceptions from the services propagate.
     */
    public static List<String> getDvgsForUser(String userID)
    throws Exception
{
    List<String> dvgNames = new ArrayList<String>();
    AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
    VisibilityServiceMBean vs = SCCAgentContext.getVisibilityService();

    if( accessMBean != null && vs != null ) {
        dvgNames = accessMBean.getDvgsForUser(userID);
        if( dvgNames == null || dvgNames.isEmpty() ) {
            dvgNames = vs.getDataVisibilityGroupIds();
            dvgNames.add(null);     // null means no DVG
        }
    }
    return dvgNames;
}


    /**
     * Returns false when there is no access control MBean.
     */
    public static boolean isUserLoggedOnWithThisRole(String roleID) {
    	AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
        	Set<String> activeRoles = ac.getActiveRoleIDs();
        	return activeRoles.contains(roleID);
        }
        return false;
	}

	/**
	 * Role-based twin of getDvgsForUser, with the same fallback to all groups plus null.
	 */
	public static List<String> getDvgsForRole(String roleID)
    throws Exception
{
    List<String> dvgNames = new ArrayList<String>();
    AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
    VisibilityServiceMBean vs = SCCAgentContext.getVisibilityService();

    if( accessMBean != null && vs != null ) {
        dvgNames = accessMBean.getDvgsForRole(roleID);
        if( dvgNames == null || dvgNames.isEmpty() ) {
            dvgNames = vs.getDataVisibilityGroupIds();
            dvgNames.add(null);     // null means no DVG
        }
    }
    return dvgNames;
}



/**
 * Because of the fallback in getDvgsForUser, a user with no assigned groups passes for every
 * existing group name and for null.
 */
public static boolean isDvgValidForUser(String dvgName, String userID)
    throws Exception
{
    List<String> dvgNames = getDvgsForUser(userID);
    return dvgNames.contains(dvgName);
}

/**
 * False when the visibility service is missing or the group ID lookup throws.
 */
public static boolean isExistingDVG(String dvgName){   
	VisibilityServiceMBean vs = SCCAgentContext.getVisibilityService();
	List<String> dvgNames = new ArrayList<String>();;
	if (vs == null) {
		return false;
	}
    try {
		dvgNames = vs.getDataVisibilityGroupIds();
	} catch (VisibilityException e) {
		return false;
	}
	
	if (dvgNames.contains(dvgName)){
	 return true;
	}
    
	return false;
	
}

public static boolean isExistingServerId(String serverId){   
	
	// Check for null first!
	if ((serverId==null) || (serverId.trim().length()<1))
		return false;
	
	// Only node service names known to the agent count; with no agent every ID is reported
	// missing.
	SCCAgent sccAgent = SCCAgent.getInstance();
    List<String> serverIDs = new ArrayList<String>();
    if (sccAgent != null) {
        serverIDs = sccAgent.getAllNodeServiceNames();
        if (serverIDs.contains(serverId))
        	return true;
    }
	return false;	
}

/**
 * Checks against the servers of the current login, which is "admin" when none is available.
 */
public static boolean isServerIdValidForUser(String serverId) {   
	String user = getLoginID();
	List<String> servers = getServersForUser(user);
	return servers.contains(serverId);
}

/**
 * Each existence check below treats a null from the adapter's findByName as missing and calls the
 * adapter singleton without a null check.
 */
public static boolean isExistingRule(String ruleId){
	if (RuleTableAdapter.getInstance().findByName(ruleId) == null){
		return false;
	}
	return true;
}

/**
 * The simple SLC adapter is obtained for the given SlcEngine, so the lookup uses that engine's
 * adapter.
 */
public static boolean isExistingSimpleSlc(SlcEngine slcEngine, String simpleSlcId){
	if (SimpleSlcTableAdapter.getInstance(slcEngine).findByName(simpleSlcId) == null){
		return false;
	}
	return true;
}

public static boolean isExistingAction(String actionId){
	if (ActionGroupTableAdapter.getInstance().findByName(actionId) == null){
		return false;
	}
	return true;
}

public static boolean isExistingEmailList(String emailListId){
	if (EmailListTableAdapter.getInstance().findByName(emailListId) == null){
		return false;
	}
	return true;
}

public static boolean isExistingRuleSchedule(String ruleScheduleId){
	if (RuleSchedTableAdapter.getInstance().findByName(ruleScheduleId) == null){
		return false;
	}
	return true;
}

public static boolean isExistingCalendar(String calendarId){
	if (CalendarTableAdapter.getInstance().findByName(calendarId) == null){
		return false;
	}
	return true;
}


}
