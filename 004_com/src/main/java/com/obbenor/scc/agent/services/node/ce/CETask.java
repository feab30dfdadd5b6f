/*
 * Runs one CE task step on a node service: sign on, run the subclass's ceTask, and sign off if
 * that work fails. The whole step holds the node service's lock, so steps for the same node do not
 * overlap. A failed login stops the node's tasks. Other sign-on errors stop them too, then
 * schedule a SignOnTask to retry.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import javax.security.auth.login.FailedLoginException;

/**
 * Abstract class containing definition of a task for the SMS CE provider.
 */
public abstract class CETask extends Task {

    private Logger logger = Logger.Factory
            .getLogger(CETask.class);

    /**
     * Constructor for a CE task.
     * 
     * @param nodeService
     */
    public CETask(NodeService nodeService) {
        super(nodeService);

        // The node's logger replaces the class logger, so messages go to the node's log.
        logger = nodeService.getLogger();
    }

    /**
     * Perform the task for the CE node.
     * 
     * @param mNode
     *            NodeService
     */
    public void perform(NodeService mNode) {

        CENodeService nodeService = (CENodeService) mNode;
        synchronized (nodeService) {
            try {
                nodeService.signOn();
            } catch (FailedLoginException ex) {
                //don't need exception
                if (!nodeService.isStopTasksRequested()) {
                    // Errors are logged only when no stop was requested, so failures during
                    // shutdown pass silently; a rejected login gets no retry.
                    logErrorAndStopTasks(nodeService, ex);
                }
                return;
            } catch (Exception ex) {
                if ( !nodeService.isStopTasksRequested() )
                {
                    logErrorAndStopTasks(nodeService, ex);
                    // The scheduler is started again after stopTasks, then a SignOnTask is
                    // scheduled to run 2000 ms later and repeat at the node's poll rate.
                    nodeService.startScheduler();
                    Task signOnTask = new SignOnTask(nodeService);
                    // Schedule the task.
                    nodeService.scheduleTask(signOnTask,
                            2000,
                            nodeService.getPollRateInMillis());
                }
                return;
            }
            try {
                ceTask(nodeService);
            } catch (Exception ex) {
                // A ceTask failure is logged and the node is signed off; the exception is not
                // rethrown to the caller of perform.
                logger.error(new EngineMessage("CNCD049E",
                        nodeService.getNodeId()), ex);
                nodeService.signOff();
            }
        }
    }

    private void logErrorAndStopTasks(CENodeService nodeService, Exception ex)
    {
        logger.error(new EngineMessage("CNCE074E",
                nodeService.getNodeId()), ex);
        nodeService.stopTasks();
    }

    public abstract void ceTask(NodeService nodeService) throws NodeServiceException;
}
