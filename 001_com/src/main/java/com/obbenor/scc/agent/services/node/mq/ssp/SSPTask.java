package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

/**
 * Base for SSP polling tasks. Each run signs on first and runs the subclass work only if sign-on
 * succeeds.
 */
public abstract class SSPTask extends Task
{
    private Logger logger = Logger.Factory.getLogger(SSPTask.class);

    public SSPTask(NodeService nodeService)
    {
        super(nodeService);
        // Replaces the class logger, so messages go to the node service's own logger.
        logger = nodeService.getLogger();
    }

    /**
     Perform a polling task. Each task performed:

     <ol>
     <li>Checks to see if the RESTful sign-on signature exists. If the
     signature can not be created, <code>FailedLogin</code> occurs for none
     of the actions will succeed.
     </li>
     <li>Perform a sub-class specific task
     </li>
     <li>If an exception is raised, set node status to NodeStatus.DOWN
     </li>
     </ol>
     */
    @Override
    public void perform(NodeService mbean)
    {
        // Only an SSPNodeService may be passed; any other NodeService fails this cast.
        final SSPNodeService nodeService = (SSPNodeService) mbean;

        // Sign-on and any stop-and-reschedule happen as one step under the node service lock.
        synchronized (nodeService) {
            try {
                nodeService.restSignOn();

            } catch (FailedLoginException ex) {
                /*
                 * stop the tasks so no more tasks will be executed.
                 */
                logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP + ex.getMessage());
                // A failed login schedules no retry, because every later action would fail the
                // same way.
                if(!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                }
                return;

            } catch (Exception ex) {
                logger.error(ex);
                // Other sign-on errors restart the scheduler with one SignOnTask that uses the
                // poll rate as both first delay and period. This is skipped once a stop was
                // requested.
                if(!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                    nodeService.startScheduler();
                    // start another SignOn task to attempt sign on at poll rate interval
                    Task signOnTask = new SignOnTask(nodeService);
                    nodeService.scheduleTask(signOnTask,
                            nodeService.getPollRateInMillis(),
                            nodeService.getPollRateInMillis());
                }
                return;
            }
        }

        // The subclass work runs outside the lock; only the status change and sign-off below take
        // it.
        try {
            sspTask(nodeService);

        } catch (Exception ex) {
            logger.error(new EngineMessage("CGIS049E", nodeService.getNodeId()), ex);
            synchronized (nodeService) {
                // NEVER_CONTACTED and SHUNNED are kept; any other status becomes DOWN.
                if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED) &&
                        !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
                    nodeService.setNodeStatus(NodeStatus.DOWN);
                }
                /*
                 * sign off the RESTful session
                 */
               nodeService.restSignOff();
            }
            try {
                // Waiting one poll interval before returning delays the next attempt after a
                // failure.
                Thread.sleep(nodeService.getPollRateInMillis());
            }
            catch (InterruptedException sleepEx) {
                Thread.currentThread().interrupt();
            }

            return;		
        }
    }

    protected abstract void sspTask(SSPNodeService nodeService) throws NodeServiceException, FailedLoginException ;

}
