/*
 * Collects the CX node service's settings and state into a property list for display, with values
 * read from the service at construction time.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;

public class CXNodeProperties extends NodeProperties {

	public CXNodeProperties(CXNodeService nodeService) {
		super(nodeService);
		initializeProperties(nodeService);
	}

	private void initializeProperties(CXNodeService nodeService){
		//CE node properties
		addPropertyElement("systemOS", nodeService.getNodeOSType());
		addPropertyElement("systemVersion", nodeService.getNodeVersion());
		addPropertyElement("sourcePort", nodeService.getSourcePort());
		addPropertyElement("userId", nodeService.getUserId());
		addPropertyElement("ignoreServerProvidedTZ",node.isIgnoreServerProvidedTZ()+"");
		char[] password = nodeService.getPassword();
		// A set password shows as eight asterisks and a null one as the text "null", so the value
		// itself is not listed.
		addPropertyElement("password", null == password ? "null" : "********");
		addPropertyElement("hostName", nodeService.getHostName());
		addPropertyElement("apiPort", nodeService.getPort());
		addPropertyElement("pollingRate", nodeService.getPollRate());
		Date lastPollDateTime = nodeService.getLastPollDateTime();
		// A missing poll time is also reported as the string "null" rather than omitted.
		addPropertyElement("lastPollDateTime", null == lastPollDateTime ? "null" : lastPollDateTime.toString());
		addPropertyElement("connectionTimeout", nodeService.getConnectionTimeout());
	}
}
