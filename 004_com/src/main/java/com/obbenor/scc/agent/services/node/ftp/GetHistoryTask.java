/*
 * Runs one history poll each time it executes. It asks a HistoryHandler for records after the node
 * service's checkpoint, stores any checkpoint it gets back on the node service, and then decides
 * whether to change polling mode. A mode change schedules a copy of this task and cancels this
 * one; the copy shares the same handler and carries the updated mode flag. The checkpoint lives on
 * the node service: the first constructor installs a new one, while the copy constructor leaves
 * the current one in place.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

public class GetHistoryTask extends FtpTask {

    protected Logger logger = Logger.Factory.getLogger(GetHistoryTask.class);

    private HistoryHandler historyHandler = null;
    /**
     * False means catch-up mode, where a run returning fewer records than the limit switches to
     * the poll rate; true means a run returning exactly the limit switches back to the 1000 ms
     * schedule.
     */
    private boolean caughtUp = false;

    public GetHistoryTask(FtpNodeServiceXferlog nodeService) {
        super(nodeService);
        nodeService.checkPoint = new CheckPoint(nodeService);
        historyHandler = new HistoryHandlerImpl(nodeService);
    }

    public GetHistoryTask(GetHistoryTask other) {
        super(other.getNodeService());
        caughtUp = other.caughtUp;
        historyHandler = other.historyHandler;
    }

    @Override
    protected void ftpTask(FtpNodeService nodeService) throws NodeServiceException {

        // Gather history, generate notifications broadcast them to listeners
        if (logger.isDebug()) {
            logger.debug("Initiating historyHandler.getAndProcessHistory() "
                    + " checkPoint=" + nodeService.checkPoint + "  recordLimit="
                    + nodeService.getRecordLimit());
        }
        CheckPoint newCheckPoint = historyHandler.getAndProcessHistory(nodeService.checkPoint, nodeService.getRecordLimit());
        if (logger.isDebug()) {
            logger.debug("Returned from historyHandler.getAndProcessHistory() "
                    + " historyHandler.getRecordCount()="
                    + historyHandler.getRecordCount() + "  newCheckPoint="
                    + newCheckPoint);
        }

        // A null result leaves the previous checkpoint in place for the next run.
        if (newCheckPoint != null) {
            nodeService.checkPoint = newCheckPoint;
        }

        // Process the transition criteria for catching up
        if (caughtUp) {
            // Example: with a limit of 500, a run returning 500 records triggers catch-up mode,
            // while 499 does not.
            if (historyHandler.getRecordCount() == nodeService.getRecordLimit()) {
                if (logger.isDebug()) {
                    logger.debug("Invoking transitionToCatchUpMode()");
                }
                this.transitionToCatchUpMode(nodeService);
            }
        } else {
            if (historyHandler.getRecordCount() < nodeService.getRecordLimit()) {
                if (logger.isDebug()) {
                    logger.debug("Invoking transitionToNonCatchUpMode()");
                }
                this.transitionToNonCatchUpMode(nodeService);
            }
        }
    }

    private void transitionToNonCatchUpMode(FtpNodeService nodeService) {
        logger.info(nodeService.getNodeId() + ": transitioning to non catchup mode.");
        // Note: getRecordCount() may be less than the record limit here since we could have
        // trimmed the history record set to avoid reporting duplicates in records
        caughtUp = true;
        // The flag is set before copying so that the new task inherits it.
        FtpTask task = new GetHistoryTask(this);
        nodeService.scheduleTask(task, 0L, nodeService.getPollRateInMillis());
        this.cancel();
    }

    private void transitionToCatchUpMode(FtpNodeService nodeService) {
        logger.info(nodeService.getNodeId() + ": transitioning to catchup mode.");
        caughtUp = false;
        FtpTask task = new GetHistoryTask(this);
        // implement some throttling when we transition to catch up mode...
        nodeService.scheduleTask(task, 0L, 1000L);
        // This task is cancelled only after its copy is scheduled, so polling continues in the
        // copy.
        this.cancel();
    }

}
