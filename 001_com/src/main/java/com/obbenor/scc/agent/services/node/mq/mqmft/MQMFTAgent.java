/*
 * Holds one file-transfer agent's description as twelve string properties plus a last-seen time,
 * and converts it between three forms: a heartbeat statistic, an XML document and a
 * ServerComponent model object. toXML and the XML constructor use the same element names under a
 * MQMFTAgent root. toServerComponent stores that XML as the component's properties, so
 * MQMFTAgent(ServerComponent) can rebuild the agent from a stored component. lastSeen takes part
 * in none of these conversions and lives only in memory or in Java serialization.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ServerComponent;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.tenx.core.xml.XMLDocument;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Implements Serializable so the node service can read instances back from .ser files;
 * serialVersionUID must stay unchanged for existing files to deserialize.
 */
public class MQMFTAgent implements Serializable {

    private static final long serialVersionUID = -3324290118162203233L;

    private String agentVersion;
    private String agentProductVersion;
    private String agentArch;
    private String queueManager;
    private String agentOsName;
    private String agentName;
    private String agentTimeZone;
    private String queueManagerHost;
    private String agentDescription;
    private String queueManagerChannel;
    private String queueManagerPort;
    private String agentStatus;
    /**
     * Epoch milliseconds of the last heartbeat; an agent built by any constructor starts at 0
     * until setLastSeen is called.
     */
    private long lastSeen;

    /**
     * Copies the twelve descriptive properties from a heartbeat statistic; the statistic's
     * queue-manager getters carry an Agent prefix that the fields here drop.
     */
    public MQMFTAgent(MQMFTStatistic stat) {
        setAgentVersion(stat.getAgentVersion());
        setAgentProductVersion(stat.getAgentProductVersion());
        setAgentArch(stat.getAgentArch());
        setQueueManager(stat.getAgentQueueManager());
        setAgentOsName(stat.getAgentOsName());
        setAgentName(stat.getAgentName());
        setQueueManagerHost(stat.getAgentQueueManagerHost());
        setAgentDescription(stat.getAgentDescription());
        setQueueManagerChannel(stat.getAgentQueueManagerChannel());
        setQueueManagerPort(stat.getAgentQueueManagerPort());
        setAgentStatus(stat.getAgentStatus());
        setAgentTimeZone(stat.getAgentTimeZone());
    }

    public MQMFTAgent(ServerComponent sc) {
        // The component's properties are expected to hold the XML that toServerComponent stores
        // there, so this reads them back through the string constructor.
        this(sc.getProperties());
    }

