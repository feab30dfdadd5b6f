/*
 * Stand-in for the IBM MQ classes for JMS (the IBM MQ client), a package of the product's maker that
 * is not fetched here. The provider name and the connection-factory property names that the callers
 * set (001's callers spell the same names out).
 */
package com.ibm.msg.client.wmq;

public interface WMQConstants {

	String WMQ_PROVIDER = "com.ibm.msg.client.wmq";

	String WMQ_HOST_NAME = "XMSC_WMQ_HOST_NAME";

	String WMQ_PORT = "XMSC_WMQ_PORT";

	String WMQ_CHANNEL = "XMSC_WMQ_CHANNEL";

	String WMQ_QUEUE_MANAGER = "XMSC_WMQ_QUEUE_MANAGER";

	String WMQ_CONNECTION_MODE = "XMSC_WMQ_CONNECTION_MODE";

	/** Connection mode: a client connection over the network to host and port. */
	int WMQ_CM_CLIENT = 1;
}
