package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Task that has the node service check its server; a NodeServiceException from checkServer
 * propagates out of cdTask.
 */
public class CheckServerTask extends CDTask {

    private Logger logger = Logger.Factory.getLogger(CheckServerTask.class);
    
    public CheckServerTask(CDNodeService nodeService) {
        super(nodeService);
        logger = nodeService.getLogger();
    }

    @Override
    protected void cdTask(CDNodeService cd) throws NodeServiceException {
        
        logger.debug(cd.getNodeId() + ": CheckServerTask.cdTask");
        // An OS/400 node has no C:D API to ask: the sign-on before each task checks it (its PMGR_Q).
        if (!cd.getNodeConnection().isAnOS400()) {
            cd.checkServer();
        }
    }
    
}
