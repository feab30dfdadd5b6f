package com.ibm.sterling.cvf.events.common;

import com.ibm.websphere.sib.api.jms.JmsFactoryFactory;
import com.ibm.websphere.sib.api.jms.JmsTopicConnectionFactory;

import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;

public class VisibilitySIBus extends VisibilityCommon {
	protected String busName;
	protected String durableMessageEngine;
	protected String targetTransportChain;

	public VisibilitySIBus(String topicName, String host, int port, String userID, String password, String busName, String targetTransportChain) {
		super();
		setCommonMQParms(topicName, host, port, userID, password);
		this.busName = busName;
		this.targetTransportChain = targetTransportChain;
	}
	
	public VisibilitySIBus(String topicName, String host, int port, String userID, String password, String busName, String targetTransportChain, String durableMessageEngine, String subscriber) {
		super();
		setCommonMQParms(topicName, host, port, userID, password);
		this.busName = busName;
		this.durableMessageEngine = durableMessageEngine;
		this.subscriber = subscriber;
		this.targetTransportChain = targetTransportChain;
	}
	
	protected String getJMSTopicName() {
		return "topic://" + topicName;
	}
	
	protected TopicConnectionFactory getTopicConnectionFactory() throws JMSException {
		JmsFactoryFactory jmsFact = JmsFactoryFactory.getInstance();
		JmsTopicConnectionFactory cf = jmsFact.createTopicConnectionFactory();
		cf.setBusName(busName);
		// E.g. host "bus1" and port 7276 give the endpoint "bus1:7276".
		cf.setProviderEndpoints(host + ":" + port);
		cf.setTargetTransportChain(targetTransportChain == null ? "InboundBasicMessaging" : targetTransportChain);
		
		// Credentials go onto the factory here, and establishTopicConnection also passes them when
		// it connects, because userID is non-null.
		if (userID != null) {
			cf.setUserName(userID);
			cf.setPassword(password);
		}

		// A durable subscription home is set only when a messaging engine is named; otherwise the
		// factory's setting is left unchanged.
		if (durableMessageEngine != null)
			cf.setDurableSubscriptionHome(durableMessageEngine);

		return cf;
	}

	
}
