package com.obbenor.scc.agent.services.node.gis;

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
 * GISTask signs on to the node and performs a task. If the task fails, it signs off
 * and waits one poll interval.
 */

public abstract class GISTask extends Task {

    /**
     * This logger is replaced in the constructor by the node service's logger.
     */
    private Logger logger = Logger.Factory.getLogger(GISTask.class);

    public GISTask(NodeService nodeService)
    {
        super(nodeService);
        this.logger = nodeService.getLogger();
    }

    @Override
    public void perform(NodeService mbean)
    {
        GISNodeService nodeService = (GISNodeService) mbean;

        // signOn and gisTask run in sequence while holding the node service lock
        synchronized(nodeService)
        {
        	try {
                nodeService.signOn();
            } catch (FailedLoginException ex) {
                // A rejected login stops the tasks and schedules no retry.
                logger.error(new EngineMessage(
                        "CCTR035E") + Constants.LINE_SEP +
                        ex.getMessage());

                // The check keeps a stop that is already in progress from being repeated.
                if (!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                }

                return;
            } catch (Exception ex) {
                logger.error(ex);

                if (!nodeService.isStopTasksRequested()) {
                    // For any other sign-on error, the scheduler is restarted with only a
                    // SignOnTask. That task first runs after one poll interval and then repeats at
                    // that rate.
                    nodeService.stopTasks();
                    nodeService.startScheduler();

                    Task signOnTask = new SignOnTask(nodeService);

                    nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(),
                            nodeService.getPollRateInMillis());
                }

                return;
            }

            try {
                gisTask(nodeService);
            } catch (Exception ex) {
                logger.error(new EngineMessage("CGIS049E", nodeService.getNodeId()), ex);

                // Nodes never contacted or shunned keep their status. Otherwise this node and
                // those in its list are marked down, and adapter status is cleared.
                if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED) &&
                    !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
                    nodeService.setNodesDownInListNodeStatusMap();
                    nodeService.setNodeStatus(NodeStatus.DOWN);
                    nodeService.getAdapterStatus().clear();
                }

                // Signing off lets the next run start with a fresh signOn.
                nodeService.signOff();

                try {
                    // The wait happens while the node service lock is still held, so other code
                    // synchronizing on it blocks for one poll interval. An interrupt ends the wait
                    // early, and its flag is restored.
                    Thread.sleep(nodeService.getPollRateInMillis());
                } catch (InterruptedException ignored)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }    	
    }

    /**
     * This runs only after a successful signOn, with the node service lock held. Any exception
     * from it triggers the node-down and sign-off handling.
     */
    protected abstract void gisTask(GISNodeService nodeService) throws NodeServiceException,
            FailedLoginException;
}
