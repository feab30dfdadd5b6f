package com.obbenor.scc.agent.services.node.universal.axis;

import org.apache.axis.AxisFault;

/**
 * The fault that each agent operation declares.
 */
public class NodeServiceException extends AxisFault {

	public NodeServiceException() {
	}

	public NodeServiceException(String message) {
		super(message);
	}
}
