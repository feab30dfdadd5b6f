/*
 * Publishes an FtpNodeService's connection and polling settings as named property elements, added
 * by the constructor right after the NodeProperties base is built.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;

public class FtpNodeProperties extends NodeProperties {
	
	public FtpNodeProperties(FtpNodeService nodeService) {
		super(nodeService);
		initializeProperties(nodeService);
	}
	
	private void initializeProperties(FtpNodeService nodeService){
		addPropertyElement("hostName", nodeService.getHostName());
		addPropertyElement("apiPort", nodeService.getFtpPort());
		
		addPropertyElement("pollingRate", nodeService.getPollRate());
		Date lastPollDateTime = nodeService.getLastPollDateTime();
		// A node that has never been polled is recorded with the text "null" rather than left out;
		// otherwise Date.toString supplies the value.
		addPropertyElement("lastPollDateTime", (null == lastPollDateTime) ? "null" : lastPollDateTime.toString());
		addPropertyElement("connectionTimeout", nodeService.getConnectionTimeout());
	}

}
