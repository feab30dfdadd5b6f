/*
 * Polls the node for its current process activity on each run: universalTask hands off to
 * doSelectProcess, which fetches the process list from ns.agent. It broadcasts one
 * ProcessStatusNotification per process, then replaces the node service's process snapshot and its
 * maximum concurrent process count. Metrics calls bracket both the whole task and the remote
 * fetch.
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ProcessSnapshot;
import com.obbenor.scc.agent.services.node.ProcessStatusNotification;
import com.obbenor.scc.agent.services.node.universal.axis.ProcessStatus;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Task for getting current process status.
 * 
 * 
 */
class SelectProcessTask extends UniversalTask {

    private static final Logger logger = Logger.Factory.getLogger(SelectProcessTask.class);

    /**
     * Create task
     * 
     * @param nodeService
     *            the owning node service
     */
    public SelectProcessTask(UniversalNodeService nodeService) {
        super(nodeService);
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.obbenor.scc.agent.services.node.universal.UniversalTask#
     * universalTask
     * (com.obbenor.scc.agent.services.node.universal.UniversalNodeService
     * )
     */
    void universalTask(UniversalNodeService ns) throws NodeServiceException {
        doSelectProcess(ns);
    }

    /**
     * Do get current status
     * 
     * @param ns node service
     * @throws NodeServiceException
     */
    private void doSelectProcess(UniversalNodeService ns) throws NodeServiceException {

        if (logger.isDebug()) {
        	logger.debug(ns.getNodeId() + ": SelectProcessTask.doSelectProcess");
        }

        // The snapshot is built locally and handed to ns only after the loop finishes, so an
        // exception partway through leaves the previous snapshot in place.
        ProcessSnapshot tempSnapshot = new ProcessSnapshot();

        ns.metrics.startSelectProcessTask();

        try {

            ns.metrics.startSelectProcessCommand();

            ProcessStatus[] processes = ns.agent.getCurrentActivity();

            // If getCurrentActivity throws, this end call is skipped, while the finally block
            // still closes the task metric.
            ns.metrics.endSelectProcessCommand();

            // A null result is treated like an empty array: no notifications are sent and an empty
            // snapshot is stored.
            int processCount = (processes == null) ? 0 : processes.length;

            if (logger.isDebug()) {
            	logger.debug(ns.getNodeId() + ": doSelectProcess got current activity");
            }

            Status status = new Status();

            for (int i = 0; i < processCount; i++) {

                ProcessStatus process = processes[i];
                status.addStatus(process);

                // add to tempSnapShot for later compare operations
                tempSnapshot.add(String.valueOf(process.getProcessNumber()), process.getQueue());

                // broadcast notification indicating state of the process
                ProcessStatusNotification notif = new ProcessStatusNotification(ns, process.getProcessName(), 
                		String.valueOf(process.getProcessNumber()));

                notif.setRemoteNode(process.getSNode());
                notif.setSubmitterId(process.getSubmitter());
                notif.setProcessQueue(process.getQueue());
                // Each process is broadcast as soon as it is read, before the snapshot is stored
                // on ns.
                ns.broadcast(notif);
            }

            ns.setProcessSnapShot(tempSnapshot);

            // set max concurrent process count on node service
            ns.setMaxConcurrentProcesses(status.getProcessesExecuting());

        } catch (NodeServiceException e) {
            throw e;
        } finally {
            // Runs on both success and failure, always passing 1 to endSelectProcessTask.
            ns.metrics.endSelectProcessTask(1);
        }

    }

}
