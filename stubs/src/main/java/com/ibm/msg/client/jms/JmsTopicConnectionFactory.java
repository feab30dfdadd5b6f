/*
 * Stand-in for the IBM MQ classes for JMS (the IBM MQ client), a package of the product's maker that
 * is not fetched here. A topic connection factory configured through named properties.
 */
package com.ibm.msg.client.jms;

import javax.jms.TopicConnectionFactory;

public interface JmsTopicConnectionFactory extends JmsConnectionFactory, TopicConnectionFactory {
}
