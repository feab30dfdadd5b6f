/*
 * Binds the shared topic logic in VisibilityCommon to an ActiveMQ broker. The constructors store
 * the connection settings through setCommonMQParms. The base class then calls getJMSTopicName and
 * getTopicConnectionFactory each time it opens a producer, consumer or unsubscribe connection.
 */
package com.ibm.sterling.cvf.events.common;

import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

public class VisibilityActiveMQ extends VisibilityCommon {
	public VisibilityActiveMQ(String topicName, String host, int port, String userID, String password) {
		super();
		setCommonMQParms(topicName, host, port, userID, password);
	}

	public VisibilityActiveMQ(String topicName, String host, int port, String userID, String password, String subscriber) {
		super();
		setCommonMQParms(topicName, host, port, userID, password);
		this.subscriber = subscriber;
	}

	protected String getJMSTopicName() {
		return topicName;
	}

	protected TopicConnectionFactory getTopicConnectionFactory() throws JMSException {
		TopicConnectionFactory cf = new ActiveMQConnectionFactory("tcp://" + host + ":" + port);
		return cf;
	}



}
