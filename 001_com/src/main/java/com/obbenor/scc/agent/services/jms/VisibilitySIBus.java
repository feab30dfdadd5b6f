/*
 * Configures a JMS topic connection over an SI bus. The constructors store the inherited
 * connection fields plus bus name and transport chain, and the longer form also stores durable
 * engine and subscriber. getTopicConnectionFactory turns them into an SI bus factory.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.websphere.sib.api.jms.JmsFactoryFactory;
import com.ibm.websphere.sib.api.jms.JmsTopicConnectionFactory;

public class VisibilitySIBus extends VisibilityCommon {

	protected String busName;
	/**
	 * Null unless the nine-argument constructor sets it; while null, no durable subscription home
	 * is configured.
	 */
	protected String durableMessageEngine;
	protected String targetTransportChain;
	
	public VisibilitySIBus(String topicName, String host, int port, String userID, String password, String busName, String targetTransportChain){
		setCommonMQParms(topicName, host, port, userID, password);
		this.busName = busName;	
		this.targetTransportChain = targetTransportChain;
	}
	

	public VisibilitySIBus(String topicName, String host, int port, String userID, String password,
				String busName, String targetTransportChain, String durableMessageEngine, String subscriber){
			setCommonMQParms(topicName, host, port, userID, password);
			this.busName = busName;
			this.durableMessageEngine = durableMessageEngine;
			this.subscriber = subscriber;
			this.targetTransportChain = targetTransportChain;
		}
		
	@Override
	protected String getJMSTopicName(){
		return "topic://"+topicName;
	}
	
	@Override
	protected javax.jms.TopicConnectionFactory getTopicConnectionFactory() throws javax.jms.JMSException{
		JmsFactoryFactory jmsFact = JmsFactoryFactory.getInstance();
		JmsTopicConnectionFactory cf = jmsFact.createTopicConnectionFactory();
		cf.setBusName(busName);
		// The endpoint is host and port joined by a colon, e.g. host h on port 7277 gives h:7277.
		cf.setProviderEndpoints(host + ":" + port);
		// A null chain falls back to InboundBasicMessaging.
		cf.setTargetTransportChain((targetTransportChain == null) ? "InboundBasicMessaging" : targetTransportChain);
		// Credentials are set only when a user ID exists; the password is then passed as is, even
		// if null.
		if (userID != null) {
			cf.setUserName(userID);
			cf.setPassword(password);
		}
		if (durableMessageEngine != null) {
			cf.setDurableSubscriptionHome(durableMessageEngine);
		}	
		return cf;
	}
	


}
