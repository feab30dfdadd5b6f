/*
 * Base for scheduled CX work: each run signs on and, when the node is READY, calls the subclass's
 * cxTask, all while holding the node service's monitor. A rejected login stops the service's tasks
 * with no retry scheduled, while other sign-on errors stop them and schedule a SignOnTask at the
 * poll rate to retry. A failing cxTask marks the node DOWN, signs off and then waits one poll
 * interval outside the lock.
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

/**
 * Task implementation base class. This is the base class for all Connect:Express tasks.
 */
public abstract class CXTask extends Task {

    private Logger logger = Logger.Factory.getLogger(CXTask.class);

    public CXTask(NodeService nodeService) {
        super(nodeService);
    }

    @Override
    public void perform(NodeService mbean) {
        CXNodeService nodeService = (CXNodeService)mbean;
        // Logging switches to the node service's logger for this run and later ones.
        logger = nodeService.getLogger();
        boolean somethingWrong=false;
        //Need to prevent more than one thread from signing on at a time
       
        synchronized(nodeService){
            try {
                nodeService.signOn();
            } catch (FailedLoginException ex) {
                logger.error(new EngineMessage("CCTR035E") + Constants.LINE_SEP +Thread.currentThread().getName()+" - " + ex.getMessage());
                
                // Skipped when a stop is already requested, so a stop in progress is not repeated.
                if(!nodeService.isStopTasksRequested()){
                    nodeService.stopTasks();
                }
                return;
            } catch (Exception ex) {
                logger.error(ex.getMessage());
                if(!nodeService.isStopTasksRequested()){
                    nodeService.stopTasks();
                    // The retry SignOnTask is scheduled on the restarted scheduler with the poll
                    // rate as both timing values.
                    nodeService.startScheduler();
                    Task signOnTask = new SignOnTask(nodeService);
                    nodeService.scheduleTask(signOnTask,nodeService.getPollRateInMillis(),nodeService.getPollRateInMillis());
                }
                return;
            }
            try {
                if (nodeService.getNodeStatus().equals(NodeStatus.READY)) {
                    cxTask(nodeService);
                }
            } catch (Exception ex) {
                somethingWrong=true;
                logger.error(new EngineMessage("CNCX049E", nodeService.getNodeId()), ex);
                // NEVER_CONTACTED and SHUNNED are kept as they are; any other status becomes DOWN.
                if (!nodeService.isNodeStatus(NodeStatus.NEVER_CONTACTED) &&
                        !nodeService.isNodeStatus(NodeStatus.SHUNNED))
                {
                    nodeService.setNodeStatus(NodeStatus.DOWN);
                }
                nodeService.signOff();
            }
        }
        // The wait happens after leaving the synchronized block, so other threads can use the
        // service during it.
        if (somethingWrong)
        {
            logger.error("CxTask.perform() found somethingWrong true - about to wait pollRateMillis - " + nodeService.getPollRateInMillis());
            try
            {
                Thread.sleep(nodeService.getPollRateInMillis());
            } catch (InterruptedException sleepEx) {
                // ignore it
            }
        }
    }

    /**
     * Do the work of the task, this will be called after signing on
     *
     * @param nodeService the Connect:Express node service
     * @throws NodeServiceException if the task fails
     * @throws javax.security.auth.login.FailedLoginException if authentication with the server fails
     */
    protected abstract void cxTask(CXNodeService nodeService) throws NodeServiceException, FailedLoginException;
}
