/*
 * Publishes an MQ node service's settings and state as named property elements, reading each value
 * from the service once during construction. A null last poll time is shown as "null" and a null
 * password as an empty string. The managed and monitored flags are inverted into notManaged and
 * notMonitored.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;

public class MQNodeProperties extends NodeProperties {

    public MQNodeProperties(MQNodeService nodeService) {
        super(nodeService);
        initializeProperties(nodeService);
    }

    private void initializeProperties(MQNodeService nodeService) {
        addPropertyElement("systemOS", nodeService.getNodeOSType());
        addPropertyElement("systemVersion", nodeService.getNodeVersion());
        addPropertyElement("hostName", nodeService.getHostName());
        addPropertyElement("apiPort", nodeService.getPort());
        addPropertyElement("userId", nodeService.getUserId());
        // Appending "" turns the numeric poll rate into a string.
        addPropertyElement("pollingRate", nodeService.getPollRate() + "");
        Date lastPollDateTime = nodeService.getLastPollDateTime();
        addPropertyElement("lastPollDateTime", (null == lastPollDateTime ? "null" : lastPollDateTime.toString()));
        // Inverted: an unmanaged service shows "true".
        addPropertyElement("notManaged", nodeService.isManaged() == false ? "true" : "false");
        addPropertyElement("notMonitored", nodeService.isMonitored() == false ? "true" : "false");
        addPropertyElement("heartbeatExpiredSec", nodeService.getHeartBeatExpiredSecs());
        addPropertyElement("ignoreServerProvidedTZ", nodeService.isIgnoreServerProvidedTZ() + "");
        char[] password = nodeService.getPassword();
        // The password char array is copied into a String value here.
        addPropertyElement("password", (null == password ? "" : new String(password)));
        addPropertyElement("protocol", nodeService.getProtocol());
        addPropertyElement("client", nodeService.getJmsClient());
        addPropertyElement("topic", nodeService.getJmsTopic());
        addPropertyElement("provider", nodeService.getJmsProvider());
        addPropertyElement("channel", nodeService.getJmsChannel());
        addPropertyElement("queueManager", nodeService.getJmsQueueManager());
        addPropertyElement("bus", nodeService.getJmsBus());
        addPropertyElement("durableMessageEngine", nodeService.getJMSDurableMessageEngine());
        addPropertyElement("mqNodeType", nodeService.getMqNodeType());
    }
}
