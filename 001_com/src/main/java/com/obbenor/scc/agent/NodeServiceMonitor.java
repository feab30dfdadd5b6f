package com.obbenor.scc.agent;

import java.util.Date;

/**
 * Told by the node services when a node's polling starts, makes progress and ends, so that a node
 * whose polling stalls can be found.
 */
public interface NodeServiceMonitor {

    public void pollingStart(String nodeID, int nodeType, int monitorRestTime);

    public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime);

    public void pollingEnd(String nodeID, int nodeType);
}
