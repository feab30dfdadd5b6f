package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;

/**
 * This class reaps old PDUs from the PDU storage mechanism in the
 * NodeService
 *
 * @see com.obbenor.scc.agent.services.node.Task
 */
public class PduReapingTask extends Task {

    public PduReapingTask(NodeService ns) {
        super(ns);
    }

    /**
     * Removes PDUs older than the node service's expiry threshold.
     * @param ns the reference to the NodeService object
     */
    public void perform(NodeService ns) {
            // Only a CE_OS390NodeService may run this task; any other NodeService fails here with
            // a ClassCastException.
            CE_OS390NodeService ceNodeService = (CE_OS390NodeService)ns;
            // The threshold is held in seconds but the reaper takes milliseconds, so 300 seconds
            // becomes 300000.
            long milliExpireThresh = ceNodeService.getExpiredPduThresholdSec() * 1000;
            ceNodeService.getPduLUT().reapOldPdus(milliExpireThresh);
    }
}
