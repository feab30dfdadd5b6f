/*
 * Builds a topic publisher by choosing one VisibilityCommon implementation from the JMS_PROVIDER
 * property, then passes every call on to it. The static factory and connect() read the same keys
 * in the same order. A missing provider or "ANY_MQ" gives a VisibilityAnyMQ built from the whole
 * property set. The three named providers read HOST, PORT and credentials plus their own keys, and
 * any other value throws IllegalArgumentException. RETRIES, RETRY_WAIT and TIME_TO_LIVE override
 * the delegate only when getInt does not return -1. Only connect() calls establishProducer, so the
 * factory returns a publisher with no producer established.
 */
package com.obbenor.scc.agent.services.jms;

import java.util.Properties;

/**
 * This class is responsible for representing a JMS topic publishing system.
 *
 */
public class VisibilityServerTopic implements VisibilityServer {
	
	/**
	 * Delegate that receives every call; it stays null on an instance made with the default
	 * constructor until connect() assigns it, so the pass-through methods throw
	 * NullPointerException before then.
	 */
	private VisibilityCommon visibility;
	
    /**
     * This method instantiates a publishing mechanism for a JMS topic.
     * 
     * @param props The properties to be used for configuring the publishing system 
     * @return The VisibilityServerTopic instance
     */
	public static VisibilityServerTopic getVisibilityServer(Properties props) {
        VisibilityServerTopic vst = new VisibilityServerTopic();

        String mqProvider = VisibilityCommon.getString(props, "JMS_PROVIDER", false);      
		String topicName = VisibilityCommon.getString(props, "TOPIC_NAME", true);
		
		// The null test comes first so that equals is never called on a missing provider; a null
		// provider takes the same branch as "ANY_MQ".
		if (mqProvider != null && !mqProvider.equals("ANY_MQ")) {			
		
	        String host    = VisibilityCommon.getString(props, "HOST", true);    		
	        String portStr = VisibilityCommon.getString(props, "PORT", true);
	        portStr        = VisibilityCommon.getString(props, "PORT", true);
	        // The port is parsed as an int by getInt rather than taken from the strings read just
	        // above.
	        int port       = VisibilityCommon.getInt(props, "PORT");
	    			
	        String userID   = VisibilityCommon.getString(props, "USER_NAME", false);
	        // PASSWORD is requested with the flag true only when USER_NAME was given; without a
	        // user name, both may come back null.
	        String password = VisibilityCommon.getString(props, "PASSWORD", (userID != null));	        

	        // ACTIVE_MQ, IBM_MQ and SI_BUS are accepted here, as in connect().
	        if (mqProvider.equals("ACTIVE_MQ")) {
	        	vst.visibility = new VisibilityActiveMQ(topicName, host, port, userID, password);
	        }
	        else if (mqProvider.equals("IBM_MQ")) {
	            String channel        = VisibilityCommon.getString(props, "CHANNEL", true);
	            String queueManager   = VisibilityCommon.getString(props, "QUEUE_MANAGER", true);
	            vst.visibility = new VisibilityIBMMQ(topicName, host, port, userID, password, channel, queueManager);            
	        }
	        else if (mqProvider.equals("SI_BUS")) {
	            String busName        = VisibilityCommon.getString(props, "BUS_NAME", true);
	            String targetTransportChain = VisibilityCommon.getString(props, "TARGET_TRANSPORT_CHAIN", false);
	            vst.visibility = new VisibilitySIBus(topicName, host, port, userID, password, busName, targetTransportChain);
	        }
	        else {
	        	// Matching uses case-sensitive equals, so a lower-case "active_mq" also ends here
	        	// and no instance is returned.
	        	throw new IllegalArgumentException("Unsupported value specified for JMS_PROVIDER: " + mqProvider);
	        }
		}
		else {
			// This provider gets the full property set rather than the individual HOST/PORT values
			// the other branches extract.
			vst.visibility = new VisibilityAnyMQ(topicName, props);			
		}
        
        // -1 is the "not set" sentinel; for example RETRIES=5 calls setRetries(5), while an absent
        // key leaves the delegate's own default in place.
        int number = VisibilityCommon.getInt(props, "RETRIES");
        if (number != -1) {
        	vst.visibility.setRetries(number);
        }
        
        number = VisibilityCommon.getInt(props, "RETRY_WAIT");
        if (number != -1) {
        	vst.visibility.setRetryWait(number);
        }       
        
        number = VisibilityCommon.getInt(props, "TIME_TO_LIVE");
        if (number != -1) {
        	vst.visibility.setTimeToLive(number);
        }
        
        // Returned without connecting; connect() must still be called before publishing.
        return vst;		
	}

