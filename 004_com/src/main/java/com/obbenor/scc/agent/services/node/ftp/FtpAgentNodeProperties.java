/*
 * Collects the agent's current settings into a property set. Nine values are read from the node
 * service, and each is added under a fixed key. These come on top of whatever the parent
 * constructor adds.
 */
package com.obbenor.scc.agent.services.node.ftp;

public class FtpAgentNodeProperties extends FtpNodeProperties
{
	public FtpAgentNodeProperties(FtpNodeService nodeService)
	{
		super(nodeService);
		// This runs after the parent constructor, so these elements follow any that the parent
		// already added.
		initializeProperties(nodeService);
	}

	private void initializeProperties(FtpNodeService nodeService)
	{
		// String data and other objects
		addPropertyElement("systemOS", nodeService.getNodeOSType()); 
		addPropertyElement("systemVersion", nodeService.getNodeVersion()); 
		addPropertyElement("agentAddr", nodeService.getAgentAddress());
		addPropertyElement("agentPort", nodeService.getAgentPort());
		addPropertyElement("logFilename", nodeService.getLogFilename());
		addPropertyElement("logKey", nodeService.getLogKey());
		addPropertyElement("logType", nodeService.getLogType());
		addPropertyElement("welcomeMessage", nodeService.getWelcomeMessage()); 
		addPropertyElement("sourcePort", nodeService.getSourcePort()); 
	}
}
