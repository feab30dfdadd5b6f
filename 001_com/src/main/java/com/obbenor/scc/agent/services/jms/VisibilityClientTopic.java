package com.obbenor.scc.agent.services.jms;

import java.util.List;
import java.util.Properties;

/**
 * Picks the provider binding from JMS_PROVIDER and opens a durable subscription on connect.
 */
public class VisibilityClientTopic implements VisibilityClient {
	private VisibilityCommon visibility;
	
    /**
     * This method connects to a particular instance of a messaging service based
     * on the information provided via the @props argument.
     * 
     * @param props provides the information needed to establish the connection to the messaging service
     * @throws Exception exception 
     */
	@Override
	public void connect( Properties props ) throws Exception {
		String mqProvider = VisibilityCommon.getString( props, "JMS_PROVIDER", false );
		String topicName = VisibilityCommon.getString( props, "TOPIC_NAME", true );
		String subscriber = VisibilityCommon.getString( props, "SUBSCRIBER", true );

		// A missing JMS_PROVIDER or ANY_MQ selects the JNDI binding, with all properties passed
		// through.
		if ((mqProvider != null) && !(mqProvider.equals( "ANY_MQ" ))){
			String host = VisibilityCommon.getString( props, "HOST", true );
			String hostList = VisibilityCommon.getString( props, "PORT", true );
			hostList = VisibilityCommon.getString( props, "PORT", true );

			// PORT is required above, so the -1 default cannot occur here. A non-numeric port
			// throws IllegalArgumentException.
			int number = VisibilityCommon.getInt( props, "PORT" );
			String userID = VisibilityCommon.getString( props, "USER_NAME", false );
			// A password is required only when USER_NAME is given.
			String password = VisibilityCommon.getString( props, "PASSWORD", (userID != null) ? true : false );
			
			if ( mqProvider.equals( "ACTIVE_MQ" )) {
				visibility = new VisibilityActiveMQ( topicName, host, number, userID, password, subscriber );
			}
			else if ( mqProvider.equals( "IBM_MQ" )) {
				String channel = VisibilityCommon.getString( props, "CHANNEL", true );
				String queueManager = VisibilityCommon.getString( props, "QUEUE_MANAGER", true );
				visibility = new VisibilityIBMMQ( topicName, host, number, userID, password, channel, queueManager, subscriber );
			}
			else if ( mqProvider.equals( "SI_BUS" )) {
				String busName = VisibilityCommon.getString( props, "BUS_NAME", true );
				String targetTransportChain = VisibilityCommon.getString( props, "TARGET_TRANSPORT_CHAIN", false );
				String durableMessageEngine = VisibilityCommon.getString( props, "DURABLE_MESSAGE_ENGINE", false );
				
				visibility = new VisibilitySIBus( topicName, host, number, userID, password, busName, targetTransportChain, durableMessageEngine, subscriber );
			}
			else {
				// An unknown provider fails before any connection is attempted.
				throw new IllegalArgumentException( "Unsupported value specified for JMS_PROVIDER: " + mqProvider );
			}
		}
		else {
			visibility = new VisibilityAnyMQ( topicName, subscriber, props);
		}
		
		// Connecting now makes broker errors surface from connect rather than from the first
		// receive.
		visibility.establishConsumer();
	}
	
    /**
     * Receive request is used to retrieve messages from the messaging service.  The number of 
     * messages returned will not exceed the value provided via the limit argument.
     * 
     * @param limit the maximum number of messages to be returned
     * @throws Exception
     */
	@Override
	public List<String> receive(int limit) throws Exception {
		return visibility.receive(limit);
	}
	
    /**
     * Disconnect shutdown the connection to the messaging service.
     */
	@Override
	public void disconnect() {
		// Closes the subscriber but keeps the durable subscription. unSubscribe removes it.
		visibility.stopConsumer();
	}

	@Override
	public void unSubscribe() throws Exception {
		visibility.unSubscribe();
	}

}
