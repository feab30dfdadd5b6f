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
 * Base class for GIS tasks. perform() takes care of signing on to the node and of error handling, and delegates the actual work to the
 * abstract gisTask() method.
 *
 */
public abstract class GISTask extends Task {

    /**
     * Replaced by the node service's logger in the constructor.
     */
    private Logger logger = Logger.Factory.getLogger(GISTask.class);

    /**
     * Constructs a <code>GISTask</code>
     *
     * @param nodeService NodeService
     */

    public GISTask(NodeService nodeService) {
        super(nodeService);
        logger = nodeService.getLogger();

    }

    /**
     * Signs on to the node and runs gisTask(). If gisTask() fails, the node is marked down and signed off.
     *
     * @param mbean The JMX node service
     */
    @Override
    public void perform(NodeService mbean) {
        GISNodeService nodeService = (GISNodeService) mbean;

        // Sign-on runs under the node service lock, so it cannot interleave with other tasks
        // signing on or off the same node.
        synchronized (nodeService) {
            try {
                nodeService.signOn();
            } catch (FailedLoginException ex) {
                logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP + ex.getMessage());
                if (!nodeService.isStopTasksRequested())
                    nodeService.stopTasks();
                return;
            } catch (Exception ex) {
                logger.error(ex);
                if (!nodeService.isStopTasksRequested()) {
                    nodeService.stopTasks();
                    nodeService.startScheduler();
                    Task signOnTask = new SignOnTask(nodeService);
                    nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService.getPollRateInMillis());
                }
                return;
            }
        }

        // The task body runs outside the lock, so a slow task does not hold up sign-on or
        // sign-off.
        try {
            gisTask(nodeService);
        } catch (Exception ex) {
            logger.error(new EngineMessage("CGIS049E", nodeService.getNodeId()), ex);
            synchronized (nodeService) {
                // Nodes never contacted or shunned keep their status. Otherwise the node and its
                // list entries go DOWN and the adapter status is cleared.
                if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED) && !nodeService.isNodeStatus(NodeStatus.SHUNNED)) {
                    nodeService.setNodesDownInListNodeStatusMap();
                    nodeService.setNodeStatus(NodeStatus.DOWN);// set node down meaning that GIS task hit an exception
                    nodeService.getAdapterStatus().clear();
                }
                nodeService.signOff();
            }
            try {
                // Waits one poll interval before returning, so a failing node is not hit again at
                // once.
                Thread.sleep(nodeService.getPollRateInMillis());
            } catch (InterruptedException ex1) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Performs the work of the specific GIS task.
     *
     * @param nodeService GISNodeService
     * @throws NodeServiceException for service interface exceptions
     * @throws FailedLoginException Node sign in exceptions
     */
    protected abstract void gisTask(GISNodeService nodeService) throws NodeServiceException, FailedLoginException;

}
