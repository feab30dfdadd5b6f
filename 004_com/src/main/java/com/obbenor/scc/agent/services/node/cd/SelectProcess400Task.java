package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Version of the select process task used with the AS400/OS400 nodes
 */
class SelectProcess400Task extends SelectProcessTask {
    public SelectProcess400Task(CDOS400NodeService nodeService) {
        super(nodeService);
    }

    /**
     * Run a select process through the OS400 node service
     * @return Results instance subclass, or null if stopping was requested
     * @throws NodeServiceException
     * @throws NodeServiceConnectionException
     */
    @Override
    protected Results getResults() throws NodeServiceException, NodeServiceConnectionException {

        CDOS400NodeService as400NS = (CDOS400NodeService) getNodeService();
        if (as400NS.isStopTasksRequested())
            return null;

        try {
            return as400NS.selectProcess();
        } catch (Exception ex) {
            throw new NodeServiceConnectionException(ex);
        }
    }
}
