package com.obbenor.scc.agent.server;

/**
 * No server is known under the given node id.
 */
public class NoSuchServerException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchServerException(String nodeId) {
        super("No server with node id \"" + nodeId + "\"");
    }
}
