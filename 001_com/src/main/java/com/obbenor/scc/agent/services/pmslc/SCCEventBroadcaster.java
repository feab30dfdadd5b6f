/*
 * Enriches SCC notifications before the base broadcaster delivers them. sendNotification wraps
 * delivery in an operation metric when the notification is an EventNotification and the gatherer
 * logger is enabled; otherwise it sends directly. Both paths go through sendNotificationMeasured.
 * That method applies visibility group processing, or, for event type 6, node status and server
 * meta data read from the node's MBean. It then applies metadata processing, skipping each step
 * whose flag on the notification says it was already applied.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.ServiceLogger;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.management.Notification;
import javax.management.ObjectName;

public class SCCEventBroadcaster extends EventBroadcaster {

	protected static final Logger logger = Logger.Factory.getLogger(SCCEventBroadcaster.class);  
	
	@Override
	public boolean sendNotification(Notification notification) {
		if (notification instanceof EventNotification && ServiceLogger.GATHERER.isLoggable()) {
			OperationMetric metric = new OperationMetric();
			metric.startOperation( "Service : SCCEventBroadcaster.sendNotification()", false, new String[]{ Long.toString(notification.getSequenceNumber()) } );
			ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
			try {
				return sendNotificationMeasured(notification);
			} finally {
				metric.stopOperation(1, false, true);
				ServiceLogger.GATHERER.gatherMetric(metric);
				EventNotification.recordEndToEndEventProcessingTime((EventNotification)notification, "Monitor : SCCEventBroadcaster :sendNotification");
			}
		} else {
			return sendNotificationMeasured(notification);
		}
	}
	
	private boolean sendNotificationMeasured(Notification notification) {
		// Every notification reaching here must be an SCCNotification; any other type fails this
		// cast with ClassCastException.
		SCCNotification notif = (SCCNotification)notification;
		if( notif.getEventType() != 6 ) {
			if( !notif.hasVisibilityGroupCriteriaApplied()) {
				ServiceUtil.doVisibilityGroupProcessing(notif);
				notif.setVisibilityGroupCriteriaApplied();
			} 
		} else {
			String nodeID = notif.getNodeID();
			if( nodeID != null ) {
				try {
					ObjectName objectName = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
					if (objectName != null) {
						try {
							// Status comes from invoking getNodeStatus on the node's service
							// MBean; a paused node turns the event into STR_SLA_SUPPRESSED, and a
							// failure here is only logged at debug.
							NodeStatus nodeStatus = (NodeStatus) SCCAgentContext.getMBeanServer().invoke(objectName, "getNodeStatus", null, null);
							boolean serverPaused = NodeStatus.PAUSED == nodeStatus;
							if (serverPaused) {
								notif.setEventType( EventList.STR_SLA_SUPPRESSED );
							}
						} catch( Exception e ) {
							logger.debug("Exception getting nodeStatus for nodeID: " + nodeID);
						}
						
						//Copy meta data values to the notification
						try {
							// Copies array entries 0 to 9 into attributes serverMetaData1 to
							// serverMetaData10; a null or shorter array throws at the first
							// missing entry, which is logged, leaving the attributes set before it
							// in place.
							String[] serverDataArray = (String[]) SCCAgentContext.getMBeanServer().invoke(objectName, "getServerMetaDataArray", null, null);
							for( int i = 1; i <= 10; i++ ) {
								notif.setAttribute("serverMetaData" + i, serverDataArray[i - 1]);
							}
						} catch( Exception e ) {
							logger.debug("Exception putting server meta data values in to notification for nodeID: " + nodeID, e);
						}
					}
				} catch( Exception e ) {
					// ignored
				}
			}
		}
		// Metadata failures, including Errors, are logged and do not stop delivery to the base
		// broadcaster.
		try {
			if( !((SCCNotification)notification).hasMetadataApplied() ) {
				ServiceUtil.doMetadataProcessing((EventNotification)notification);
				((SCCNotification)notification).setMetadataApplied();
			}
		} catch( Throwable t ) {
			logger.error(t);
		}
		
		return super.sendNotification(notification);	
	}
	
}
