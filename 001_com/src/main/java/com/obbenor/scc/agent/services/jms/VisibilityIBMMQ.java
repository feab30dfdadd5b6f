/*
 * Configures a JMS topic connection to IBM MQ. The constructors fill inherited connection fields
 * plus channel and queue manager. getTopicConnectionFactory builds a client-mode factory from
 * them, and establishTopicConnection adds a provider major-version check after the inherited
 * connect.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.msg.client.jms.JmsFactoryFactory;
import com.ibm.msg.client.jms.JmsTopicConnectionFactory;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

public class VisibilityIBMMQ extends VisibilityCommon {
	

	public VisibilityIBMMQ(String topicName, String host, int port, String userID, String password, String channel, String queueManager){
		setCommonMQParms(topicName, host, port, userID, password);
		this.channel = channel;
		this.queueManager = queueManager;
	}

	/**
	 * Same as the first constructor but also stores a subscriber name.
	 */
	public VisibilityIBMMQ(String topicName, String host, int port, String userID, String password, String channel, String queueManager, String subscriber){
		setCommonMQParms(topicName, host, port, userID, password);
		this.channel = channel;
		this.queueManager = queueManager;
		this.subscriber = subscriber;
	}
	
	@Override
	protected String getJMSTopicName(){
		return "topic://"+topicName;
	}
	
	@Override
	protected javax.jms.TopicConnectionFactory getTopicConnectionFactory() throws javax.jms.JMSException{
		
		// Gets the factory for the wmq provider named by this string; the XMSC_WMQ_ properties set
		// below are that provider's connection settings.
		JmsFactoryFactory ff = JmsFactoryFactory.getInstance("com.ibm.msg.client.wmq");
		JmsTopicConnectionFactory cf = ff.createTopicConnectionFactory();
		cf.setStringProperty("XMSC_WMQ_HOST_NAME", host);
		cf.setIntProperty("XMSC_WMQ_PORT", port);
		cf.setStringProperty("XMSC_WMQ_CHANNEL", channel);
		// 1 = client connection mode
		cf.setIntProperty("XMSC_WMQ_CONNECTION_MODE", 1);
		cf.setStringProperty("XMSC_WMQ_QUEUE_MANAGER", queueManager);
		return cf;
	}
	
	@Override
	protected void establishTopicConnection(javax.jms.TopicConnectionFactory cf)  throws javax.jms.JMSException{
		super.establishTopicConnection(cf);
		// super.establishTopicConnection must run first because topicConnection is read here; a
		// major version of 6 or lower throws, and 7 or above returns normally.
		ConnectionMetaData md = topicConnection.getMetaData();
		int providerVersion = md.getProviderMajorVersion();
		if (providerVersion < 7) {
			
			throw new JMSException("ERROR: Provider version less than 7, unable to connect to MFT coordination queue manager. Please check the SHARECNV setting of "
					+ channel
					+ "\u00a0on the queue manager to ensure it is set to 1 or higher");
		}
	}


}
