/*
 * Holds the property keys read by PropertyFileReader and VisibilityClientImpl, most paired with a
 * default value, plus the names that JMS_PROVIDER may take. Each key is the literal string that
 * must appear in a properties file.
 */
package com.ibm.sterling.cvf.common.util;

public class VisibilityConstants {

	// The constant that is the key in the Properties objects corresponding to property file entries

	public static final String JMS_CONNECTION_FACTORY_JNDI = "JMS_CONNECTON_FACTORY_JNDI";
	/**
	 * A properties file must use the key string on the right, not the constant's name. This
	 * default is the same string as JMS_DESTINATION_JNDI_DEFAULT.
	 */
	public static final String JMS_CONNECTION_FACTORY_JNDI_DEFAULT = "jms/cei/notification/AllEventsTopic";

	public static final String JMS_DESTINATION_JNDI = "JMS_DESTINATION_JNDI";
	public static final String JMS_DESTINATION_JNDI_DEFAULT = "jms/cei/notification/AllEventsTopic";

	public static final String TOPIC_NAME = "TOPIC_NAME";
	public static final String TOPIC_NAME_DEFAULT = "CommonEventInfrastructure_AllCommonVisibilityPlatform-events";

	public static final String HOST = "HOST";
	public static final String HOST_DEFAULT = "localhost";

	public static final String PORT = "PORT";
	/**
	 * HOST and PORT defaults name one entry each, but VisibilityClientImpl splits both on commas,
	 * so a file can list several, such as HOST "a,b" with PORT "2177,2178".
	 */
	public static final String PORT_DEFAULT = "2177";

	/**
	 * PropertyFileReader does not apply the USER_NAME and PASSWORD defaults, so these two take
	 * effect only where other code uses them.
	 */
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_NAME_DEFAULT = "admin";

	public static final String PASSWORD = "PASSWORD";
	public static final String PASSWORD_DEFAULT = "admin";

	public static final String CHANNEL = "CHANNEL";
	public static final String CHANNEL_DEFAULT = "CVF_CHANNEL";

	public static final String QUEUE_MANAGER = "QUEUE_MANAGER";
	public static final String QUEUE_MANAGER_DEFAULT = "CVF_QMGR";

	public static final String SUBSCRIBER = "SUBSCRIBER";
	public static final String SUBSCRIBER_DEFAULT = "CVF_SUBSCRIBER";

	public static final String BUS_NAME = "BUS_NAME";
	public static final String BUS_NAME_DEFAULT = "CEI.qcell.BUS";

	public static final String DURABLE_MESSAGE_ENGINE = "DURABLE_MESSAGE_ENGINE";
	public static final String DURABLE_MESSAGE_ENGINE_DEFAULT = "CVF_DURABLE_MESSAGE_ENGINE";

	public static final String TARGET_TRANSPORT_CHAIN = "TARGET_TRANSPORT_CHAIN";
	public static final String TARGET_TRANSPORT_CHAIN_DEFAULT = "CVF_TARGET_TRANSPORT_CHAIN";

	public static final String RETRIES = "RETRIES";
	/**
	 * These numeric defaults are stored as strings, as every Properties value is, so any reader
	 * must parse them itself.
	 */
	public static final String RETRIES_DEFAULT = "3";

	public static final String RETRY_WAIT = "RETRY_WAIT";
	public static final String RETRY_WAIT_DEFAULT = "180";

	public static final String TIME_TO_LIVE = "TIME_TO_LIVE";
	public static final String TIME_TO_LIVE_DEFAULT = "24";

	public static final String JMS_PROVIDER = "JMS_PROVIDER";
	/**
	 * With this default, a file read through PropertyFileReader that omits JMS_PROVIDER still
	 * takes the host-based SI bus branch in VisibilityClientImpl, not the ANY_MQ branch.
	 */
	public static final String JMS_PROVIDER_DEFAULT = "SI_BUS";

	/**
	 * VisibilityClientImpl compares JMS_PROVIDER to these values with equals, so the case must
	 * match exactly.
	 */
	public static final String IBM_MQ = "IBM_MQ";
	public static final String ACTIVE_MQ = "ACTIVE_MQ";
	public static final String SI_BUS = "SI_BUS";
	// Generic provider, configured entirely from the supplied properties
	public static final String ANY_MQ = "ANY_MQ";

}
