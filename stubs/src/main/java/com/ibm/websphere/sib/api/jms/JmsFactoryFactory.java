/*
 * Stand-in for the WebSphere service integration bus (SI bus) JMS client API, which no public
 * registry serves. No SI bus can be had here, so the factories it makes hand on to ActiveMQ: a
 * connection goes over TCP to the JMS broker at the provider endpoint (host:port). The bus name,
 * transport chain and durable subscription home are kept but have no ActiveMQ counterpart.
 */
package com.ibm.websphere.sib.api.jms;

import org.apache.activemq.ActiveMQConnectionFactory;

public class JmsFactoryFactory {

	private static final JmsFactoryFactory INSTANCE = new JmsFactoryFactory();

	private JmsFactoryFactory() {
	}

	public static JmsFactoryFactory getInstance() {
		return INSTANCE;
	}

	public JmsTopicConnectionFactory createTopicConnectionFactory() {
		return new TopicFactory();
	}

	private static class TopicFactory extends ActiveMQConnectionFactory implements JmsTopicConnectionFactory {

		private String busName;
		private String targetTransportChain;
		private String durableSubscriptionHome;

		public void setBusName(String busName) {
			this.busName = busName;
		}

		public void setProviderEndpoints(String providerEndpoints) {
			setBrokerURL("tcp://" + providerEndpoints);
		}

		public void setTargetTransportChain(String targetTransportChain) {
			this.targetTransportChain = targetTransportChain;
		}

		public void setDurableSubscriptionHome(String durableSubscriptionHome) {
			this.durableSubscriptionHome = durableSubscriptionHome;
		}

		@Override
		public String toString() {
			return "SI bus " + busName + " at " + getBrokerURL() + " (chain " + targetTransportChain
					+ ", durable home " + durableSubscriptionHome + ")";
		}
	}
}
