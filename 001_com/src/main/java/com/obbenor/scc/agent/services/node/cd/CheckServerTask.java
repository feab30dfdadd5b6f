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
        cd.checkServer();        
    }
    
}
