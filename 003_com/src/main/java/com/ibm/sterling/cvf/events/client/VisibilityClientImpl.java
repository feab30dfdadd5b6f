/*
 * Connects to a JMS provider chosen from the supplied properties, then forwards receive,
 * disconnect and unSubscribe to the resulting VisibilityCommon. connect must run first, because it
 * sets the field that receive uses without a null check, while disconnect and unSubscribe do
 * nothing if it was never set. For host-based providers, connect walks a comma-separated host list
 * and keeps the first provider object whose consumer is established.
 */
package com.ibm.sterling.cvf.events.client;

import com.ibm.sterling.cvf.common.util.VisibilityConstants;
import com.ibm.sterling.cvf.events.common.VisibilityActiveMQ;
import com.ibm.sterling.cvf.events.common.VisibilityAnyMQ;
import com.ibm.sterling.cvf.events.common.VisibilityCommon;
import com.ibm.sterling.cvf.events.common.VisibilityIBMMQ;
import com.ibm.sterling.cvf.events.common.VisibilitySIBus;

import java.util.List;
import java.util.Properties;

public class VisibilityClientImpl implements VisibilityClient {

	/**
	 * After a failed connect this may still reference the last provider object built, whose
	 * consumer was not established.
	 */
	private VisibilityCommon visibility;

	public VisibilityClientImpl() {
	}

    @Override
	public void connect(Properties visibilityProperties) throws Exception  {

        String mqProvider = VisibilityCommon.getString(
                visibilityProperties, VisibilityConstants.JMS_PROVIDER, false);
        String topicName = VisibilityCommon.getString(
                visibilityProperties, VisibilityConstants.TOPIC_NAME, true);
        String subscriber = VisibilityCommon.getString(
                visibilityProperties, VisibilityConstants.SUBSCRIBER, true);
        // A null JMS_PROVIDER or ANY_MQ picks VisibilityAnyMQ, which is given the whole property
        // set instead of a host and port, and its failure propagates at once with no retry.
        if ((mqProvider == null) || mqProvider.equals(VisibilityConstants.ANY_MQ))
        {
        	visibility = new VisibilityAnyMQ(topicName, subscriber, visibilityProperties);
        	visibility.establishConsumer();
        }
        else
        {
            String hosts = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.HOST, true);
            // split does not trim, so HOST "a, b" yields a second host " b" with a leading space.
            String[] hostArray = hosts.split(",");
            String ports = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.PORT, true);
            String[] portArray = ports.split(",");
            String userID = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.USER_NAME, false);
            // The flag for PASSWORD is true only when a user name was found, tying the two
            // together.
            String password = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.PASSWORD, (userID != null));
            String host = "";
            int number = 0;
            boolean gotConnection = false;
            // Try each host in turn until a consumer is established
            for (int attempt = 0; (attempt < hostArray.length) && !gotConnection; attempt ++)
            {
                host = hostArray[attempt];
                // Hosts and ports pair by index, and a host with no matching port gets the last
                // port. For example, HOST "a,b" with PORT "2177" gives a:2177 and then b:2177. A
                // non-numeric port throws NumberFormatException.
                number = Integer.parseInt(portArray[Math.min(attempt, portArray.length - 1)]);
                // The provider is checked inside the loop, so an unsupported value throws
                // IllegalArgumentException on the first host before any connection attempt is
                // made.
                if (mqProvider.equals(VisibilityConstants.ACTIVE_MQ))
                    visibility = new VisibilityActiveMQ(topicName, host, number, userID, password, subscriber);
                else if (mqProvider.equals(VisibilityConstants.IBM_MQ))
                {
                    // Channel and queue manager are read again on each attempt, but every host
                    // gets the same values.
                    String channel = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.CHANNEL, true);
                    String queueManager = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.QUEUE_MANAGER, true);
                    visibility = new VisibilityIBMMQ(topicName, host, number, userID, password, channel, queueManager, subscriber);
                }
                else if (mqProvider.equals(VisibilityConstants.SI_BUS))
                {
                    String busName = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.BUS_NAME, true);
                    // Transport chain and durable message engine pass false, unlike BUS_NAME,
                    // which passes true.
                    String targetTransportChain = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.TARGET_TRANSPORT_CHAIN, false);
                    String durableMessageEngine = VisibilityCommon.getString(visibilityProperties, VisibilityConstants.DURABLE_MESSAGE_ENGINE, false);
                    visibility = new VisibilitySIBus(topicName, host, number, userID, password, busName, targetTransportChain, durableMessageEngine, subscriber);
                }
                else
                    throw new IllegalArgumentException("Unsupported value specified for JMS_PROVIDER: " + mqProvider);
		        try
		        {
		            // gotConnection is set only after establishConsumer returns normally, and the
		            // loop condition then stops trying further hosts.
		            visibility.establishConsumer();
		            gotConnection = true;
		        }
		        catch (Exception e)
		        {
		            // A failure is swallowed, and the next host is tried, while later host entries
		            // remain. Otherwise the failure is rethrown.
		            if (attempt + 1 >= hostArray.length)
		            {
		                throw e;
		            }
		        }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.sterling.cvf.events.client.VisibilityClient#receive(int)
     */
    @Override
	public List<String> receive(int limit) throws Exception {
		// A NullPointerException results if connect never assigned a provider object.
		return visibility.receive(limit);
	}

    /* (non-Javadoc)
     * @see com.ibm.sterling.cvf.events.client.VisibilityClient#disconnect()
     */
    @Override
	public void disconnect() {
		if (visibility != null)
		{
			// The null check lets disconnect be called safely before or after a failed connect.
			visibility.stopConsumer();
		}
	}

    /* (non-Javadoc)
     * @see com.ibm.sterling.cvf.events.client.VisibilityClient#unSubscribe()
     */
    @Override
	public void unSubscribe() throws Exception {
		if (visibility != null)
		{
			// Unsubscribing goes through the same provider object, so it applies to the subscriber
			// chosen during connect.
			visibility.unSubscribe();
		}
	}

}
