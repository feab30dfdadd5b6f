/*
 * Stand-in for the WebSphere service integration bus (SI bus) JMS client API, which no public
 * registry serves. A topic connection factory configured by bus name and provider endpoints.
 */
package com.ibm.websphere.sib.api.jms;

import javax.jms.TopicConnectionFactory;

public interface JmsTopicConnectionFactory extends TopicConnectionFactory {

	void setBusName(String busName);

	/** host:port of the messaging engine to connect to. */
	void setProviderEndpoints(String providerEndpoints);

	void setTargetTransportChain(String targetTransportChain);

	void setUserName(String userName);

	void setPassword(String password);

	void setDurableSubscriptionHome(String durableSubscriptionHome);
}
