/*
 * Builds SCCNotification events stamped with the current time, the local agent's service id (or
 * Unknown when no agent is registered) and node type 0. Each event is run through visibility-group
 * processing and then metadata processing. It is then sent through a broadcaster, or its XML is
 * written to the log when there is none. Visibility processing marks each notification so that a
 * repeat call is reported instead of applied again, and it skips event types 6 and 66.
 */
package com.obbenor.scc.agent.services;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataServiceMBean;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.VisibilityServiceMBean;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.VisibilityException;

import javax.management.NotificationBroadcasterSupport;

public class ServiceUtil
{
    protected static final Logger logger = Logger.Factory.getLogger( ServiceUtil.class );
    
    /**
     * Sends through the agent singleton rather than a supplied broadcaster, with event type 5 and
     * the no-database-update flag set. The node id comes from SCCAgentContext, while delivery uses
     * SCCAgent.getInstance(), so either one may be absent independently of the other.
     */
    public static void broadcastNoUpdateEvent( Object source, String aMsgID, String aMessageText ) {
        SCCNotification notif = new SCCNotification(source);
        notif.setEventType( "5" );
        notif.setDateTime();
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId( nodeId );
        notif.setNodeType( "0" );
        notif.setMsgId( aMsgID );
        notif.setShortText( aMessageText );
        notif.setNoDbUpdate(true);
        
        // Visibility runs before metadata in both broadcast methods, so the metadata service sees
        // the notification after visibility processing.
        doVisibilityGroupProcessing(notif);
        doMetadataProcessing(notif);
        
        if ( SCCAgent.getInstance() != null  ) 
            SCCAgent.getInstance().sendNotification(notif);
        else
            logger.info(notif.toXml());
    }    
    
    /**
     * Uses the createEvent overload without a visibility group, so no group is set on the
     * notification before visibility processing runs.
     */
    public static void broadcastEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor ) {
        SCCNotification notif = createEvent(source, eventType, aMessageText, aMsgID, objectType, action, objectId, eventBroadcastor);
        doVisibilityGroupProcessing(notif);
        doMetadataProcessing(notif);
         
        if ( eventBroadcastor != null  ) 
            eventBroadcastor.sendNotification(notif);
        else
            logger.info(notif.toXml());
    }

    /**
     * The message's text and key are passed in the order text then id, matching this method's
     * String overload; broadcastNoUpdateEvent takes the id first.
     */
    public static void broadcastEvent( Object source, int eventType, Message msg, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor ) {
        broadcastEvent(source, eventType, msg.getMessage(), msg.getKey(), objectType, action, objectId, eventBroadcastor);
    }

    /**
     * Same as the overload below, plus setVisibilityGroup. It only builds the notification, so the
     * caller must run the processing and sending steps.
     */
    public static SCCNotification createEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, String visibilityGroup, NotificationBroadcasterSupport eventBroadcastor ) {
        SCCNotification notif = new SCCNotification(source);
        notif.setDateTime();
        notif.setEventType( Integer.toString( eventType ));
        notif.setObjectType( objectType );
        notif.setAction( action );
        notif.setObjectId( objectId );
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId( nodeId );
        notif.setNodeType( "0" );
        notif.setMsgId( aMsgID );
        notif.setShortText( aMessageText );
        notif.setVisibilityGroup( visibilityGroup );
        return notif;
    }    

    public static SCCNotification createEvent( Object source, int eventType, String aMessageText, String aMsgID, String objectType, String action, String objectId, NotificationBroadcasterSupport eventBroadcastor ) {
        SCCNotification notif = new SCCNotification(source);
        notif.setDateTime();
        notif.setEventType( Integer.toString( eventType ));
        notif.setObjectType( objectType );
        notif.setAction( action );
        notif.setObjectId( objectId );
        String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
        notif.setNodeId( nodeId );
        notif.setNodeType( "0" );
        notif.setMsgId( aMsgID );
        notif.setShortText( aMessageText );
       return notif;
    }    

    /**
     * Does nothing when no metadata service is registered. A RuleException is logged and not
     * rethrown, so the broadcast methods still send the notification.
     */
    public static void doMetadataProcessing(EventNotification notif ) {
        try {
            MetadataServiceMBean mdService = SCCAgentContext.getMetadataService();
            if ( mdService != null )
                mdService.processNotification(notif);
        } catch (RuleException ex) {
            logger.error(ex);
        }
    }
    
    public static void doVisibilityGroupProcessing(EventNotification notif) {
        //prevent visibilityGroupService from processing SLC events
        if (notif.getEventType() == 6 || notif.getEventType() == 66) {
            System.out.println(Util.stackTrace("UhOh!! Someone invoked ServiceUtil.doVisibilityGroupProcessing() for an SLC type event: "+ notif.toXml()) );
        } else if (!notif.hasVisibilityGroupCriteriaApplied()) {
            try {
                VisibilityServiceMBean visibilityService = SCCAgentContext.getVisibilityService();
                if (visibilityService != null) {
                    visibilityService.processNotification(notif);
                    // The notification is marked only after the service has processed it without
                    // an exception. If no service is registered or the service throws, the flag
                    // stays clear, and a later call tries again instead of reporting a second
                    // invocation.
                    notif.setVisibilityGroupCriteriaApplied();
                }
            } catch (VisibilityException ex) {
                logger.error(ex);
            }
        } else {
            // Reached when the flag is already set, such as a notification from broadcastEvent
            // passed here again. Nothing is processed a second time.
            System.out.println(Util.stackTrace("UhOh!! Someone invoked ServiceUtil.doVisibilityGroupProcessing() a second time for this event: "+ notif.toXml()) );
        } 
    }
}