    public MQMFTAgent(String xml) {
        try {
            Document configuration = XMLUtil.getDocument(xml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

            // Each element is read by its absolute path under the MQMFTAgent root, matching the
            // names toXML writes.
            setAgentVersion(xpathHelper.getStringVal("/MQMFTAgent/agentVersion"));
            setAgentProductVersion(xpathHelper.getStringVal("/MQMFTAgent/agentProductVersion"));
            setAgentArch(xpathHelper.getStringVal("/MQMFTAgent/agentArch"));
            setQueueManager(xpathHelper.getStringVal("/MQMFTAgent/queueManager"));
            setAgentOsName(xpathHelper.getStringVal("/MQMFTAgent/agentOsName"));
            setAgentName(xpathHelper.getStringVal("/MQMFTAgent/agentName"));
            setAgentTimeZone(xpathHelper.getStringVal("/MQMFTAgent/agentTimeZone"));
            setQueueManagerHost(xpathHelper.getStringVal("/MQMFTAgent/queueManagerHost"));
            setAgentDescription(xpathHelper.getStringVal("/MQMFTAgent/agentDescription"));
            setQueueManagerChannel(xpathHelper.getStringVal("/MQMFTAgent/queueManagerChannel"));
            setQueueManagerPort(xpathHelper.getStringVal("/MQMFTAgent/queueManagerPort"));
            setAgentStatus(xpathHelper.getStringVal("/MQMFTAgent/agentStatus"));
        } catch (Exception ex) {
            // Wraps every failure from parsing or XPath lookup, not only malformed XML, keeping
            // the cause and echoing the whole input in the message.
            throw new IllegalArgumentException("Unable to convert input into MQMFTAgent.  Input: " + xml, ex);
        }
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getAgentProductVersion() {
        return agentProductVersion;
    }

    public String getAgentArch() {
        return agentArch;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public void setAgentProductVersion(String agentProductVersion) {
        this.agentProductVersion = agentProductVersion;
    }

    public void setAgentArch(String agentArch) {
        this.agentArch = agentArch;
    }

    public String getQueueManager() {
        return queueManager;
    }

    public void setQueueManager(String queueManager) {
        this.queueManager = queueManager;
    }

    public String getAgentOsName() {
        return agentOsName;
    }

    public void setAgentOsName(String agentOsName) {
        this.agentOsName = agentOsName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentTimeZone() {
        return agentTimeZone;
    }

    public void setAgentTimeZone(String agentTimeZone) {
        this.agentTimeZone = agentTimeZone;
    }

    public String getQueueManagerHost() {
        return queueManagerHost;
    }

    public void setQueueManagerHost(String queueManagerHost) {
        this.queueManagerHost = queueManagerHost;
    }

    public String getAgentDescription() {
        return agentDescription;
    }

    public void setAgentDescription(String agentDescription) {
        this.agentDescription = agentDescription;
    }

    public String getQueueManagerChannel() {
        return queueManagerChannel;
    }

    public void setQueueManagerChannel(String queueManagerChannel) {
        this.queueManagerChannel = queueManagerChannel;
    }

    public String getQueueManagerPort() {
        return queueManagerPort;
    }

    public void setQueueManagerPort(String queueManagerPort) {
        this.queueManagerPort = queueManagerPort;
    }

    public String getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(String agentStatus) {
        this.agentStatus = agentStatus;
    }

    /**
     * Builds a new map on each call, keyed by the same names used as XML elements; values may be
     * null, and lastSeen is not included. toXML and the node service's hasDownAgents read from it.
     */
    public Map<String, String> getAttributes() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("agentVersion", getAgentVersion());
        hm.put("agentProductVersion", getAgentProductVersion());
        hm.put("agentArch", getAgentArch());
        hm.put("queueManager", getQueueManager());
        hm.put("agentOsName", getAgentOsName());
        hm.put("agentName", getAgentName());
        hm.put("agentTimeZone", getAgentTimeZone());
        hm.put("queueManagerHost", getQueueManagerHost());
        hm.put("agentDescription", getAgentDescription());
        hm.put("queueManagerChannel", getQueueManagerChannel());
        hm.put("queueManagerPort", getQueueManagerPort());
        hm.put("agentStatus", getAgentStatus());
        return hm;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public ServerComponent toServerComponent() {
        ServerComponent sc = null;
        // Model objects are created only between Tenx.setUp and Tenx.tearDown; the finally block
        // runs tearDown even when building the component throws.
        Tenx.setUp();
        try {
            sc = ServerComponent.newInstance();
            sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.AGENT);
            // The agent name serves as both name and display name, matching the agent name the
            // node service passes to deleteComponent when it removes an agent.
            sc.setName(getAgentName());
            sc.setDisplayName(getAgentName());
            sc.setDescription(getAgentDescription());
            String status = getAgentStatus();
            // A null status leaves the component's status unset. Otherwise the text is upper-cased
            // and searched for substrings in the order STARTED, STOPPED, DOWN: for example
            // "*STOPPED" maps to STOPPED, while "*UNKNOWN" matches none of them and maps to
            // UNKNOWN.
            if (status != null) {
                status = status.toUpperCase();
                if (status.contains("STARTED")) {
                    sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STARTED);
                } else if (status.contains("STOPPED")) {
                    sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
                } else if (status.contains("DOWN")) {
                    sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.DOWN);
                } else {
                    sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN);
                }
            }
            // Storing the full XML here is what lets MQMFTAgent(ServerComponent) reconstruct every
            // property later.
            sc.setProperties(toXML());
        } finally {
            Tenx.tearDown();
        }
        return sc;
    }

    /**
     * Serializes the twelve properties as child elements of a MQMFTAgent root, in the same order
     * the XML constructor reads them; lastSeen is left out.
     */
    public String toXML() {
        Element root = new Element("MQMFTAgent");
        Map agentProperties = getAttributes();
        root.addChild("agentVersion", (String) agentProperties.get("agentVersion"));
        root.addChild("agentProductVersion", (String) agentProperties.get("agentProductVersion"));
        root.addChild("agentArch", (String) agentProperties.get("agentArch"));
        root.addChild("queueManager", (String) agentProperties.get("queueManager"));
        root.addChild("agentOsName", (String) agentProperties.get("agentOsName"));
        root.addChild("agentName", (String) agentProperties.get("agentName"));
        root.addChild("agentTimeZone", (String) agentProperties.get("agentTimeZone"));
        root.addChild("queueManagerHost", (String) agentProperties.get("queueManagerHost"));
        root.addChild("agentDescription", (String) agentProperties.get("agentDescription"));
        root.addChild("queueManagerChannel", (String) agentProperties.get("queueManagerChannel"));
        root.addChild("queueManagerPort", (String) agentProperties.get("queueManagerPort"));
        root.addChild("agentStatus", (String) agentProperties.get("agentStatus"));

        try {
            // Passing the element text through XMLDocument yields the document form; if it is
            // rejected as invalid, the method returns an empty string rather than throwing.
            return new XMLDocument(root.toXML()).toXML();
        } catch (InvalidXMLException e) {
            return "";
        }
    }

}
