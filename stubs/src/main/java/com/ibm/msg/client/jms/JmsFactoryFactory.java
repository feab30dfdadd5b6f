/*
 * Stand-in for the IBM MQ classes for JMS (the IBM MQ client), a package of the product's maker that
 * is not fetched here. No queue manager can be had, so the connection factories of the WebSphere MQ
 * provider hand on to ActiveMQ: a connection goes over TCP to the JMS broker at the host and port set
 * as XMSC_WMQ_HOST_NAME and XMSC_WMQ_PORT (default localhost:1414). The channel, the queue manager and
 * the connection mode are kept but have no ActiveMQ counterpart: the one broker at host and port is
 * the queue manager. A connection reports the provider level of the MQ client it stands for (9.4),
 * since the broker serves publish/subscribe and durable subscriptions as a queue manager of level 7
 * or later does.
 */
package com.ibm.msg.client.jms;

import com.ibm.msg.client.wmq.WMQConstants;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQConnectionMetaData;
import org.apache.activemq.management.JMSStatsImpl;
import org.apache.activemq.transport.Transport;

public class JmsFactoryFactory {

	private static final JmsFactoryFactory WMQ = new JmsFactoryFactory();

	private JmsFactoryFactory() {
	}

	/** The factory factory of the named messaging provider; only the WebSphere MQ provider is here. */
	public static JmsFactoryFactory getInstance(String provider) throws JMSException {
		if (!WMQConstants.WMQ_PROVIDER.equals(provider)) {
			throw new JMSException("No JMS messaging provider " + provider + " (only " + WMQConstants.WMQ_PROVIDER + ")");
		}
		return WMQ;
	}

	public JmsConnectionFactory createConnectionFactory() {
		return new WMQConnectionFactory();
	}

	public JmsTopicConnectionFactory createTopicConnectionFactory() {
		return new WMQConnectionFactory();
	}

	private static class WMQConnectionFactory extends ActiveMQConnectionFactory implements JmsTopicConnectionFactory {

		private final Map<String, Object> properties = new HashMap<String, Object>();

		WMQConnectionFactory() {
			setBroker();
		}

		public void setStringProperty(String name, String value) {
			properties.put(name, value);
			setBroker();
		}

		public void setIntProperty(String name, int value) {
			properties.put(name, value);
			setBroker();
		}

		private void setBroker() {
			Object host = properties.getOrDefault(WMQConstants.WMQ_HOST_NAME, "localhost");
			Object port = properties.getOrDefault(WMQConstants.WMQ_PORT, 1414);
			setBrokerURL("tcp://" + host + ":" + port);
		}

		@Override
		protected ActiveMQConnection createActiveMQConnection(Transport transport, JMSStatsImpl stats) throws Exception {
			return new ActiveMQConnection(transport, getClientIdGenerator(), getConnectionIdGenerator(), stats) {
				@Override
				public ConnectionMetaData getMetaData() throws JMSException {
					super.getMetaData();
					return META_DATA;
				}
			};
		}

		@Override
		public String toString() {
			return "WebSphere MQ connection factory " + properties + " at " + getBrokerURL();
		}
	}

	private static final ConnectionMetaData META_DATA = new ConnectionMetaData() {

		private final ConnectionMetaData broker = ActiveMQConnectionMetaData.INSTANCE;

		public String getJMSVersion() throws JMSException {
			return broker.getJMSVersion();
		}

		public int getJMSMajorVersion() throws JMSException {
			return broker.getJMSMajorVersion();
		}

		public int getJMSMinorVersion() throws JMSException {
			return broker.getJMSMinorVersion();
		}

		public String getJMSProviderName() {
			return "IBM MQ JMS stand-in on " + ActiveMQConnectionMetaData.PROVIDER_NAME + " " + ActiveMQConnectionMetaData.PROVIDER_VERSION;
		}

		public String getProviderVersion() {
			return "9.4";
		}

		public int getProviderMajorVersion() {
			return 9;
		}

		public int getProviderMinorVersion() {
			return 4;
		}

		public Enumeration getJMSXPropertyNames() throws JMSException {
			return broker.getJMSXPropertyNames();
		}
	};
}
