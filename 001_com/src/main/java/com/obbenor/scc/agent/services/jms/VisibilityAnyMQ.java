/*
 * Obtains the topic connection factory through JNDI: the constructor's Properties become the
 * InitialContext environment, and the topic name passes unchanged to VisibilityCommon.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class VisibilityAnyMQ extends VisibilityCommon {
	private Properties props;
	private static final String CONNECTION_FACTORY_NAMES = "MESSAGE_FACTORY_NAME";

	public VisibilityAnyMQ( String topicName, Properties props ) {
		this.topicName = topicName;
		this.props = props;
	}
	
	public VisibilityAnyMQ( String topicName, String subscriber, Properties props ) {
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
		// Writes into the caller's own Properties object, setting connectionFactoryNames to the
		// same fixed name the lookup then uses.
		props.put( "connectionFactoryNames", CONNECTION_FACTORY_NAMES );
		
		TopicConnectionFactory cf = null;
		InitialContext ctx = null;

		try {
			ctx = new InitialContext( props );
			cf = (TopicConnectionFactory) ctx.lookup( CONNECTION_FACTORY_NAMES );
		}
		catch ( NamingException e ) {
			// Naming failures become JMSException, so VisibilityCommon's publish retries treat a
			// failed lookup like a failed send.
			throw new JMSException( "NamingException occurred getting TopicConnectionFactory.  Reason: " + e.getExplanation() );
		}
		finally {
			// The context is closed whether or not the lookup succeeded; a factory already
			// obtained is still returned.
			if ( ctx != null ) {
				try {
					ctx.close();
				}
				catch ( NamingException e ) {
					// The factory has already been obtained or the lookup has failed; nothing more to do.
				}
			}
		}


		return cf;
	}
}
