/*
 * Runs one license operation, on its own thread, across every managed server that reports
 * licensing enabled, and reports progress through the shared LicenseService. A run resets the
 * service's done and to-do counters and collects the enabled server names. It then broadcasts an
 * initiated message and calls the subclass's performOperation once per server, pausing before each
 * one and stopping early when the service asks. A completion message is broadcast at the end,
 * whether the loop finished, was stopped or ended with a LicenseServiceException.
 */
package com.obbenor.scc.agent.services.node.license;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.LicenseServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;

import javax.management.ObjectName;

public abstract class Worker extends Thread {

    private LicenseService licenseService;
    
    /**
     * Names from getEnabledManagedServers for the current run; each call to run fills it again.
     */
    private ArrayList servers;
    
    // Pause between operations on successive servers.
    private long workerDelayMillis = 1000;

    private static final Logger logger = Logger.Factory.getLogger(Worker.class);

    public Worker(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public void run() {
        // Reset our progress 
        licenseService.setNumberDone(0);
        licenseService.setNumberToDo(0);
        try {
            // Get all the managed servers that have licensing enabled.
            servers = getEnabledManagedServers();
            licenseService.setNumberToDo(servers.size());
            broadcastWorkInitiatedEvent();
            // The stop flag is checked before each server, so a stop takes effect between servers
            // and never in the middle of one. For example, with 3 servers and a stop requested
            // while the second is being handled, done ends at 2 of 3.
            for (int i = 0; i < servers.size() && ! isStopRequested(); i++) {
                waitWorkerDelayAmount();
                performOperation((String) servers.get(i));
                // A server is counted only after performOperation returns. A
                // LicenseServiceException leaves that server uncounted and ends the whole loop,
                // because the catch sits outside it.
                licenseService.setNumberDone(licenseService.getNumberDone() + 1);
            }

        } catch (LicenseServiceException ex) {
            logger.error(ex);
        }

        // Reached both after the loop ends and after a caught LicenseServiceException, so
        // listeners get a completion message in either case.
        EngineMessage msg = new EngineMessage(licenseService.getCompletionMessageId());
        broadcast(msg);
    }
    
    private void waitWorkerDelayAmount() {
        try {
            // An interrupt only shortens this pause, and the run goes on to the next server.
            Thread.sleep(workerDelayMillis);
        } catch (InterruptedException e) {
            // we don't care if the sleep was interrupted
        }
    }

    protected abstract void performOperation(String serverName) throws LicenseServiceException;
    
    /**
     * The result keeps the order of getAllNodeServiceNames. An empty list makes run broadcast its
     * start and completion messages with no operations in between.
     */
    protected ArrayList getEnabledManagedServers() throws LicenseServiceException {
        ArrayList enabledServers = new ArrayList();
        SCCAgent sccAgent = SCCAgent.getInstance();
        ArrayList serverNames = sccAgent.getAllNodeServiceNames();
        for (int x = 0; x < serverNames.size(); x++) {
            String serverName = (String) serverNames.get(x);
            if (isLicensedEnabled(serverName)) {
                enabledServers.add(serverName);
            }
        }
        return enabledServers;
    }

    protected boolean isSupportsLicenseManagement(String serverName) {
        ObjectName node = SCCAgent.getInstance().getNodeServiceObjectName(serverName);
        boolean supportsLicenseManagement = false;
        
        try {
            // Calls the node service's MBean operation with no arguments. Any failure, including a
            // null or non-Boolean result, leaves the answer false.
            Object bool = SCCAgentContext.getMBeanServer().invoke(node, "isSupportsLicenseManagement", null, null);
            supportsLicenseManagement = ((Boolean)bool).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportsLicenseManagement;
    }
    
    protected boolean isLicensedEnabled(String serverName) {
        ObjectName node = SCCAgent.getInstance().getNodeServiceObjectName(serverName);
        boolean supportsLicenseManagement = false;
        
        try {
            // Same pattern as isSupportsLicenseManagement, so a server whose MBean cannot be
            // reached counts as not enabled and is skipped.
            Object bool = SCCAgentContext.getMBeanServer().invoke(node, "isLicenseEnabled", null, null);
            supportsLicenseManagement = ((Boolean)bool).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportsLicenseManagement;
    }
    
    private void broadcastWorkInitiatedEvent() {
        EngineMessage msg = new EngineMessage(licenseService.getInitiatedMessageId(), licenseService.getCurrentUser());
        broadcast(msg);
    }

    private void broadcast(Message message) {
        licenseService.broadcast(message);
    }

    private boolean isStopRequested() {
        return licenseService.isStopWorkRequested();
    }
    
}
