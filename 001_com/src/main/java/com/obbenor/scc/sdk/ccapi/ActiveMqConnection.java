package com.obbenor.scc.sdk.ccapi;

/**
 * The properties needed to connect to an ActiveMQ server; it needs no more than every MQ
 * connection has.
 */
public class ActiveMqConnection extends MqConnection {

    /**
     * @param serverAddress The ip address or name of the MQ server.
     * @param port The MQ server's port
     * @param topicName The topic name
     * @param subscriber The subscriber name
     */
    public ActiveMqConnection(String serverAddress, int port, String topicName, String subscriber) {
        super(serverAddress, port, topicName, subscriber);
        setMqProvider(MqProvider.ACTIVE_MQ);
    }

    public String toString()
    {
        return getMqProvider() + "  serverAddress: " + getServerAddress() + "  port: " + getPort() + "  topicName: " + getTopicName() +
                "  subscriber: " + getSubscriber();
    }
}
