/*
 * Connects VisibilityCommon to an ActiveMQ broker, building the factory from a tcp URL of host and
 * port and using the topic name as given; the six-argument constructor adds the subscriber name
 * that durable consumers need.
 */
package com.obbenor.scc.agent.services.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

public class VisibilityActiveMQ extends VisibilityCommon {
	// constructor
	public VisibilityActiveMQ( String topicName, String host, int port, String userID, String password ) {
		setCommonMQParms( topicName, host, port, userID, password );
	}
	
	public VisibilityActiveMQ( String topicName, String host, int port, String userID, String password, String subscriber ) {
		setCommonMQParms( topicName, host, port, userID, password );
		this.subscriber = subscriber;
	}

	@Override
	protected String getJMSTopicName() {
		return topicName;
	}

	@Override
	protected TopicConnectionFactory getTopicConnectionFactory() throws JMSException {
		TopicConnectionFactory cf = new ActiveMQConnectionFactory( "tcp://" + host + ":" + port );
		return cf;
	}
}
