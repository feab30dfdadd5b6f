/*
 * Gets the topic connection factory from a JNDI naming context built from caller-supplied
 * properties, so any provider reachable through JNDI can back the shared publish/subscribe logic.
 * The factory name is read from the properties, falling back to a default. It is written back
 * under connectionFactoryNames and then looked up. The context is closed afterwards whether or not
 * the lookup succeeded.
 */
package com.ibm.sterling.cvf.events.common;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class VisibilityAnyMQ extends VisibilityCommon {

	private Properties props;
	/**
	 * Default JNDI name, used when the properties hold no JMS_CONNECTON_FACTORY_JNDI entry.
	 */
	private static final String CONNECTION_FACTORY_NAMES = "jms/cei/notification/AllEventsTopic";

	public VisibilityAnyMQ(String topicName, Properties props) {
		super();
		this.topicName = topicName;
		this.props = props;
	}

	public VisibilityAnyMQ(String topicName, String subscriber, Properties props) {
		super();
		this.topicName = topicName;
		this.props = props;
		this.subscriber = subscriber;
	}
	
	@Override
	protected String getJMSTopicName() {
		return topicName;
	}

	@Override
	protected TopicConnectionFactory getTopicConnectionFactory() throws JMSException {
		String jms_connection_factory_jndi = props.getProperty("JMS_CONNECTON_FACTORY_JNDI",CONNECTION_FACTORY_NAMES);
		// Writes into the Properties object held since construction, so the entry stays there for
		// later calls and is visible to whoever else holds that object.
		props.put("connectionFactoryNames", jms_connection_factory_jndi);
	    TopicConnectionFactory cf = null;
	    InitialContext ctx = null;
	    try {
	        ctx = new InitialContext(props);
	        cf = (TopicConnectionFactory) ctx.lookup(jms_connection_factory_jndi);
	    } catch (NamingException e) {
	        // Naming failures are rethrown as JMSException so that the callers' JMSException
	        // handling applies to them: cleanup in the setup methods and retries in publish.
	        throw new JMSException(
	            "NamingException occurred getting TopicConnectionFactory.  Reason: " + e.getExplanation());
	    } finally {
	        if (ctx != null) {
	            try {
	                ctx.close();
	            } catch (NamingException ignored) {
	            }
	        }
	    }
		return cf;
	}



}
