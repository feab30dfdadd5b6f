/*
 * Repeatedly fetches and processes history records from the node service's checkpoint, then stores
 * the checkpoint the handler returns. After each run it compares the batch size with 90% of the
 * record limit to choose between catch-up mode, which polls every 20 ms, and normal mode, which
 * polls at the configured rate. A mode switch schedules a copy of this task and cancels this one.
 * The copy shares the handler and logger; the checkpoint lives on the node service, so it carries
 * over as well.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

/** A task that is responsible for retrieving and processing history records
 * received from an CX installation.
 *  
 */
public class GetHistoryTask extends CXTask {

    protected Logger logger;
    
    private HistoryHandler historyHandler = null;
    /**
     * Starts false, so a new task polls fast until a batch comes back below the catch-up limit.
     */
    private boolean caughtUp = false;

    /**
     * Constructor for GetHistoryTask that uses default handler implementations.
     * 
     * @param nodeService
     */
    public GetHistoryTask(CXNodeService nodeService) {
        super(nodeService);
        // A new task replaces any checkpoint already held by the node service; the copy
        // constructor leaves it untouched.
        nodeService.checkPoint = new CheckPoint(nodeService);
        historyHandler = new HistoryHandlerImpl(nodeService); 
        logger = nodeService.getLogger();
    }
    
    /**
     * Constructs and returns a clone (except for CheckPoint state) of the
     * task.
     * 
     * @param other The task to clone.
     */
    public GetHistoryTask(GetHistoryTask other) {
        super(other.getNodeService());
        caughtUp = other.caughtUp;
        historyHandler = other.historyHandler ;
        logger = other.logger;
    }
    

    @Override
    protected void cxTask(CXNodeService nodeService) throws NodeServiceException {
        if (logger.isDebug()) { logger.debug("Initiating historyHandler.getAndProcessHistory()" + 
                     "  checkPoint=" + nodeService.checkPoint + "  recordLimit=" + nodeService.getRecordLimit());}
        CheckPoint newCheckPoint = historyHandler.getAndProcessHistory(nodeService.checkPoint, nodeService.getRecordLimit());
        if (logger.isDebug()) { logger.debug("Returned from historyHandler.getAndProcessHistory()" + 
                "  historyHandler.getRecordCount()=" + historyHandler.getRecordCount() + "  newCheckPoint=" + newCheckPoint);}
        // A null result keeps the old checkpoint, so the next run starts from the same point.
        if (newCheckPoint != null) {
            nodeService.checkPoint = newCheckPoint;
        }

        // Integer arithmetic: a limit of 1000 gives 900 and a limit of 5 gives 4; with a limit of
        // 0 the threshold is 0, so a caught-up task always switches back.
        int catchUpLimit = (nodeService.getRecordLimit()*90)/100;
        if (caughtUp) {
            if (historyHandler.getRecordCount() >= catchUpLimit) {
                if (logger.isDebug()) { logger.debug("Invoking transitionToCatchUpMode()");}
                transitionToCatchUpMode(nodeService);
            }
        } else {
            if (historyHandler.getRecordCount() < catchUpLimit) {
                if (logger.isDebug()) { logger.debug("Invoking transitionToNonCatchUpMode()");}
                transitionToNonCatchUpMode(nodeService);
            }
        }
    }
    
    private void transitionToNonCatchUpMode(CXNodeService nodeService) {
        logger.info(nodeService.getNodeId() + ": transitioning to non catchup mode.");            
        caughtUp = true;
        CXTask task = new GetHistoryTask(this);
        // The copy starts with no delay and repeats at the configured poll rate; the old instance
        // is cancelled after the copy is scheduled.
        nodeService.scheduleTask(task, 0L, nodeService.getPollRateInMillis());
        cancel();
    }
    
    private void transitionToCatchUpMode(CXNodeService nodeService) {
        logger.info(nodeService.getNodeId() + ": transitioning to catchup mode.");  
        caughtUp = false;
        CXTask task = new GetHistoryTask(this);
        // Repeats every 20 milliseconds, in the same unit as getPollRateInMillis in the other
        // transition.
        nodeService.scheduleTask(task, 0L, 20L);
        cancel();
    }
}
