package com.ibm.sterling.cvf.events.client;

import java.util.List;
import java.util.Properties;

/**
 *	The VisibilityClient interface provides methods for receiving events from CVF
 */
public interface VisibilityClient {
	
	/**
	 *	Connect to CVF and subscribe to the configured topic
	 * 
	 * @param visibilityProperties
	 * @throws Exception
	 */
	public void connect(Properties visibilityProperties) throws Exception;

    /**
     *    Receive events. Returns the events as a list of String objects.
     * @param limit
     * @return The events as a <code>List</code>.
     * @throws Exception
     */
	public List<String> receive(int limit) throws Exception;

	/**
	 *	Stop the Consumer prior to exiting
	 */
	public void disconnect();

	/**
	 *	Unsubscribe from the configured topic
	 * 
	 * @throws Exception
	 */
	public void unSubscribe() throws Exception;

}
