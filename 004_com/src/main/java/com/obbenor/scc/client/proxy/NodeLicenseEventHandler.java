/*
 * Handles a license event: nodeType "CC" updates ControlCenterProxy itself, and any other type
 * only looks the node up.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class NodeLicenseEventHandler extends AbstractEventHandler {

	public NodeLicenseEventHandler() {
		super("serverLicense");
	}

	public void process(Map attribs) throws CCException {
		assert attribs != null;

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		String nodeId = (String) attribs.get("nodeId");
		String nodeType = (String) attribs.get("nodeType");
		assert nodeId != null && nodeType != null;
		
		String msg = (String) attribs.get("_message");
		
		// The old message is cleared first, then every event attribute is copied, then the
		// "_message" text, which may be null, becomes the license error.
		if (nodeType.equals("CC")) {
			cc.clearMessage();
			cc.setAttributes(attribs);
			cc.setLicenseError(msg);
		} else {
			CCNode node = cc.getNode(nodeType,nodeId);
			if (node == null) {
				return;
			}
		}
	}
}
