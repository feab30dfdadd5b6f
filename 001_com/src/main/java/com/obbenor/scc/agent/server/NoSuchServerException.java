package com.obbenor.scc.agent.server;

/** No server has the node id that was asked for. */
public class NoSuchServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchServerException(String nodeId) {
		super("No server " + nodeId);
	}
}
