/*
 * Builds an XML snapshot of a node service's settings, license state and status, and returns it as
 * a string. The constructor keeps the NodeService and calls initializeProperties. That method
 * creates a DOM document with a "service" root and appends one child element per property, reading
 * values from the node and, for a few, from ServerUtil and SCCAgentContext. The String form of
 * addPropertyElement skips null values, so which elements appear depends on the node. The license
 * push and validate results are stored as CDATA. getProperties serialises the same document on
 * every call, so node changes after construction show only if initializeProperties runs again.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.common.SCCNotification;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class NodeProperties {

	protected NodeService node;
	/**
	 * The document and root that every add method appends to. They are set only in
	 * initializeProperties, which must run before any add method is called.
	 */
	protected Document properties;
	protected Element root;
	String spareString;
	/**
	 * Scratch field reused for three dates. After construction it holds the last successful push
	 * date.
	 */
	Date licenseDate;
	/**
	 * Scratch field reused for the push RC and then the validate RC. After construction it holds
	 * the validate RC.
	 */
	int licenseReturnCode;

	public NodeProperties(NodeService node) {
		this.node = node;
		// Because this is called from the constructor, an override in a subclass runs before that
		// subclass's own field initializers.
		initializeProperties();
	}

	// Serve out the properties
	protected void initializeProperties() {
		DateFormat df = SCCNotification.getDateFormat();

		properties = XMLUtil.createDomDocument();
		root = properties.createElement("service");
		properties.appendChild(root);
		
		// The maxCompletedProcs element is written only when the node type is 1 and is absent for
		// every other type.
		if (this.node.getNodeType() == 1) {
			addPropertyElement("maxCompletedProcs",
					this.node.getMaxFileAgentActivityToCache());
		}
		addPropertyElement("maxProcessQueueEventSize",
				this.node.getMaxProcessQueueEventSize());
		addPropertyElement("assignedEPName", this.node.getAssignedEPName());
		ServerInfo si = ServerUtil.getInfo(this.node.getServiceId());
		// When ServerUtil has no info for this service id, or the server has no such policy (the
		// column is empty for a server that is not pinned), monServerReassignPolicy is left out.
		if (si != null && si.getMonitoredServerReassignmentPolicy() != null) {
			addPropertyElement("monServerReassignPolicy", si.getMonitoredServerReassignmentPolicy().getCode());
		}
		addPropertyElement("desc", this.node.getDescription());
		addPropertyElement("serviceId", this.node.getServiceId());
		// The int type is turned into text by concatenating it with "", so type 1 is written as
		// "1".
		addPropertyElement("serviceType", this.node.getNodeType() + "");
		addPropertyElement("serviceTypeText", this.node.getNodeTypeString());
		addPropertyElement("serviceClass", this.node.getNodeServiceClass());
		addPropertyElement("contact", this.node.getContact());
		addPropertyElement("contactName", this.node.getContactName());
		addPropertyElement("contactPhone", this.node.getContactPhone());
		addPropertyElement("contactEMail", this.node.getContactEMail());
		addPropertyElement("nodeName", this.node.getNodeName());
		// A node with no time zone reports the literal "Unknown" rather than leaving the element
		// out.
		addPropertyElement("serverTimeZoneId", this.node.getTimeZone() != null ? this.node.getTimeZone().getID() : "Unknown");
		addPropertyElement("skipProcessStepInfo", new Boolean(
				this.node.getSkipProcessStepInfo()).toString());
		addPropertyElement("applyMetadataRules", this.node.isMetadataProcessingEnabled()+"");
		addPropertyElement("licenseExpiryWarning",
				this.node.getLicenseExpiryWarning() + "");
		addPropertyElement("osType", this.node.getNodeOSType());
		addPropertyElement("licenseMgmtSupported", this.node.isSupportsLicenseManagement() + "");
		addPropertyElement("licenseEnabled", this.node.isLicenseEnabled() + "");
		addPropertyElement("lastLicenseIdSuccessfullyPushed", this.node.getLastLicenseIdSuccessfullyPushed());
		addPropertyElement("lastLicenseVersionSuccessfullyPushed", this.node.getLastLicenseVersionSuccessfullyPushed());

		licenseDate = this.node.getLastLicensePushAttempt();
		// A null attempt date passes null to the String overload, so the element is left out;
		// otherwise the date is formatted with the notification date format.
		addPropertyElement("lastLicensePushAttempt", licenseDate == null ? null : df.format(licenseDate));

		this.licenseReturnCode = this.node.getLastLicensePushRC();
		// A negative return code is not written at all; for example, -1 produces no
		// lastLicensePushRC element.
		if (this.licenseReturnCode >= 0) {
			addPropertyElement("lastLicensePushRC", this.licenseReturnCode);
		}

		// Unlike addPropertyElement, the CDATA helper has no null check, so this element is always
		// appended.
		addCDataPropertyElement("lastLicensePushResults", this.node
				.getLastLicensePushResults());

		licenseDate = this.node.getLastLicenseValidateAttempt();
		addPropertyElement("lastLicenseValidateAttempt", licenseDate == null ? null : df.format(licenseDate));

		this.licenseReturnCode = this.node.getLastLicenseValidateRC();
		if (this.licenseReturnCode >= 0) {
			addPropertyElement("lastLicenseValidateRC",
					this.licenseReturnCode);
		}

		addCDataPropertyElement("lastLicenseValidateResults", this.node
				.getLastLicenseValidateResults());

		licenseDate = this.node.getLastLicenseSuccessfulPush();
		addPropertyElement("lastLicenseSuccessfulPush", licenseDate == null ? null : df.format(licenseDate));

		addPropertyElement("licenseId", this.node.getLicenseId());
		addPropertyElement("licenseVersion", this.node.getLicenseVersion());
		addPropertyElement("nodeStatus", this.node.getNodeStatus().toString());

		Message[] msgs = node.getNodeMessages();

		// Messages become nodeMessage0, nodeMessage1 and so on, indexed by array position. A null
		// entry is skipped but still uses up its index; if msgs[1] is null, the output has
		// nodeMessage0 and nodeMessage2.
		if (msgs != null && msgs.length > 0) {
			for (int i = 0; i < msgs.length; i++) {
				Message msg = msgs[i];
				addPropertyElement("nodeMessage" + Integer.toString(i),
						msg == null ? null : msg.getMessage());
			}
		}
		addPropertyElement("tracingEnabled", this.node.isTracingEnabled() + "");
		addPropertyElement("gmtDelta", this.node.getUtcDelta() + "");
		// With no agent in the context, notManaged and notMonitored are both left out. With an
		// agent, a configuration node limit below 1 forces notManaged to "true" whatever isManaged
		// returns, and the managed node limit does the same for notMonitored.
		if (SCCAgentContext.getSCCAgent() != null) {
			boolean b = SCCAgentContext.getSCCAgent()
					.getConfigurationNodeLimit() < 1;
			addPropertyElement("notManaged",
					Boolean.valueOf(b || !this.node.isManaged()).toString());
			boolean c = SCCAgentContext.getSCCAgent().getManagedNodeLimit() < 1;
			addPropertyElement("notMonitored",
					Boolean.valueOf(c || !this.node.isMonitored()).toString());
		}
		// Writes serverMetaData1 through serverMetaData10 using indexes starting at 1. Each slot
		// that returns null is left out.
		for (int i = 1; i <= 10; i++) {
			addPropertyElement("serverMetaData" + i, this.node
					.getServerMetaData(i));
		}
		
		addPropertyElement("minVersionAge", this.node.getMinVersionAgeXML());		
		addPropertyElement("versionCount", this.node.getVersionCountXML());		
		addPropertyElement("synchObjectTime", this.node.getSynchObjectTimeXML());		
		addPropertyElement("certificateExpiry", this.node.getCertificateExpiryXML());
		addPropertyElement("securePlusVersion", this.node.getSecurePlusVersion());
		addPropertyElement("securePlusEnabled", Boolean.toString(this.node.isSecurePlusEnabled()));
		addPropertyElement("securePlusEnabledLevel4", Boolean.toString(this.node.isSecurePlusEnabledLevel4()));
		// The node's flag is inverted, so a node that monitors its file agents reports "false".
		addPropertyElement("notMonitorFileAgents", Boolean.toString(!this.node.isMonitorAssociatedFileAgents()));
		addPropertyElement("canHaveFileAgents", Boolean.toString(this.node.isCanHaveFileAgents()));
		addPropertyElement("dontPopulateStatsTable", this.node.getDontPopulateStatsTableXML());

		List<MonitoredQueueInfo> mQueueList = node.getMonitoredQueueList();
		// An empty list adds no monitoredQueueList element. Otherwise each entry becomes a queue
		// element with name, limit and monitor children, in list order.
		if (mQueueList.size() > 0) {
			Element monitoredQueueList = properties.createElement("monitoredQueueList");
			root.appendChild(monitoredQueueList);	
			for (int i = 0; i < mQueueList.size(); i++) {
				Element queueElement = properties.createElement("queue");
				Element nameElement = properties.createElement("name");
				Text queueNameText = properties.createTextNode(mQueueList.get(i).getQueueName());
				nameElement.appendChild(queueNameText);
				queueElement.appendChild(nameElement);
				Element queueLimitElement = properties.createElement("limit");
				Text dataPathText = properties.createTextNode(Integer.toString(mQueueList.get(i).getQueueLimit()));
				queueLimitElement.appendChild(dataPathText);
				queueElement.appendChild(queueLimitElement);
				Element queueMonitorElement = properties.createElement("monitor");
				Text queueMonitorText = properties.createTextNode(Boolean.toString(mQueueList.get(i).isQueueMonitored()));
				queueMonitorElement.appendChild(queueMonitorText);
				queueElement.appendChild(queueMonitorElement);
				monitoredQueueList.appendChild(queueElement);
			}		
		}
	}

	/**
	 * The numeric overloads write the decimal form and are never skipped, because a primitive
	 * cannot be null.
	 */
	protected void addPropertyElement(String element, int value) {
		addPropertyElement(element, Integer.toString(value));
	}

	protected void addPropertyElement(String element, long value) {
		addPropertyElement(element, Long.toString(value));
	}

	// add CData Value for license push and validate results
	protected void addCDataPropertyElement(String element, String value) {
		Element ele = properties.createElement(element);
		Text val = properties.createCDATASection(value);
		ele.appendChild(val);
		root.appendChild(ele);
	}

	/**
	 * Only null is skipped; an empty string still produces an empty element.
	 */
	protected void addPropertyElement(String element, String value) {
		if (value != null) {
			Element ele = properties.createElement(element);
			Text val = properties.createTextNode(value);
			ele.appendChild(val);
			root.appendChild(ele);
		}
	}

	/**
	 * If serialisation throws an IOException, the exception's text is returned in place of XML, so
	 * callers cannot tell success from failure by type alone.
	 */
	public String getProperties() {
		String propertiesString = null;
		try {
			propertiesString = XMLUtil.documentToString(properties);
		} catch (IOException e) {
			propertiesString = e.toString();
		}
		return propertiesString;
	}
}
