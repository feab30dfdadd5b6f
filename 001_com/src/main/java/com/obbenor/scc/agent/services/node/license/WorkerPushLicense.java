package com.obbenor.scc.agent.services.node.license;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;

/**
 * Pushes the stored license to each managed server with licensing enabled that supports license
 * management, through the node service's pushLicense operation. The node keeps the result of its last attempt.
 */
public class WorkerPushLicense extends Worker {

    private static final Logger logger = Logger.Factory.getLogger(WorkerPushLicense.class);

    public WorkerPushLicense(LicenseService licenseService) {
        super(licenseService);
    }

    protected void performOperation(String serverName) {
        if (!isSupportsLicenseManagement(serverName)) {
            return;
        }
        try {
            SCCAgentContext.getMBeanServer().invoke(SCCAgent.getInstance().getNodeServiceObjectName(serverName), "pushLicense", null, null);
        } catch (Exception e) {
            logger.error("pushLicense failed for " + serverName, e);
        }
    }
}
