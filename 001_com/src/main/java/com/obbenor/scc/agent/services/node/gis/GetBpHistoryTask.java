package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Timer;

import javax.security.auth.login.FailedLoginException;

/**
 * Reads BP history from the GIS node and advances the BP checkpoint.
 */
public class GetBpHistoryTask extends GetHistoryTask {

    /**
     * Constructs a <code>GetBpHistoryTask</code>
     * 
     * @param nodeService
     *            NodeService
     */
    public GetBpHistoryTask(GISNodeService nodeService) {

        super(nodeService);
        logger = Logger.Factory.getLogger(GetBpHistoryTask.class);
    }

    /**
     * Copy constructor used by createGetHistoryTask(); it takes its own class logger.
     */
    public GetBpHistoryTask(GetHistoryTask other) {
        super(other);
        logger = Logger.Factory.getLogger(GetBpHistoryTask.class);
    }

    /**
     * Resets the BP checkpoint and creates the BP history handler
     * 
     * @param gis
     *            GISNodeService
     * @return the history handler
     */
    @Override
    protected HistoryHandler createHistoryHandler(GISNodeService gis) {
        // Creating a handler also replaces the BP checkpoint, so reading restarts from a fresh
        // checkpoint.
        gis.checkPointBp = new CheckPointGISBp(gis);
        return new BpHistoryHandler(gis);
    }

    /**
     * Creates a new BP task from the given task
     * 
     * @return the new task
     */
    @Override
    protected GetHistoryTask createGetHistoryTask(GetHistoryTask task) {
        return new GetBpHistoryTask(task);
    }

    /**
     * Reads and processes BP history starting at the BP checkpoint, then stores the new checkpoint
     * 
     * @param gis
     *            this GISNodeService
     * @throws NodeServiceException
     *             for service interface exceptions
     * @throws FailedLoginException
     *             Node sign in exceptions
     */
    @Override
    protected void getAndProcessHistory(GISNodeService gis) throws NodeServiceException, FailedLoginException {
        if (GISNodeService.logMetrics)
            logger.info("Initiating historyHandler.getAndProcessHistory()  checkPoint=" + gis.checkPointBp + "  recordLimit=" + gis.getRecordLimit());

        // The handler must return a CheckPointGISBp or null; any other type fails the cast with
        // ClassCastException.
        CheckPointGISBp newCheckPoint = (CheckPointGISBp) historyHandler.getAndProcessHistory(gis.checkPointBp, gis.getRecordLimit());

        if (GISNodeService.logMetrics) {
            logger.info("Returned from historyHandler.getAndProcessHistory()  historyHandler.getRecordCount()=" 
                        + historyHandler.getRecordCount() + "  newCheckPoint=" + newCheckPoint);
            gis.perfMetrics.increment();
        }
        // A null result leaves the checkpoint unchanged, so the next run reads from the same
        // point.
        if (newCheckPoint != null)
            gis.checkPointBp = newCheckPoint;
    }

    /**
     * Selects the appropriate timer for scheduling the task
     * 
     * @param gis
     *            the node service
     * @return the timer to be used for scheduling the next task
     */
    @Override
    protected Timer getDataScheduler(GISNodeService gis) {
        // BP history runs on its own timer, separate from the AFT one.
        return gis.dataTaskSchedulerBp;
    }
}
