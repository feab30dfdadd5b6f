package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.proxy.CCException;

/**
 * Displays the metadata information needed to configure the IBM MQ 
 * connection. 
 *
 */
public class IBMMqConnection extends MqConnection {
    
    private String channelName;
    
    private String queueManagerName;
    
    /**
     * Constructor 
     * @param serverAddress The ip address or name of the MQ server.
     * @param port The MQ server's port
     * @param topicName The topic name
     * @param subscriber The subscriber name
     * @param channelName The channel name for the mq server.
     * @param queueManagerName The queue manager name for of the mq server. 
     */
    public IBMMqConnection(String serverAddress, int port, String topicName,
            String subscriber, String channelName, String queueManagerName) {
        super(serverAddress, port, topicName, subscriber);
        // The provider is set before the two setters, which can throw IllegalArgumentException for
        // a missing value or one over the checkString255 limit.
        setMqProvider(MqProvider.IBM_MQ);
        setChannelName(channelName);
        setQueueManagerName(queueManagerName);
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        try {
            // The checks take a key name rather than a value, so the value must sit in map under
            // that name before they run.
            map.put("channel", channelName);
            validator.checkRequired("channel");
            validator.checkString255("channel");
        } catch (CCException e) {
            // The checked CCException is rethrown unchecked so setters and the constructor need no
            // throws clause.
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.channelName = channelName;
    }

    public String getQueueManagerName() {
        return queueManagerName;
    }

    public void setQueueManagerName(String queueManagerName) {
        try {
            // The value goes into map first because the checks look it up by the "queueManager"
            // key.
            map.put("queueManager", queueManagerName);
            validator.checkRequired("queueManager");
            validator.checkString255("queueManager");
       } catch (CCException e) {
           throw new IllegalArgumentException(e.getLocalizedMessage());
       }
        this.queueManagerName = queueManagerName;
    }

    public String toString()
    {
        return getMqProvider() + "  serverAddress: " + getServerAddress() + "  port: " + getPort() + "  topicName: " + getTopicName() +
                "  subscriber: " + getSubscriber() + "  channelName: " + getChannelName() + "  queueManagerName: " + getQueueManagerName();
    }
    
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof IBMMqConnection))
            return false;
        IBMMqConnection other = (IBMMqConnection) o;
        // The shared connection fields are compared by the superclass, and only the IBM-specific
        // fields are compared here.
        if (!(super.equals(other)))
            return false;
        if(!ApiUtils.objectsMatch(channelName, other.channelName))
            return false;
        if(!ApiUtils.objectsMatch(queueManagerName, other.queueManagerName))
            return false;
        return true;
    }
}
