/*
 * Holds one transfer agent's descriptive attributes and status as twelve strings, plus a lastSeen
 * value, and converts them between several forms. An instance can be filled from a statistic, from
 * an XML string with an MQMFTAgent root, or from a ServerComponent whose properties hold that XML.
 * toXML writes, through getAttributes, the same twelve element names the XML constructor reads. So
 * a component built by toServerComponent can be turned back into an agent by the ServerComponent
 * constructor. lastSeen is in neither the XML nor the attribute map, so that round trip brings it
 * back as 0.
 */
package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.tenx.core.xml.XMLDocument;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class MQMFTAgent implements Serializable {
	/**
	 * A fixed serial version id lets instances serialized earlier still be read after compatible
	 * class changes. Changing the value makes those stored objects unreadable.
	 */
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
	 * Only setLastSeen writes this field. No constructor, getAttributes or toXML touches it, so it
	 * stays 0 until a caller sets it.
	 */
	private long lastSeen;
	/**
	 * @param stat the statistic to copy the agent attributes from
	 */
	public MQMFTAgent(MQMFTStatistic stat) {
		// Copies the statistic's twelve agent values one to one and leaves lastSeen at 0. Callers
		// tracking heartbeats must set lastSeen themselves.
		super();
		this.setAgentVersion(stat.getAgentVersion());
		this.setAgentProductVersion(stat.getAgentProductVersion());
		this.setAgentArch(stat.getAgentArch());
		this.setQueueManager(stat.getAgentQueueManager());
		this.setAgentOsName(stat.getAgentOsName());
		this.setAgentName(stat.getAgentName());
		this.setQueueManagerHost(stat.getAgentQueueManagerHost());
		this.setAgentDescription(stat.getAgentDescription());
		this.setQueueManagerChannel(stat.getAgentQueueManagerChannel());
		this.setQueueManagerPort(stat.getAgentQueueManagerPort());
		this.setAgentStatus(stat.getAgentStatus());
		this.setAgentTimeZone(stat.getAgentTimeZone());
	}
	
	public MQMFTAgent(ServerComponent sc){
		// Delegates to the XML constructor. The component's properties must therefore be XML in
		// the toXML layout, or construction fails with IllegalArgumentException.
		this(sc.getProperties());
	}
    
	public MQMFTAgent(String xml){
		try {
			// The whole string is parsed before any field is set. A parse failure, or an exception
			// from any XPath lookup, stops construction with some fields possibly already
			// assigned.
			Document configuration = XMLUtil.getDocument(xml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			// Each value is read by an absolute path under the MQMFTAgent root. What comes back
			// for a missing element is decided by CachedXPathHelper.getStringVal.
			this.setAgentVersion(xpathHelper.getStringVal("/MQMFTAgent/agentVersion"));
			this.setAgentProductVersion(xpathHelper.getStringVal("/MQMFTAgent/agentProductVersion"));
			this.setAgentArch(xpathHelper.getStringVal("/MQMFTAgent/agentArch"));
			this.setQueueManager(xpathHelper.getStringVal("/MQMFTAgent/queueManager"));
			this.setAgentOsName(xpathHelper.getStringVal("/MQMFTAgent/agentOsName"));
			this.setAgentName(xpathHelper.getStringVal("/MQMFTAgent/agentName"));
			this.setAgentTimeZone(xpathHelper.getStringVal("/MQMFTAgent/agentTimeZone"));
			this.setQueueManagerHost(xpathHelper.getStringVal("/MQMFTAgent/queueManagerHost"));
			this.setAgentDescription(xpathHelper.getStringVal("/MQMFTAgent/agentDescription"));
			this.setQueueManagerChannel(xpathHelper.getStringVal("/MQMFTAgent/queueManagerChannel"));
			this.setQueueManagerPort(xpathHelper.getStringVal("/MQMFTAgent/queueManagerPort"));
			this.setAgentStatus(xpathHelper.getStringVal("/MQMFTAgent/agentStatus"));
		}
		catch(Exception ex){
			// Every failure is rethrown unchecked with the full input text in the message. Very
			// large or sensitive XML therefore ends up in the exception text.
			throw new IllegalArgumentException("Unable to convert input into MQMFTAgent.  Input: "+xml,ex);
		}
	}

	/**
	 * @return the agentVersion
	 */
	public String getAgentVersion() {
		return agentVersion;
	}
	/**
	 * @return the agentProductVersion
	 */
	public String getAgentProductVersion() {
		return agentProductVersion;
	}
	/**
	 * @return the agentArch
	 */
	public String getAgentArch() {
		return agentArch;
	}
	/**
	 * @param agentVersion the agentVersion to set
	 */
	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}
	/**
	 * @param agentProductVersion the agentProductVersion to set
	 */
	public void setAgentProductVersion(String agentProductVersion) {
		this.agentProductVersion = agentProductVersion;
	}
	/**
	 * @param agentArch the agentArch to set
	 */
	public void setAgentArch(String agentArch) {
		this.agentArch = agentArch;
	}
	/**
	 * @return the queueManager
	 */
	public String getQueueManager() {
		return queueManager;
	}
	/**
	 * @param queueManager the queueManager to set
	 */
	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}
	/**
	 * @return the agentOsName
	 */
	public String getAgentOsName() {
		return agentOsName;
	}
	/**
	 * @param agentOsName the agentOsName to set
	 */
	public void setAgentOsName(String agentOsName) {
		this.agentOsName = agentOsName;
	}
	/**
	 * @return the agentName
	 */
	public String getAgentName() {
		return agentName;
	}
	/**
	 * @param agentName the agentName to set
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	
	/**
	 * @return the agentTimeZone
	 */
	public String getAgentTimeZone() {
		return agentTimeZone;
	}

	/**
	 * @param agentTimeZone the agentTimeZone to set
	 */
	public void setAgentTimeZone(String agentTimeZone) {
		this.agentTimeZone = agentTimeZone;
	}

	/**
	 * @return the queueManagerHost
	 */
	public String getQueueManagerHost() {
		return queueManagerHost;
	}
	/**
	 * @param queueManagerHost the queueManagerHost to set
	 */
	public void setQueueManagerHost(String queueManagerHost) {
		this.queueManagerHost = queueManagerHost;
	}
	/**
	 * @return the agentDescription
	 */
	public String getAgentDescription() {
		return agentDescription;
	}
	/**
	 * @param agentDescription the agentDescription to set
	 */
	public void setAgentDescription(String agentDescription) {
		this.agentDescription = agentDescription;
	}
	/**
	 * @return the queueManagerChannel
	 */
	public String getQueueManagerChannel() {
		return queueManagerChannel;
	}
	/**
	 * @param queueManagerChannel the queueManagerChannel to set
	 */
	public void setQueueManagerChannel(String queueManagerChannel) {
		this.queueManagerChannel = queueManagerChannel;
	}
	/**
	 * @return the queueManagerPort
	 */
	public String getQueueManagerPort() {
		return queueManagerPort;
	}
	/**
	 * @param queueManagerPort the queueManagerPort to set
	 */
	public void setQueueManagerPort(String queueManagerPort) {
		this.queueManagerPort = queueManagerPort;
	}
	/**
	 * @return the agentStatus
	 */
	public String getAgentStatus() {
		return agentStatus;
	}
	/**
	 * @param agentStatus the agentStatus to set
	 */
	public void setAgentStatus(String agentStatus) {
		this.agentStatus = agentStatus;
	}
	
	public Map<String,String> getAttributes(){
		// Builds a new map on every call. Its keys equal the XML element names used by toXML and
		// the XML constructor. HashMap accepts null values, so unset fields appear as keys mapped
		// to null.
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("agentVersion", this.getAgentVersion());
		hm.put("agentProductVersion", this.getAgentProductVersion());
		hm.put("agentArch", this.getAgentArch());
		hm.put("queueManager", this.getQueueManager());
		hm.put("agentOsName", this.getAgentOsName());
		hm.put("agentName", this.getAgentName());
		hm.put("agentTimeZone", this.getAgentTimeZone());
		hm.put("queueManagerHost", this.getQueueManagerHost());
		hm.put("agentDescription", this.getAgentDescription());
		hm.put("queueManagerChannel", this.getQueueManagerChannel());
		hm.put("queueManagerPort", this.getQueueManagerPort());
		hm.put("agentStatus", this.getAgentStatus());
		return hm;
	}

	public long getLastSeen() {
		return lastSeen;
	}
	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

    public ServerComponent toServerComponent(Server server)
    {
        // Creates a new component on each call. Nothing here looks up or reuses a stored one; the
        // caller decides how it is saved.
        ServerComponent sc = ServerComponent.newInstance();
        sc.setServer(server);
        // The type is always AGENT, and both the name and the display name come from agentName.
        sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.AGENT);
        sc.setName(this.getAgentName());
        sc.setDisplayName(this.getAgentName());
        sc.setDescription(this.getAgentDescription());

        // Convert the agentStatus to a SCC status
        String status = this.getAgentStatus();
        // A null status leaves the component status unset. The upper-cased text is tested by
        // substring, in order, and the first match wins. For example, "*stopped" becomes
        // "*STOPPED" and maps to STOPPED, a value holding both STARTED and STOPPED maps to
        // STARTED, and "ACTIVE" maps to UNKNOWN.
        if (status != null)
        {
            status = status.toUpperCase();
            if (status.contains("STARTED"))
                sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STARTED);
            else if (status.contains("STOPPED"))
                sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
            else if (status.contains("DOWN"))
                sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.DOWN);
            else sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN);
        }

        // The properties carry this agent's full XML, which is what the ServerComponent
        // constructor reads back.
        sc.setProperties(this.toXML());

        return sc;
    }



	
	public String toXML(){
		com.ibm.saas.core.xml.Element root=new com.ibm.saas.core.xml.Element("MQMFTAgent");
		// The map is read as a raw Map here, so each value needs a String cast.
		Map agentProperties = this.getAttributes();
		root.addChild("agentVersion", (String)agentProperties.get("agentVersion"));
		root.addChild("agentProductVersion", (String)agentProperties.get("agentProductVersion"));
		root.addChild("agentArch", (String)agentProperties.get("agentArch"));
		root.addChild("queueManager", (String)agentProperties.get("queueManager"));
		root.addChild("agentOsName", (String)agentProperties.get("agentOsName"));
		root.addChild("agentName", (String)agentProperties.get("agentName"));
		root.addChild("agentTimeZone", (String)agentProperties.get("agentTimeZone"));
		root.addChild("queueManagerHost", (String)agentProperties.get("queueManagerHost"));
		root.addChild("agentDescription", (String)agentProperties.get("agentDescription"));
		root.addChild("queueManagerChannel", (String)agentProperties.get("queueManagerChannel"));
		root.addChild("queueManagerPort", (String)agentProperties.get("queueManagerPort"));
		root.addChild("agentStatus", (String)agentProperties.get("agentStatus"));

		try {
			// Wraps the element's XML in an XMLDocument and returns that document's serialization.
			// If an InvalidXMLException is thrown, callers get an empty string instead of an
			// exception.
			XMLDocument d = new XMLDocument(root.toXML());
			return d.toXML();
		} catch (InvalidXMLException e) {
			return "";
		}
	}
	
	

}
