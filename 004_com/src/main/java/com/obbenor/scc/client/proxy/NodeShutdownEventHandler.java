/*
 * Reads nodeId and nodeType from a shutdown event and looks the node up in ControlCenterProxy,
 * returning early when none is found.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class NodeShutdownEventHandler extends AbstractEventHandler {

	public NodeShutdownEventHandler() {
		super("serverShutdown");
	}

	public void process(Map attribs) throws CCException {
		assert attribs != null;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");
		// Both ids are checked only by asserts, so with assertions disabled nulls reach getNode.
		assert nodeId != null && nodeType != null;
		
		CCNode node = cc.getNode(nodeType,nodeId);
		if (node == null) {
			return;
		}
	}
}
