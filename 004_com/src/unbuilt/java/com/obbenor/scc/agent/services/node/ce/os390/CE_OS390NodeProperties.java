/*
 * Builds a node's property set from its service and configuration: the base constructor runs
 * first, then host, heartbeat and listener values plus the node's OS type and version are added as
 * named property elements.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.ce.CENodeProperties;

public class CE_OS390NodeProperties extends CENodeProperties {

	public CE_OS390NodeProperties(CE_OS390NodeService nodeService, CE_OS390NodeAttributes configuration) {

		super(nodeService, configuration);

		// Runs after super, so these entries are added only once the base class has set itself up
		// from the same service and configuration.
		initializeProperties(nodeService, configuration);

	}

    private void initializeProperties(CE_OS390NodeService nodeService, CE_OS390NodeAttributes configuration) {
       
    	// Properties required for processing operations on this node.
		// ie, listenerPort, hostName, etc.  

		addPropertyElement("hostName", configuration.getHostName());
		
		// Int settings such as heartbeatExpiredSec and listenerPort are added as given, so one
		// that was never set shows up as 0.
		addPropertyElement("heartbeatExpiredSec", configuration.getHeartbeatExpiredSec());

		addPropertyElement("listenerPort", configuration.getListenerPort());

		addPropertyElement("listenerHostName", configuration.getListenerHostName());

		// Additional information about this node	
		addPropertyElement("systemOS", nodeService.getNodeOSType());		
        addPropertyElement("systemVersion", nodeService.getNodeVersion());	
        
       
    }


}
