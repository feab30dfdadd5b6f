package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Timer;

import javax.security.auth.login.FailedLoginException;

/**
 * Reads AFT history from the GIS node and advances the AFT checkpoint.
 */
public class GetAftHistoryTask extends GetHistoryTask {

    /**
     * Constructs a <code>GetAftHistoryTask</code>
     * 
     * @param nodeService
     *            NodeService
     */
    public GetAftHistoryTask(GISNodeService nodeService) {
        super(nodeService);
        logger = Logger.Factory.getLogger(GetAftHistoryTask.class);
    }

    /**
     * Copy constructor used by createGetHistoryTask(); it takes its own class logger.
     */
    public GetAftHistoryTask(GetHistoryTask other) {
        super(other);
        logger = Logger.Factory.getLogger(GetAftHistoryTask.class);
    }

    /**
     * Resets the AFT checkpoint and creates the AFT history handler
     * 
     * @param gis
     *            GISNodeService
     * @return the history handler
     */
    @Override
    protected HistoryHandler createHistoryHandler(GISNodeService gis) {
        // Creating a handler also replaces the AFT checkpoint, so reading restarts from a fresh
        // checkpoint.
        gis.checkPointAft = new CheckPointGISAft(gis);
        return new AftHistoryHandler(gis);
    }

    /**
     * Creates a new AFT task from the given task
     * 
     * @return the new task
     */
    @Override
    protected GetHistoryTask createGetHistoryTask(GetHistoryTask task) {
        return new GetAftHistoryTask(task);
    }

    /**
     * Reads and processes AFT history starting at the AFT checkpoint, then stores the new checkpoint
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
            logger.info("Initiating historyHandler.getAndProcessHistory()  checkPoint=" + gis.checkPointAft + "  recordLimit=" + gis.getRecordLimit());

        // The handler must return a CheckPointGISAft or null; any other type fails the cast with
        // ClassCastException.
        CheckPointGISAft newCheckPoint = (CheckPointGISAft) historyHandler.getAndProcessHistory(gis.checkPointAft, gis.getRecordLimit());

        if (GISNodeService.logMetrics) {
            logger.info("Returned from historyHandler.getAndProcessHistory()  historyHandler.getRecordCount()=" 
                        + historyHandler.getRecordCount() + "  newCheckPoint=" + newCheckPoint);
            gis.perfMetrics.increment();
        }
        // A null result keeps the old checkpoint, so the next run starts from the same place.
        if (newCheckPoint != null)
            gis.checkPointAft = newCheckPoint;
    }

    /**
     * Selects the appropriate timer for scheduling the task
     * 
     * @param gis
     *            the node service
     * @return the timer to be used for scheduling the next time the history handler is to be run
     */
    @Override
    protected Timer getDataScheduler(GISNodeService gis) {
        // AFT history runs on its own timer, separate from the BP one.
        return gis.dataTaskSchedulerAft;
    }
}
