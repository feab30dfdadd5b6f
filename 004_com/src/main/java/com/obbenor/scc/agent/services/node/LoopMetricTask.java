/*
 * Task that times processing loops: the constructor starts the first measurement and each
 * perform() ends the current one and starts the next.
 */
package com.obbenor.scc.agent.services.node;

/**
 * Utility class to perform processing loop metric capture
 *
 */
public class LoopMetricTask extends Task {

    public LoopMetricTask(NodeService nodeService) {
        super(nodeService);
        nodeService.metrics.startTaskLoop();
    }

    @Override
    public void perform(NodeService nodeService) {
        nodeService.metrics.endTaskLoop();
        nodeService.metrics.startTaskLoop();
    }

}
