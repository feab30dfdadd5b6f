package com.obbenor.scc.agent.services.node.license;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;

/**
 * Has each managed server with licensing enabled that supports license management validate the
 * license it holds, through the node service's validateLicense operation. The node keeps the result of its last attempt.
 */
public class WorkerValidateLicense extends Worker {

    private static final Logger logger = Logger.Factory.getLogger(WorkerValidateLicense.class);

    public WorkerValidateLicense(LicenseService licenseService) {
        super(licenseService);
    }

    protected void performOperation(String serverName) {
        if (!isSupportsLicenseManagement(serverName)) {
            return;
        }
        try {
            SCCAgentContext.getMBeanServer().invoke(SCCAgent.getInstance().getNodeServiceObjectName(serverName), "validateLicense", null, null);
        } catch (Exception e) {
            logger.error("validateLicense failed for " + serverName, e);
        }
    }
}
