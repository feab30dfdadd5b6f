/*
 * Default timings, the global attributes file name and XML element names for the OS/390 CE node
 * service. CE_OS390NodeService copies the numeric defaults into its fields. It then replaces some
 * of them with values from the node's own attributes and others with values from the global
 * attributes file.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.CENodeServiceConstants;

public interface CE_OS390NodeServiceConstants  extends
	CENodeServiceConstants {

	// defaults for configurable variables
	public static final int 	HEART_BEAT_LOG_SIZE = 10;
	public static final int  	HEART_BEAT_EXPIRED_SEC = 15 * 60;	      // seconds time between heart beats
	/**
	 * Cap on the shunned node timeout; initializeState lowers any configured value above 3600 s to
	 * this.
	 */
	public static final int 	MAX_HEART_BEAT_EXPIRED_SEC = 60 * 60;	      // seconds - upper limit for the shunned node timeout
	public static final int 	HEART_BEAT_VALIDATION_TASK_PERIOD_SEC = 60;      // period for validation heart beat task
	public static final int 	REAPING_TASK_PERIOD_SEC = 5 * 60;  // seconds
	/**
	 * 7 days in seconds: 7*24*60*60 = 604800.
	 */
	public static final int 	EXPIRED_PDU_THRESHOLD_SEC = 7 * 24 * 60 *60; // seconds
	public static final int 	NEW_PDU_ARRIVAL_MS = 500;
	public static final int 	SHUNNED_NODE_TIMEOUT_SEC = 5 * 60;   // seconds
	/**
	 * Example of a multiplier for getShunnedNodeTimeoutMS: with the 300 s default it gives
	 * 300*1000*2 = 600000 ms.
	 */
	public static final int 	SHUNNED_NODE_TIMEOUT_FACTOR = 2;	   
	
	/**
	 * Read from the service's config directory by retrieveGlobalAttrs.
	 */
	public static final String globalAttributesFilename = "ceNodeServiceGlobalAttributes.conf";
	
	public static final String textObjectName = "ceSNMPTRAPtext";
	
	/**
	 * Element names for the configurable values above in the service and global XML.
	 */
	public static final String XMLTAG_HEARTBEAT_EXPIRED_SEC =  "heartbeatExpiredSec";
	public static final String XMLTAG_HEARTBEAT_VALIDATION_TASK_PERIOD_SEC = "heartbeatValidationTaskPeriodSec";
	public static final String XMLTAG_REAPING_TASK_PERIOD_SEC = "reapingTaskPeriodSec";
	public static final String XMLTAG_EXPIRED_PDU_THRESHOLD_SEC="expiredPduThresholdSec";
	
	
	public static final String XMLTAG_LISTENER_PORT = "listenerPort"; 
	public static final String XMLTAG_LISTENER_HOST_NAME = "listenerHostName";
	public static final String XMLTAG_HOST_NAME = "hostName";
	
	
}
