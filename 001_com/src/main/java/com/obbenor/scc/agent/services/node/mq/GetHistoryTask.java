/*
 * Fetches history in repeated polls through a HistoryHandler and moves the node service's
 * checkpoint forward. It also switches between fast catch-up polling and normal polling depending
 * on how full each poll came back. Each run passes the service's checkpoint and record limit to
 * getAndProcessHistory and stores any non-null result back on the service. It then compares the
 * handler's record count with 90% of the limit. On a mode change, the task builds a copy of itself
 * through createGetHistoryTask, schedules the copy at the new period and cancels itself. The first
 * constructor replaces the service's checkpoint with a new CheckPoint.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

public abstract class GetHistoryTask extends MQTask {
    /**
     * Shared with every copy made through the copy constructor, so the handler's record count
     * carries over from one mode to the next.
     */
    private HistoryHandler historyHandler = null;
    
    /**
     * False means catch-up mode with a 20 ms period; true means the service's normal poll rate.
     */
    private boolean caughtUp = false;

    public GetHistoryTask(MQNodeService nodeService) {
        super(nodeService);
        nodeService.checkPoint = new CheckPoint(nodeService);
        historyHandler = createHistoryHandler(nodeService);
    }

    /**
     * Reuses the handler and keeps the service's checkpoint as it is, unlike the other
     * constructor.
     */
    public GetHistoryTask(GetHistoryTask other) {
        super(other.getNodeService());
        this.caughtUp = other.caughtUp;
        historyHandler = other.historyHandler;
    }

    protected abstract HistoryHandler createHistoryHandler(MQNodeService nodeService);

    protected abstract GetHistoryTask createGetHistoryTask(GetHistoryTask other);

    @Override
    protected void mqTask(MQNodeService ns) throws NodeServiceException {
        if (logger.isDebug()) {
            logger.debug("Initiating historyHandler.getAndProcessHistory()  checkPoint=" + ns.checkPoint
                          + "  recordLimit=" + ns.getRecordLimit());
        }

        CheckPoint newCheckPoint = historyHandler.getAndProcessHistory(ns.checkPoint, ns.getRecordLimit());

        if (logger.isDebug()) {
            logger.debug("Returned from historyHandler.getAndProcessHistory()  historyHandler.getRecordCount()="
                          + historyHandler.getRecordCount() + "  newCheckPoint=" + newCheckPoint);
        }

        // A null result leaves the service's checkpoint unchanged.
        if (newCheckPoint != null) {
            ns.checkPoint = newCheckPoint;
        }
        
	    // Switch modes when a poll returns at least 90% of the record limit
	    int catchUpLimit = (ns.getRecordLimit() * 90) / 100;

	    if (caughtUp) {
	    	if (historyHandler.getRecordCount() >= catchUpLimit) {
    		if (logger.isDebug()) {
    			logger.debug("Invoking transitionToCatchUpMode()");
    		}
    			transitionToCatchUpMode(ns);
	    	}
        } else {
        	if (historyHandler.getRecordCount() < catchUpLimit) {
	    		if (logger.isDebug()) {
	    			logger.debug("Invoking transitionToNonCatchUpMode()");
	    		}
	
	            transitionToNonCatchUpMode(ns);
        	}
        }
    }

    private void transitionToNonCatchUpMode(MQNodeService ns) {
        logger.info(ns.getNodeId() + ": transitioning to non catchup mode.");
        // Set before copying, so the copy made from this task starts in the new mode.
        caughtUp = true;
        MQTask task = createGetHistoryTask(this);
        ns.scheduleTask(task, 0, ns.getPollRateInMillis());
        // The replacement is scheduled before this task cancels itself, so polling never pauses
        // between the two.
        this.cancel();
    }

    private void transitionToCatchUpMode(MQNodeService ns) {
        logger.info(ns.getNodeId() + ": transitioning to catchup mode.");
        caughtUp = false;
        MQTask task = createGetHistoryTask(this);
        ns.scheduleTask(task, 0, 20);
        this.cancel();
    }

}
