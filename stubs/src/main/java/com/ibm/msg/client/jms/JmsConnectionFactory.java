/*
 * Stand-in for the IBM MQ classes for JMS (the IBM MQ client), a package of the product's maker that
 * is not fetched here. A connection factory configured through named properties (see WMQConstants).
 */
package com.ibm.msg.client.jms;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

public interface JmsConnectionFactory extends ConnectionFactory {

	void setStringProperty(String name, String value) throws JMSException;

	void setIntProperty(String name, int value) throws JMSException;
}
