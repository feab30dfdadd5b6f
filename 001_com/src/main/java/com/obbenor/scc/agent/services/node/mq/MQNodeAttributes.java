/*
 * Reads MQ node settings from the service XML on top of the base node attributes and holds them
 * behind setters, some of which validate. The XML constructor reads, in order: heartbeat expiry,
 * host, API ports, user, password, client, topic and provider. It then reads provider-specific
 * fields: channel, queue manager and node type for IBM_MQ, or bus and durable message engine for
 * SI_BUS. Bad values are reported through throwInvalidElementException.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class MQNodeAttributes extends NodeAttributes {

    private static final long serialVersionUID = 303746805372331628L;
    /**
     * Kept at 900 seconds when the XML omits the element; the setter allows 60 to 3600.
     */
    private int heartbeatExpiredSec = 900;

    private String jmsChannel;
    private String jmsQueueManager;
    private String jmsBus;
    private String jmsDurableMessageEngine;
    private String jmsProvider;
    private String jmsTopic;
    private String jmsClient;

    public MQNodeAttributes() {
        super();
    }

    public MQNodeAttributes(String xml) throws SCCException {
        super(xml);

        // A missing element keeps the default and an empty one is rejected. A non-numeric value,
        // or an IllegalArgumentException from the range check, is caught and reported as an
        // invalid element.
        String s = xpathHelper.getStringVal("/service/heartbeatExpiredSec");
        if (s != null) {
            throwExceptionIfEmpty("/service/heartbeatExpiredSec", s);
            try {
                setHeartbeatExpiredSec(Integer.parseInt(s));
            } catch (Exception e) {
                throwInvalidElementException("/service/heartbeatExpiredSec", e);
            }
        }

        s = getStringValue("/service/hostName", null);
        setHostName(s);

        s = getStringValue("/service/apiPort", null);
        try {
            if(s!=null) {
                // the value may hold several comma-separated ports
                String[] ports = s.split(",");
                for(int i = 0; i < ports.length; i++) {
                    Integer.parseInt(ports[i]);
                }
            }
        } catch (NumberFormatException e) {
            throwInvalidElementException("/service/apiPort", e);
        }
        setApiPort(s);

        // An empty or missing user id leaves the inherited user id unchanged.
        s = getStringValue("/service/userId", "");
        if (s.length() > 0) {
            setUserId(s);
        }
        setPassword(getDecryptedPassword());

        s = getStringValue("/service/client", null);
        setJMSClient(s);

        s = getStringValue("/service/topic", null);
        setJMSTopic(s);

        try {
            // A missing provider is rejected as well, because null matches none of the accepted
            // names.
            s = getStringValue("/service/provider", null);
            setJMSProvider(s);
        } catch (Exception e) {
            throwInvalidElementException("/service/provider", e);
        }

        // At this point s still holds the provider value.
        if ("IBM_MQ".equals(s)) {
            s = getStringValue("/service/channel", null);
            setJMSChannel(s);

            s = getStringValue("/service/queueManager", null);
            setJMSQueueManager(s);

            s = xpathHelper.getStringVal("/service/mqNodeType");
			setMqNodeType(s);
        }

        if ("SI_BUS".equals(s)) {
            s = getStringValue("/service/bus", null);
            setJMSBus(s);

            s = getStringValue("/service/durableMessageEngine", null);
            setJMSDurableMessageEngine(s);
        }
    }

    /**
     * Accepts only ACTIVE_MQ, IBM_MQ or SI_BUS. Any other value, null included, throws
     * IllegalArgumentException with the CNMQ023E message.
     */
    public void setJMSProvider(String provider) {
        if (!"ACTIVE_MQ".equals(provider) && !"IBM_MQ".equals(provider) && !"SI_BUS".equals(provider)) {
            EngineMessage em = new EngineMessage("CNMQ023E", provider);
            throw new IllegalArgumentException(em.getMessage());
        }
        jmsProvider = provider;
    }

    public String getJMSProvider() {
        return jmsProvider;
    }

    public void setJMSTopic(String jmsTopic) {
        this.jmsTopic = jmsTopic;
    }

    public String getJMSTopic() {
        return jmsTopic;
    }

    public void setJMSClient(String jmsClient) {
        this.jmsClient = jmsClient;
    }

    public String getJMSClient() {
        return jmsClient;
    }

    public void setJMSDurableMessageEngine(String jmsDurableMessageEngine) {
        this.jmsDurableMessageEngine = jmsDurableMessageEngine;
    }

    public String getJMSDurableMessageEngine() {
        return jmsDurableMessageEngine;
    }

    public void setJMSChannel(String jmsChannel) {
        this.jmsChannel = jmsChannel;
    }

    public String getJMSChannel() {
        return jmsChannel;
    }

    public void setJMSQueueManager(String jmsQueueManager) {
        this.jmsQueueManager = jmsQueueManager;
    }

    public String getJMSQueueManager() {
        return jmsQueueManager;
    }

    public void setJMSBus(String jmsBus) {
        this.jmsBus = jmsBus;
    }

    public String getJMSBus() {
        return jmsBus;
    }

    /**
     * Both ends of the range are allowed, so 60 and 3600 pass while 59 and 3601 throw.
     */
    public void setHeartbeatExpiredSec(int heartbeatExpiredSec) {
        if (heartbeatExpiredSec > 3600 || heartbeatExpiredSec < 60) {
            throw new IllegalArgumentException("Heartbeat Interval must be between 3600 and 60.");
        }

        this.heartbeatExpiredSec = heartbeatExpiredSec;
    }

    public int getHeartbeatExpiredSec() {
        return this.heartbeatExpiredSec;
    }
}
