/*
 * Defines the string keys for a Properties object that configures a JMS topic connection. Each key
 * string is identical to its constant name, and most keys have a matching _DEFAULT value beside
 * them. The demo classes fill a Properties object with these keys and pass it to connect or
 * getVisibilityServer. JMS_PROVIDER holds one of the four provider values at the bottom.
 */
package com.obbenor.scc.agent.services.jms;

public class VisibilityConstants {
	
	public static final String TOPIC_NAME = "TOPIC_NAME";
	public static final String TOPIC_NAME_DEFAULT = "CommonEventInfrastructure_AllCommonVisibilityPlatform-events"; 

	public static final String HOST = "HOST";
	public static final String HOST_DEFAULT = "localhost"; 
	
	public static final String PORT = "PORT";
	public static final String PORT_DEFAULT = "2177"; 
	
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_NAME_DEFAULT = "admin"; 
	
	public static final String PASSWORD = "PASSWORD";
	public static final String PASSWORD_DEFAULT = "admin"; 
	
	/**
	 * Keys the demos set only in their IBM MQ property sets.
	 */
	public static final String CHANNEL = "CHANNEL";
	public static final String CHANNEL_DEFAULT = "CVF_CHANNEL"; 
	
	public static final String QUEUE_MANAGER = "QUEUE_MANAGER";
	public static final String QUEUE_MANAGER_DEFAULT = "CVF_QMGR"; 
	
	public static final String SUBSCRIBER = "SUBSCRIBER";
	public static final String SUBSCRIBER_DEFAULT = "CVF_SUBSCRIBER"; 
	
	/**
	 * Same key names as the bus, durable engine and transport chain fields of VisibilitySIBus.
	 */
	public static final String BUS_NAME = "BUS_NAME";
	public static final String BUS_NAME_DEFAULT = "CEI.qcell.BUS"; 
	
	
	public static final String DURABLE_MESSAGE_ENGINE = "DURABLE_MESSAGE_ENGINE";
	public static final String DURABLE_MESSAGE_ENGINE_DEFAULT = "CVF_DURABLE_MESSAGE_ENGINE"; 
	
	public static final String TARGET_TRANSPORT_CHAIN = "TARGET_TRANSPORT_CHAIN";
	public static final String TARGET_TRANSPORT_CHAIN_DEFAULT = "CVF_TARGET_TRANSPORT_CHAIN"; 

	
	/**
	 * These numeric defaults are kept as strings, like every Properties value, while
	 * VisibilityServer's setters take int, so they need parsing before use.
	 */
	public static final String RETRIES = "RETRIES";
	public static final String RETRIES_DEFAULT = "3"; 
	
	public static final String RETRY_WAIT = "RETRY_WAIT";
	public static final String RETRY_WAIT_DEFAULT = "180"; 
	
	public static final String TIME_TO_LIVE = "TIME_TO_LIVE";
	public static final String TIME_TO_LIVE_DEFAULT = "24"; 
	
	public static final String JMS_PROVIDER = "JMS_PROVIDER";
	public static final String JMS_PROVIDER_DEFAULT = "SI_BUS";
	
	/**
	 * Provider values the demos store under JMS_PROVIDER; SI_BUS equals JMS_PROVIDER_DEFAULT.
	 */
	public static final String IBM_MQ = "IBM_MQ";
	public static final String ACTIVE_MQ = "ACTIVE_MQ";
	public static final String SI_BUS = "SI_BUS";
	public static final String ANY_MQ = "ANY_MQ";
	
}
