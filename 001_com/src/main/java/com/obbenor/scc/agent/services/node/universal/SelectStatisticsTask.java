package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Logic to handle updating the CD database with the necessary information related to
 * processes that have run.
 */
public class SelectStatisticsTask extends UniversalTask {
    /**
     * Standard static logger for this class.
     */
    private static final Logger logger = Logger.Factory
                    .getLogger(SelectStatisticsTask.class);
    
    private StatisticsHandler statsHandler;

    /**
     * Holds the persistent state needed so that each
     * successive call of the SelectStatistics API returns the "next" set of stats
     * following the ones we got on the previous invocation.
     */
    private CheckPoint  checkPoint;
    
    /**
     * false is catch-up mode, where the task reruns every 20 ms. true means it polls at the node's
     * poll rate. A mode change replaces this task with a copy scheduled at the new rate.
     */
    private boolean caughtUp = false;

    /**
     * Constructs an instance for the given node service.
     * @param nodeService the non-null node service to which this task belongs.
     */
    public SelectStatisticsTask(UniversalNodeService nodeService) {
        super(nodeService);
        checkPoint = new CheckPoint(  nodeService );
        statsHandler = new StatisticsHandler(nodeService);
    }
    
    /**
     * Shares checkPoint and statsHandler with the replaced task, so the copy resumes from the same
     * position. caughtUp must already hold the new mode when this runs.
     */
    public SelectStatisticsTask(SelectStatisticsTask other) {
        super(other.getNodeService());
        checkPoint = other.checkPoint;
        caughtUp = other.caughtUp;
        statsHandler = other.statsHandler;
    }

    /**
     * Called to handle getting stats.
     * @param ns the non-null node service associated with this call.
     * @throws NodeServiceException if there is a problem involving contacting the node or
     * CD.
     */
    void universalTask(UniversalNodeService ns) throws NodeServiceException {
        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.universalTask() entered.");
        doSelectStatistics();
        if (caughtUp) {
            // A full batch (count equal to the record limit) means more records may be waiting, so
            // fast polling resumes. A short batch means the backlog has been drained.
            if (statsHandler.getRecordCount() == ns.getRecordLimit()) {
                transitionToCatchUpMode(ns);
            }
        } else if (statsHandler.getRecordCount() < ns.getRecordLimit()) {
            transitionToNonCatchUpMode(ns);
        }
    }
    
    private void transitionToNonCatchUpMode(UniversalNodeService ns) {
        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to non catchup mode.");
        caughtUp = true; 
        UniversalTask task = new SelectStatisticsTask(this);
        // The replacement is scheduled before this task cancels itself, so stats polling never
        // stops between modes.
        ns.scheduleTask(task, 0, ns.getPollRateInMillis());
        cancel();
    }

    private void transitionToCatchUpMode(UniversalNodeService ns) {
        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to catchup mode.");
        caughtUp = false;
        UniversalTask task = new SelectStatisticsTask(this);
        ns.scheduleTask(task , 0, 20);
        cancel();
    }

    private void doSelectStatistics() throws NodeServiceException {
        CheckPoint newCheckPoint = statsHandler.getAndProcessStats( checkPoint );
        // On null the old checkpoint is kept, and the next run asks from the same position again.
        if (newCheckPoint != null)
            checkPoint = newCheckPoint;
    }
}
