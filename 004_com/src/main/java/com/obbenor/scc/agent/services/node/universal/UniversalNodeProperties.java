/*
 * Builds a node's property list as name/value elements taken from the node service's attributes,
 * plus the OS type and version reported by its agent.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.scc.agent.services.node.NodeProperties;

class UniversalNodeProperties extends NodeProperties {

	public UniversalNodeProperties(UniversalNodeService node) {
		super(node);
		addPropertyElement("systemOS", node.getNodeOSType());
		// Asks the live agent, so the agent must already exist when properties are built.
		addPropertyElement("systemVersion", node.agent.getNodeVersion());
		addPropertyElement("hostName", node.getHostName());
		addPropertyElement("apiPort", node.getApiPort());
		addPropertyElement("userId", node.getUserId());
		addPropertyElement("pollingRate", node.getPollRate()+"");
		// A missing poll time is written as the text "null", so the element is always added.
		addPropertyElement("lastPollDateTime", (null==node.getLastPollDateTime())?"null":node.getLastPollDateTime().toString());
		addPropertyElement("protocol", node.getProtocol());
	}
}
