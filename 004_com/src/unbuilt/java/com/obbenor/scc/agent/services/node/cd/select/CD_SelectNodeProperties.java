/*
 * Publishes a CD Select node's settings as named property elements. The host name, heartbeat
 * timeout and listener host and port come from the attributes bean, and the OS type and version
 * come from the node service. All of them are added once, in the constructor, after the parent
 * CDNodeProperties has been set up with the service.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.agent.services.node.cd.CDNodeProperties;

/**
 * Node properties for the CD Select node
 */
public class CD_SelectNodeProperties extends CDNodeProperties{

	public CD_SelectNodeProperties(CD_SelectNodeService nodeService, CD_SelectNodeAttributes configuration) {
		super(nodeService);
		initializeProperties(nodeService, configuration);
	}

	private void initializeProperties(CD_SelectNodeService nodeService, CD_SelectNodeAttributes configuration) {
		// Only some attribute fields are published; the shunned-node timeout and time zone id are
		// not added.
		addPropertyElement("hostName", configuration.getHostName());
		addPropertyElement("heartbeatExpiredSec", configuration.getHeartbeatExpiredSec());
		addPropertyElement("listenerPort", configuration.getListenerPort());
		addPropertyElement("listenerHostName", configuration.getListenerHostName());
		addPropertyElement("systemOS", nodeService.getNodeOSType());
		addPropertyElement("systemVersion", nodeService.getNodeVersion());

	}


}
