/*
 * Builds the property set reported for a C:D Select node, taking heartbeat and listener settings
 * from the configuration attributes and the version from the live node service, each added by name
 * through the base class.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.scc.agent.services.node.cd.CDNodeProperties;

/**
 * C:D Select specific node properties
 */

public class CD_SelectNodeProperties extends CDNodeProperties {

	public CD_SelectNodeProperties(CD_SelectNodeService nodeService, CD_SelectNodeAttributes configuration) {
		super(nodeService);
		initializeProperties (nodeService, configuration);
	}
	
	private void initializeProperties(CD_SelectNodeService nodeService, CD_SelectNodeAttributes configuration) {
		addPropertyElement("heartbeatExpiredSec", configuration
				.getHeartbeatExpiredSec());
		addPropertyElement("listenerPort", configuration.getListenerPort());
		addPropertyElement("listenerHostName", configuration
				.getListenerHostName());
		// The version is read from the service rather than the configuration, so it shows "TBD"
		// until the first PDU supplies the reported version and type.
		addPropertyElement("systemVersion", nodeService.getNodeVersion());
	}
}