	@Override
	public void setRetries(int retries) {
		// These setters and getters only forward to the current delegate, so values set here are
		// lost when connect() replaces it.
		visibility.setRetries(retries);
	}

	@Override
	public int getRetries() {
		return visibility.getRetries();
	}

	@Override
	public void setRetryWait(int retryWait) {
		visibility.setRetryWait(retryWait);
	}

	@Override
	public int getRetryWait() {
		return visibility.getRetryWait();
	}
	
	@Override
	public void setTimeToLive(int timeToLive) {
		visibility.setTimeToLive(timeToLive);
	}
	
	@Override
	public int getTimeToLive() {
        return visibility.getTimeToLive();
    }
	
    /**
     * This method establishes a connection to the publishing service.
     * 
     * @param props The properties to be used for configuring the publishing system
     * @throws Exception
     */
	@Override
	public void connect(Properties props) throws Exception {		
		String mqProvider = VisibilityCommon.getString(props, "JMS_PROVIDER", false);		
		String topicName = VisibilityCommon.getString(props, "TOPIC_NAME", true);
		// Repeats the factory's provider choice and always builds a fresh delegate, discarding the
		// old one and any settings made on it through the setters.
		if (mqProvider != null && !mqProvider.equals("ANY_MQ")) {
			
	        String host    = VisibilityCommon.getString(props, "HOST", true);       	    	        
	        String portStr = VisibilityCommon.getString(props, "PORT", true);
	        portStr        = VisibilityCommon.getString(props, "PORT", true);
	        int port       = VisibilityCommon.getInt(props, "PORT");

			String userID   = VisibilityCommon.getString(props, "USER_NAME", false);
	        String password = VisibilityCommon.getString(props, "PASSWORD", (userID != null));	        

	        if (mqProvider.equals("ACTIVE_MQ")) {
	        	visibility = new VisibilityActiveMQ(topicName, host, port, userID, password);
	        }
	        else if (mqProvider.equals("IBM_MQ")) {
	            String channel        = VisibilityCommon.getString(props, "CHANNEL", true);
	            String queueManager   = VisibilityCommon.getString(props, "QUEUE_MANAGER", true);
	        	visibility = new VisibilityIBMMQ(topicName, host, port, userID, password, channel, queueManager);            
	        }
	        else if (mqProvider.equals("SI_BUS")) {
	            String busName        = VisibilityCommon.getString(props, "BUS_NAME", true);
	            String targetTransportChain = VisibilityCommon.getString(props, "TARGET_TRANSPORT_CHAIN", false);
	        	visibility = new VisibilitySIBus(topicName, host, port, userID, password, busName, targetTransportChain);            
	        }
	        else {
	        	throw new IllegalArgumentException("Unsupported value specified for JMS_PROVIDER: " + mqProvider);
	        }		
		}
		else {			
			visibility = new VisibilityAnyMQ(topicName, props);
		}
        
        // Only the property values are applied to the new delegate; earlier
        // setRetries/setRetryWait/setTimeToLive calls are not carried over.
        int number = VisibilityCommon.getInt(props, "RETRIES");
        if (number != -1) {
        	visibility.setRetries(number);
        }
        
        number = VisibilityCommon.getInt(props, "RETRY_WAIT");
        if (number != -1) {
        	visibility.setRetryWait(number);
        }       
        
        number = VisibilityCommon.getInt(props, "TIME_TO_LIVE");
        if (number != -1) {
        	visibility.setTimeToLive(number);
        }
        
        // Runs last, so retries, wait and time-to-live are already set on the delegate when the
        // producer is established.
        visibility.establishProducer();
	}	

	@Override
	public void send(String msg) throws Exception {
		// Publishes through whichever delegate the last factory or connect() call installed.
		visibility.publish(msg);
	}

	@Override
	public void disconnect() {
		// Stops the producer but keeps the delegate; calling connect() again builds a new one.
		visibility.stopProducer();
	}

}
