package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Invoke the update of the CD server specific license data to the server
 */
public class PushServerLicenseTask extends CDTask {

    private Logger logger = Logger.Factory.getLogger(PushServerLicenseTask.class);

    public PushServerLicenseTask(CDNodeService nodeService) {
        super(nodeService);
        logger = nodeService.getLogger();
    }

    @Override
    protected void cdTask(CDNodeService cd) throws NodeServiceException {

        logger.debug(cd.getNodeId() + ": PushServerLicenseTask.cdTask");
        // Trigger the License Data notify/wait for those running this task and doing same
        synchronized(this) {
            cd.pushLicenseToServer();
            notify();
            logger.debug(cd.getNodeId() + ": PushServerLicenseTask.cdTask did notify");
        }
    }
}
