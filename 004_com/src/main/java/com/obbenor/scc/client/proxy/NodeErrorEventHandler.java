/*
 * Copies an error event's message id, short text and message text onto the matching node held by
 * ControlCenterProxy.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class NodeErrorEventHandler extends AbstractEventHandler {

	public NodeErrorEventHandler() {
		super("serverError");
	}

	public void process(Map attribs) throws CCException {
		assert attribs != null;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");
		// The asserts run only when assertions are enabled; otherwise null ids go straight on to
		// the lookup.
		assert nodeId != null && nodeType != null;
		
		CCNode node = cc.getNode(nodeType,nodeId);
		// Events for nodes the proxy does not hold are dropped without error.
		if (node == null) {
			return;
		}
		
		node.setAttribute("messageId",(String)attribs.get("messageId"));
		node.setAttribute("shortText",
			(String)attribs.get("shortText"));
		node.setAttribute("_message",(String)attribs.get(
			"_message"));
	}

}
