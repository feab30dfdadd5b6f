/*
 * Abstract base for server definitions. It keeps the settings shared by every server type, such as
 * description, contact details, time zone, metadata slots and flags, and validates setter values
 * through the inherited map and validator. getInstance reads the service class from node XML and
 * hands parsing to the matching subclass's getInstanceXML; initAttributes fills these shared
 * fields from that XML. getRebuiltXML turns the editable settings back into a service element,
 * using the serverType and serviceClass that a subclass sets. Failed validation surfaces as
 * IllegalArgumentException from setters, the constructor and initAttributes alike.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeServiceXml;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.client.proxy.CCException;

public abstract class Server extends CCObjectImpl implements CCObject {
	/**
	 * Each constant carries the numeric code written as serviceType in getRebuiltXML. Code 1
	 * (CONNECT_DIRECT) is the only one whose maxCompletedProcs value is written there.
	 */
	public enum ServerType {
		CONNECT_DIRECT(1),
		CONNECT_ENTERPRISE(2),
		B2B_INTEGRATOR(3),
		FTP(4),
		CONNECT_EXPRESS(5),
		QUICK_FILE(6),
		MQMFT(7),
		SSP(8);

		private int serverType;
		private ServerType(int serverType) {
			this.serverType = serverType;
		}
		public int getServerType() {
			return serverType;
		}
	};

	protected String description;
	protected String contactComment;
	protected String contactName;
	protected String contactPhone;
	protected String contactEmail;
	/**
	 * These defaults hold until initAttributes or a setter replaces them: the UTC time zone, ten
	 * empty metadata slots and a cache limit of 100.
	 */
	protected String timeZoneId = "UTC";
	protected boolean applyMetadataRules;
	protected boolean tracingEnabled;
	protected String[] serverMetadata = new String[10];
	protected int maxFileAgentActivityToCache = 100;

	protected String serverStatus;
	protected ServerType serverType;
	/**
	 * Ten slots, filled from nodeMessage0 through nodeMessage9 by initAttributes. There is no
	 * setter, and getMsgs returns this same array.
	 */
	protected String msgs[] = new String[10];
	protected String serverName;
	protected String serviceClass;
	protected int utcDelta;

	/**
	 * setID validates the ID, so a missing or rejected ID makes construction throw
	 * IllegalArgumentException.
	 */
	protected Server(String ID) {
		setID(ID);
	}

	@Override
	public void setID(String ID) {
		try {
			// The ID is checked under the serviceId key, the same key getRebuiltXML writes it to.
			map.put("serviceId", ID);
			validator.checkRequired("serviceId");
			validator.checkNodeId("serviceId");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.ID = ID;
	}

	protected void initAttributes(String xml) throws Exception {
		// The editable fields go through their setters, so values read from XML pass the same
		// checks as values set through the API. Status, name and utcDelta go straight to their
		// private setters.
		NodeAttributes na = new NodeAttributes(xml);

		setContactComment(na.getContact());
		setContactName(na.getContactName());
		setContactPhone(na.getContactPhone());
		setContactEmail(na.getContactEMail());

		String desc = na.getDesc();
		// The description is HTML-unescaped before it is validated and stored.
		desc = StringUtil.unescapeHtml(desc);
		setDescription(desc);

		setTimeZoneId(na.getTimeZoneId());
		setApplyMetadataRules(na.isApplyMetadataRules());
		setUtcDelta(na.getUtcDelta());
		setTracingEnabled(na.isTracingEnabled());

		String serverMetadata[] = new String[10];
		// Metadata keys are numbered from 1: slot 0 comes from serverMetaData1 and slot 9 from
		// serverMetaData10.
		for (int ii=0; ii<serverMetadata.length; ii++) {
			serverMetadata[ii] = XMLUtil.extractElement("serverMetaData" + (ii+1), xml);
		}
		setServerMetadata(serverMetadata);

		setServerStatus(XMLUtil.extractElement("nodeStatus", xml));
		setServerName(XMLUtil.extractElement("nodeName", xml));

		// maxCompletedProcs is read only when serviceType parses as 1 and the element is present;
		// otherwise the default of 100 stays. A non-numeric serviceType throws
		// NumberFormatException here.
		if (Integer.parseInt(na.getServiceType()) == 1) {
			if (XMLUtil.extractElement("maxCompletedProcs", xml) != null) {
				setMaxFileAgentActivityToCache(Integer.valueOf(XMLUtil.extractElement("maxCompletedProcs", xml)));
			}
		}

		// Unlike metadata, messages are numbered from 0, so msgs[0] comes from nodeMessage0. They
		// are written straight into the existing array without validation.
		for (int ii=0; ii<msgs.length; ii++) {
			msgs[ii] = XMLUtil.extractElement("nodeMessage" + Integer.toString(ii), xml);
		}
		// The raw XML is stored last, after every field above has been set.
		setXML(xml);
	}

	public static Server getInstance(String xml) throws Exception {
		Server server = null;
		// Dispatch depends only on the service class in the XML; each branch delegates all parsing
		// to that subclass's getInstanceXML.
		NodeServiceXml serviceXML = new NodeServiceXml(xml);
		String serviceClass = serviceXML.getServiceClass();
		if("com.obbenor.scc.agent.services.node.cd.CDNodeService".equals(serviceClass)) {
			server = CDTcpIpServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.cd.CDOS400NodeService".equals(serviceClass)) {
			server = CD400Server.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService".equals(serviceClass)) {
			server = CDSelectServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService".equals(serviceClass)) {
			server = CEZosServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService".equals(serviceClass)) {
			server = CEUnixServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.gis.GISNodeService".equals(serviceClass)) {
			server = B2BServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp".equals(serviceClass)) {
			server = FTPSnmpServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog".equals(serviceClass)) {
			// For the xferlog FTP class, the logType element picks the parser: XFER, W3C or IIS,
			// matched case-sensitively. Any other value, including null, leaves server null and is
			// rejected.
			String logType = XMLUtil.extractElement("logType", xml);
			if ("XFER".equals(logType)) {
				server = FTPXferLogServer.getInstanceXML(xml);
			}
			if ("W3C".equals(logType)) {
				server = FTPW3cLogServer.getInstanceXML(xml);
			}
			if ("IIS".equals(logType)) {
				server = FTPIIsLogServer.getInstanceXML(xml);
			}
			if (server == null) {
				throw new IllegalArgumentException("Unsupported FTP Log Server type: " + logType);
			}
		} else if ("com.obbenor.scc.agent.services.node.mq.adhoc.AdhocNodeService".equals(serviceClass)) {
			server = QuickFileServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.cx.CXNodeService".equals(serviceClass)) {
			server = CXTcpIpServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.mq.cx.CxMQNodeService".equals(serviceClass)) {
			server = CXMqServer.getInstanceXML(xml);
		} else if ("com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService".equals(serviceClass)) {
			server = MQMFTServer.getInstanceXML(xml);
		} else if (SSPServer.SERVICE_CLASS.equals(serviceClass)) {
			server = SSPServer.getInstanceXML(xml);
		} else {
			// An unknown or null service class is rejected rather than returning null.
			throw new IllegalArgumentException("Unsupported ServiceClass: " + serviceClass);
		}
		return server;
	}

	protected String getServiceClass() {
		return serviceClass;
	}

	@Override
	protected String getRebuiltXML() {
		// Only editable settings are written; serverStatus, serverName, msgs and utcDelta are left
		// out. serverType must be set, or the getServerType() call below throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		sb.append("<service>");
		addParameter(sb, "serviceClass", getServiceClass());
		addParameter(sb, "serviceId", getID());
		// The ID is written under both serviceId and id.
		addParameter(sb, "id", getID());
		addParameter(sb, "serviceType", Integer.toString(serverType.getServerType()));
		addParameter(sb, "desc", description);
		addParameter(sb, "contact", contactComment);
		addParameter(sb, "contactName", contactName);
		addParameter(sb, "contactPhone", contactPhone);
		addParameter(sb, "contactEMail", contactEmail);
		addParameter(sb, "serverTimeZoneId", timeZoneId);
		addParameter(sb, "applyMetadataRules", Boolean.toString(applyMetadataRules));
		addParameter(sb, "tracingEnabled", Boolean.toString(tracingEnabled));
		// Metadata slots are written as serverMetaData1 to serverMetaData10, the same numbering
		// initAttributes reads.
		if (serverMetadata != null) {
			for (int i=0; i<serverMetadata.length; i++) {
				addParameter(sb, "serverMetaData" + (i+1), serverMetadata[i]);
			}
		}
		// maxCompletedProcs is written only for code 1, matching the read in initAttributes.
		if (serverType.getServerType() == 1) {
			addParameter(sb, "maxCompletedProcs", Integer.toString(maxFileAgentActivityToCache));
		}
		sb.append("</service>");
		return sb.toString();
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		try {
			map.put("desc", description);
			validator.checkDescription("desc");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.description = description;
	}

	/**
	 * A comment as contact information
	 * @return the contactComment
	 */
	public String getContactComment() {
		return contactComment;
	}

	/**
	 * Add a comment as contact information
	 * @param contactComment the contactComment to set
	 */
	public void setContactComment(String contactComment) {
		try {
			map.put("contact", contactComment);
			validator.checkDescription("contact");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.contactComment = contactComment;
	}

	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return contactName;
	}

	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName) {
		try {
			map.put("contactName", contactName);
			validator.checkContactName("contactName");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.contactName = contactName;
	}

	/**
	 * @return the contactPhone
	 */
	public String getContactPhone() {
		return contactPhone;
	}

	/**
	 * @param contactPhone the contactPhone to set
	 */
	public void setContactPhone(String contactPhone) {
		try {
			map.put("contactPhone", contactPhone);
			validator.checkPhoneNumber("contactPhone");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.contactPhone = contactPhone;
	}

	/**
	 * @return the contactEmail
	 */
	public String getContactEmail() {
		return contactEmail;
	}

	/**
	 * @param contactEmail the contactEmail to set
	 */
	public void setContactEmail(String contactEmail) {
		try {
			map.put("contactEMail", contactEmail);
			validator.checkEmailAddress("contactEMail");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.contactEmail = contactEmail;
	}

	/**
	 * @return the timeZoneId
	 */
	public String getTimeZoneId() {
		return timeZoneId;
	}

	/**
	 * @param timeZoneId the time zone ID to set (UTC, etc)
	 */
	public void setTimeZoneId(String timeZoneId) {
		try {
			map.put("serverTimeZoneId", timeZoneId);
			validator.checkTimeZone("serverTimeZoneId");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.timeZoneId = timeZoneId;
	}

	/**
	 * @return the applyMetadataRules
	 */
	public boolean isApplyMetadataRules() {
		return applyMetadataRules;
	}

	/**
	 * @param applyMetadataRules the applyMetadataRules to set
	 */
	public void setApplyMetadataRules(boolean applyMetadataRules) {
		this.applyMetadataRules = applyMetadataRules;
	}

	/**
	 * @return the tracingEnabled
	 */
	public boolean isTracingEnabled() {
		return tracingEnabled;
	}

	/**
	 * @param tracingEnabled the tracingEnabled to set
	 */
	public void setTracingEnabled(boolean tracingEnabled) {
		this.tracingEnabled = tracingEnabled;
	}

	/**
	 * @return the serverMetadata
	 */
	public String[] getServerMetadata() {
		return serverMetadata;
	}

	/**
	 * @param serverMetadata the serverMetadata to set
	 */
	public void setServerMetadata(String[] serverMetadata) {
		// A non-null array must have exactly ten entries; a length-9 array, for example, is
		// rejected before any validation.
		if (serverMetadata != null && serverMetadata.length != 10) {
			throw new IllegalArgumentException("Invalid serverMetadata specified.  Array must have length 10.");
		}
		if (serverMetadata != null) {
			try {
				// Entries are put and checked in order. On the first failure the earlier keys
				// already hold the new values while the field keeps its old array.
				for (int i=0; i<serverMetadata.length; i++) {
					String key = "serverMetaData" + (i+1);
					map.put(key, serverMetadata[i]);
					validator.checkMetaData(key);
				}
			} catch (CCException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		// A null argument resets the field to ten empty slots without validation. Otherwise the
		// caller's array itself is kept, so later changes to it show through here and through
		// getServerMetadata.
		this.serverMetadata = (serverMetadata == null ? new String[10] : serverMetadata);
	}

	/**
	 * @return the maxFileAgentActivityToCache
	 */
	public int getMaxFileAgentActivityToCache() {
		return maxFileAgentActivityToCache;
	}

	/**
	 * Only for File Agent
	 * @param maxFileAgentActivityToCache the maxFileAgentActivityToCache to set
	 */
	public void setMaxFileAgentActivityToCache(int maxFileAgentActivityToCache) {
		try {
			map.put("maxCompletedProcs", maxFileAgentActivityToCache+"");
			// The check receives the current serviceClass along with the key.
			validator.checkMaxFileAgentActivity("maxCompletedProcs", getServiceClass());
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.maxFileAgentActivityToCache = maxFileAgentActivityToCache;
	}

	public int getUtcDelta() {
		return utcDelta;
	}

	/**
	 * utcDelta, serverStatus and serverName have private setters and are filled only from XML in
	 * initAttributes.
	 */
	private void setUtcDelta(int utcDelta) {
		this.utcDelta = utcDelta;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	private void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public ServerType getServerType() {
		return serverType;
	}

	public String[] getMsgs() {
		return msgs;
	}

	public String getServerName() {
		return serverName;
	}

	private void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Server)) {
			return false;
		}
		Server other = (Server)o;
		// serverType, serviceClass, serverStatus, serverName, msgs and utcDelta are not compared.
		if (!super.equals(other)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(description, other.description)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(contactComment, other.contactComment)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(contactName, other.contactName)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(contactPhone, other.contactPhone)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(contactEmail, other.contactEmail)) {
			return false;
		}
		if (!ApiUtils.objectsMatch(timeZoneId, other.timeZoneId)) {
			return false;
		}
		if (applyMetadataRules != other.applyMetadataRules) {
			return false;
		}
		if (tracingEnabled != other.tracingEnabled) {
			return false;
		}
		if (maxFileAgentActivityToCache != other.maxFileAgentActivityToCache) {
			return false;
		}
		// Metadata arrays match when both are null, or when they have the same length and each
		// slot matches.
		if (serverMetadata == null && other.serverMetadata != null) {
			return false;
		}
		if (serverMetadata != null) {
			if (other.serverMetadata == null) {
				return false;
			}
			if (serverMetadata.length != other.serverMetadata.length) {
				return false;
			}
			for (int i=0; i<serverMetadata.length; i++) {
				if (!ApiUtils.objectsMatch(serverMetadata[i], other.serverMetadata[i])) {
					return false;
				}
			}
		}
		return true;
	}

	protected static String addElement(String xml,
								String element,
								String elementValue) {
		// Defaults to replacing entity characters in the value.
		return addElement(xml, element, elementValue, true);
	}

	protected static String addElement(String xml,
										String element,
										String elementValue,
										boolean replaceEntityChars) {
		if (replaceEntityChars) {
			// A null value leaves xml unchanged. Otherwise the value is passed through
			// XMLUtil.replaceEntityChars first, unless replaceEntityChars is false.
			return (elementValue == null ? xml : XMLUtil.addElement(xml, element, XMLUtil.replaceEntityChars(elementValue)));
		} else {
			return (elementValue == null ? xml : XMLUtil.addElement(xml, element, elementValue));
		}
	}


}
