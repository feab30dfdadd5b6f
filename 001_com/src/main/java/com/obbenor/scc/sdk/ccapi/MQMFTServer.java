/*
 * Builds an MQ server of the MQMFT type from XML, creating one IBM MQ connection per configured
 * host. Host names and ports arrive as comma-separated lists and are paired by position; every
 * connection shares the same topic, subscriber, channel, queue manager and credentials.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.mq.MQNodeAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MqServer to display information specific to the IBM MQ 
 * connection with the MFT parameters. 
 * @see IBMMqConnection
 *
 */
public class MQMFTServer extends MqServer {
    protected final static String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService";
    
    /**
     * Constructor 
     * @param ID The id of the server in the Agent.
     * @param mqConnections The IBM MQ connection information.
     */
    public MQMFTServer(String ID, List<IBMMqConnection> mqConnections) {
        super(ID, mqConnections);
        // Set after the super call, so these values are in place once construction ends.
        serverType = ServerType.MQMFT;
        serviceClass = SERVICE_CLASS;
    }

    protected static MQMFTServer getInstanceXML(String xml) throws Exception {
        String ID = XMLUtil.extractElement("serviceId", xml);
        String topic = XMLUtil.extractElement("topic", xml);
        String subscriber = XMLUtil.extractElement("client", xml);
        String channel = XMLUtil.extractElement("channel", xml);
        String queueManager = XMLUtil.extractElement("queueManager", xml);
        MQNodeAttributes na = new MQNodeAttributes(xml);
        String hostNameValue = na.getHostName();
        String portValue = na.getApiPort();
        String[] hostNames = hostNameValue.split(",");
        // Entries are not trimmed: "1414, 1415" leaves " 1415", which Integer.parseInt rejects
        // with NumberFormatException.
        String[] ports = portValue.split(",");

        List<IBMMqConnection> mqmftConnections = new ArrayList<IBMMqConnection>();
        // Driven by the host count; with hosts "a,b" and ports "1414" the second pass reads past
        // the ports array and throws, while extra ports are ignored.
        for (int i = 0; i < hostNames.length; i++) {
            // IBMMqConnection turns a channel or queue manager that fails its required or
            // checkString255 check into IllegalArgumentException, which aborts the whole build.
            IBMMqConnection c = new IBMMqConnection(hostNames[i], Integer.parseInt(ports[i]), topic, subscriber,  channel, queueManager );
            c.setUserID(na.getUserId());
            c.setPassword(na.getPassword());
            mqmftConnections.add(c);
        }
        MQMFTServer server = new MQMFTServer(ID, mqmftConnections);
        // Attributes are applied only after all connections are built and passed to the
        // constructor.
        server.initAttributes(xml);
        return server;
     }

    @Override
    protected void initAttributes(String xml) throws Exception {
        super.initAttributes(xml);
    }
    
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MQMFTServer))
            return false;
        MQMFTServer other = (MQMFTServer) o;
        if (!(super.equals(other)))
            return false;
        return true;
    }


}
