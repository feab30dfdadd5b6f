/*
 * Base class for the scheduled Connect:Express tasks. perform signs on while holding the node
 * service's lock, then runs the subclass's cxTask only if the node is READY. A rejected login
 * stops all tasks with no retry. Any other sign-on error stops tasks, restarts the scheduler and
 * schedules a SignOnTask at the poll rate. If cxTask fails, the node is marked DOWN (unless
 * NEVER_CONTACTED or SHUNNED) and signed off, and the thread then sleeps one poll interval after
 * releasing the lock.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.SignOnTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import javax.security.auth.login.FailedLoginException;

public abstract class CXTask extends Task {

    private Logger logger;

    public CXTask(NodeService nodeService) {
        super(nodeService);
    }

    @Override
    public void perform(NodeService n) {
        CXNodeService nodeService = (CXNodeService)n;
        // The logger is refreshed from the service on every run rather than fixed at construction.
        logger = nodeService.getLogger();
        boolean somethingWrong = false;
        synchronized(nodeService) {
            try {
                nodeService.signOn();
            } catch(FailedLoginException ex) {
                logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP + Thread.currentThread().getName() + " - " + ex.getMessage());
                // Skips stopTasks when a stop is already under way, so one is not started twice.
                if (nodeService.isStopTasksRequested()==false) {
                    nodeService.stopTasks();
                }
                return;
            } catch(Exception ex) {
                logger.error(ex.getMessage());
                if (nodeService.isStopTasksRequested()==false) {
                    nodeService.stopTasks();
                    nodeService.startScheduler();
                    Task signOnTask = new SignOnTask(nodeService);
                    nodeService.scheduleTask(signOnTask, nodeService.getPollRateInMillis(), nodeService.getPollRateInMillis());
                }
                return;
            }
            try {
                if (nodeService.getNodeStatus().equals(NodeStatus.READY)) {
                    cxTask(nodeService);
                }
            } catch(Exception ex) {
                somethingWrong = true;
                logger.error(new EngineMessage("CNCX049E", nodeService.getNodeId()), ex);
                if ((!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED)) &&
                        (!nodeService.isNodeStatus(NodeStatus.SHUNNED))) {
                    nodeService.setNodeStatus(NodeStatus.DOWN);
                }
                nodeService.signOff();
            }
        }  // end synchronized
        // The sleep happens outside the synchronized block, so other threads can use the service
        // while this one backs off.
        if (somethingWrong) {
            logger.error("CxTask.perform() found somethingWrong true - about to wait pollRateMillis - " + nodeService.getPollRateInMillis());
            try {
                Thread.sleep(nodeService.getPollRateInMillis());
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
    }

    /**
     * Subclass hook that does the actual work; it runs only after a successful signOn with the
     * node READY and the lock held.
     */
    protected abstract void cxTask(CXNodeService nodeService) throws NodeServiceException, FailedLoginException;

}
