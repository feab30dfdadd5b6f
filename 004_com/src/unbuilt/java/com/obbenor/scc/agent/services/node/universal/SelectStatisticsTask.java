package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Task which collects statistics from the node, publishing a notification for
 * each record. This task runs in 2 modes: catchup mode and non-catchup mode. In
 * catchup mode, the task runs every second until we have caught up with the
 * stats file (we know we have caught up when the number of stats that we
 * retrieved is less than the max record limit.
 * 
 * In non-catchup mode, we run in accordance with the poll rate on the node
 * service.
 * 
 * @see UniversalNodeService#getRecordLimit()
 * 
 */
public class SelectStatisticsTask extends UniversalTask {

    private static final Logger logger = Logger.Factory.getLogger(SelectStatisticsTask.class);

    private StatisticsHandler statsHandler;
    private CheckPoint checkPoint;
    /**
     * Starts false, so the first run that returns fewer records than the limit switches to
     * poll-rate scheduling.
     */
    private boolean caughtUp = false;

    /**
     * Construct statistics task
     * 
     * @param nodeService
     *            owning node service
     */
    public SelectStatisticsTask(UniversalNodeService nodeService) {
        super(nodeService);
        checkPoint = new CheckPoint(nodeService);
        statsHandler = new StatisticsHandler(nodeService);
    }

    /**
     * Clone constructor (for rescheduling). {@link #checkPoint},
     * {@link #caughtUp} and {@link #statsHandler} are
     * copied from the original task.
     * 
     * @param other
     *            orignal task instance
     */
    public SelectStatisticsTask(SelectStatisticsTask other) {
        super(other.getNodeService());
        // Checkpoint and handler are shared, not copied, so the new task resumes exactly where
        // this one stopped.
        checkPoint = other.checkPoint;
        caughtUp = other.caughtUp;
        statsHandler = other.statsHandler;
    }

    /**
     * Executed on timer tick, collects statistics if time and stores off
     * history and current activity
     * 
     * @param ns
     *            the UNS
     * @throws NodeServiceException
     *             if an error occurs
     */
    void universalTask(UniversalNodeService ns) throws NodeServiceException {

        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.universalTask() entered.");

        doSelectStatistics();

        if (caughtUp) {

            // A full batch means more records may be waiting. The test uses ==, so a count above
            // the limit does not switch modes.
            if (statsHandler.getRecordCount() == ns.getRecordLimit()) {
                transitionToCatchUpMode(ns);
            }

        } else {

            // Example with a limit of 500: a run returning 120 records switches to the poll rate,
            // while a run returning 500 keeps the 1-second catch-up rate.
            if (statsHandler.getRecordCount() < ns.getRecordLimit()) {
                transitionToNonCatchUpMode(ns);
            }

        }

    }

    /**
     * Transition back to non catchup mode ({@link #caughtUp} = true) since we
     * are now caught up with stats file
     * 
     * @param ns
     *            the node service
     */
    private void transitionToNonCatchUpMode(UniversalNodeService ns) {

        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to non catchup mode.");

        // This must be set before the copy below, because the copy constructor reads caughtUp.
        caughtUp = true;

        // A fresh copy is scheduled at the new rate with no initial delay, and this instance is
        // cancelled.
        UniversalTask oldTask = new SelectStatisticsTask(this);

        // schedule a new task with the new rate of time, cancel this task
        ns.scheduleTask(oldTask, 0, ns.getPollRateInMillis());
        this.cancel();

    }

    /**
     * Transition from non catch up mode to catch up mode
     * ({@link #caughtUp} = false) which is used to ensure that we retrieve
     * all stats from the system in a short time period.
     * 
     * @param ns
     *            the node service
     */
    private void transitionToCatchUpMode(UniversalNodeService ns) {

        logger.debug(ns.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to catchup mode.");

        // Set before copying so the rescheduled task starts in catch-up mode.
        caughtUp = false;

        // The copy runs every 1000 ms until a batch comes back smaller than the record limit.
        UniversalTask oldTask = new SelectStatisticsTask(this);

        // schedule a new task with the new rate of time, cancel this task
        ns.scheduleTask(oldTask, 0, 1000);
        this.cancel();

    }

    /**
     * Get statistics from the node and store history and current activity
     * locally
     * 
     * @throws NodeServiceException
     *             if an error occurs
     */
    private void doSelectStatistics() throws NodeServiceException {

        CheckPoint newCheckPoint = statsHandler.getAndProcessStats(checkPoint);

        // A null result keeps the old checkpoint, so the next run retries from the same point.
        if (newCheckPoint != null) {
            checkPoint = newCheckPoint;
        }

    }

}
