/*
 * Adds the SNMP listener host, listener port, source port and welcome message to the property
 * elements that the parent class builds from the node service.
 */
package com.obbenor.scc.agent.services.node.ftp;

public class FtpSnmpNodeProperties extends FtpNodeProperties {

	public FtpSnmpNodeProperties(FtpNodeService nodeService) {
		super(nodeService);
		initializeProperties(nodeService);
	}

	private void initializeProperties(FtpNodeService nodeService) {
		addPropertyElement("listenerHostName", nodeService.getSnmpListenerHost());
		addPropertyElement("listenerPort", nodeService.getSnmpListenerPort());
		addPropertyElement("sourcePort", nodeService.getSourcePort());
		addPropertyElement("welcomeMessage", nodeService.getWelcomeMessage());
	}
}
