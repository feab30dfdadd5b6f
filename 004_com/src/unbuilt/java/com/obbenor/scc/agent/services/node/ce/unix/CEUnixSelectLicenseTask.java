/*
 * A task that restarts the node session by signing off and then on again. Afterwards it wakes a
 * thread waiting on this task object, as refreshServerLicense does.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ce.CETask;
import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public class CEUnixSelectLicenseTask extends CETask {
    private Logger logger = Logger.Factory.getLogger(CEUnixSelectLicenseTask.class);
    CEUnixNodeService ce = null;

    public CEUnixSelectLicenseTask(NodeService nodeService) {
        super(nodeService);
        ce = (CEUnixNodeService) nodeService;
        logger = nodeService.getLogger();
    }

    @Override
    public void ceTask(NodeService ns) throws NodeServiceException {
        logger.debug("called.");
        synchronized(this) {
            ce.signOff();
            try{
                ce.signOn();
            } catch (FailedLoginException ex) {
                //do nothing
            }
            this.notify();
        }

    }

}
