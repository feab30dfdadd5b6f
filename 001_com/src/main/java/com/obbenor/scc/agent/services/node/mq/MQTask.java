package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.component.common.Constants;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

/**
 * Base abstract class for MQ tasks.
 * 
 */
public abstract class MQTask extends Task {
    public MQTask(NodeService nodeService) {
        super(nodeService);
    }

    /**
     * Call subclass and report exceptions, but only if they weren't caused by a cancellation.
     */
    public void perform(NodeService mbean) {

        // Only an MQNodeService is accepted. Any other service fails here with ClassCastException.
        MQNodeService nodeService = (MQNodeService) mbean;
        logger = nodeService.getLogger();
        // Sign-on, the task and sign-off run under the service's lock, so tasks sharing one
        // service never interleave. The sleep below also holds the lock.
        synchronized (nodeService) {
            try {
                nodeService.signOn();
            } catch (FailedLoginException ex) {
                logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP
                             + Thread.currentThread().getName() + " - " + ex.getMessage());
                // Skipped when a stop is already under way, so stopTasks is not run twice.
                if (!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                }
                return;
            } catch (Exception ex) {
                if (logger.isDebug()) {
                    logger.error(ex.getMessage(), ex);
                } else {
                    logger.error(ex.getMessage());
                }

                if (!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                    // start things up again, retrying at the poll rate
                    nodeService.startScheduler();
                    // ensure connectivity with the synchronized node
                    Task signOnTask = new SignOnTask(nodeService);
                    // Retries at the poll rate, both for the first delay and for each repeat,
                    // until SignOnTask succeeds and cancels itself.
                    nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(),
                            nodeService.getPollRateInMillis());
                }
                return; // note: nothing will be marked "up"
            }
            try {
                mqTask(nodeService);
            } catch (Exception ex) {
                // Errors raised while a stop is requested are expected and are not logged.
                if ((!nodeService.isStopTasksRequested())) {
                    logger.error(new EngineMessage("CNCX049E", nodeService.getNodeId()), ex);
                }
                // nodes never contacted or shunned keep their status
                if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED)
                        && !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
                    nodeService.setNodeStatus(NodeStatus.DOWN);
                }
                try {
                    // wait for the poll rate, but at most 30 seconds
                    if (nodeService.getPollRateInMillis() <= 30000) {
                        Thread.sleep(nodeService.getPollRateInMillis());
                    } else {
                        Thread.sleep(30000);
                    }

                } catch (InterruptedException e) {
                    // no action required, as a sign-off is imminent
                }

            } finally {
                // Reached only after a successful signOn, because both sign-on failure paths
                // return before this try.
                nodeService.signOff();
            }
        }
    }

    /**
     * Perform task.
     */
    protected abstract void mqTask(MQNodeService nodeService) throws NodeServiceException, FailedLoginException;
}
