package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Calendar;
import java.util.Date;

/**
 * Polls statistics for one node in one of two modes. In catch-up mode it reruns every 20 ms; in
 * caught-up mode it runs at the node's poll rate with no stop time. Each mode switch schedules a
 * copy of this task and cancels this one.
 */
public class SelectStatisticsTask extends CDTask {

    private Logger logger = Logger.Factory.getLogger(SelectStatisticsTask.class);

    private StatisticsHandler statsHandler = null;
    private CheckPoint checkPoint;
    private Date stopTime = null;
    private Date startTime = null;
    private boolean caughtUp = false;
    private int utcDelta;

    public SelectStatisticsTask(CDNodeService nodeService) {
        super(nodeService);
        this.checkPoint = new CheckPoint(nodeService);
        this.stopTime = checkPoint.getSavedDateTime();
        this.utcDelta = checkPoint.getUtcDeltaSeconds();

        logger = nodeService.getLogger();
    }

    /**
     * Builds the replacement task used on a mode switch, carrying over the handler, checkpoint,
     * stop time, mode and UTC delta. startTime is not copied because cdTask sets it again on every
     * run.
     */
    public SelectStatisticsTask(SelectStatisticsTask other) {
        super(other.getNodeService());
        this.statsHandler = other.statsHandler;
        this.checkPoint = other.checkPoint;
        this.stopTime = other.stopTime;
        this.caughtUp = other.caughtUp;
        this.utcDelta = other.utcDelta;

        this.logger = other.logger;
    }

    @Override
    protected void cdTask(CDNodeService cd) throws NodeServiceException {

        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.cdTask() entered.  Getting a "
                + cd.getNodeOSType() + " StatsHander.");
        }

        // Cloned so the snapshot is a separate Date from the one the checkpoint holds. It is
        // compared after the pull to tell whether the checkpoint moved.
        this.startTime = (Date) checkPoint.getSavedDateTime().clone();
        this.statsHandler = StatsHandlerFactory.createStatsHandler(cd, statsHandler);

        doSelectStatistics(cd);

        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + " Back from doSelectStatistics with record count = "
                + statsHandler.getRecordCount() + ", currently caughtUp=" + caughtUp
                + " and stopTime is " + stopTime);
        }

        if (statsHandler.limitSupported) {
            // Integer math, multiplied before dividing. A limit of 1000 gives 900 and a limit of
            // 999 gives 899.
            int catchUpLimit = cd.getRecordLimit() * 90 / 100;
            if (caughtUp) {
                // caught up mode
                if (statsHandler.getRecordCount() >= catchUpLimit) {
                    // It's time to spin up a non-caught-up mode task
                    transitionToCatchUpMode(cd);
                }
            } else {
                // not caught up mode
                if (statsHandler.getRecordCount() < catchUpLimit) {
                    // It's time to spin up a caught up task
                    transitionToNonCatchUpMode(cd);
                } else {
                    // See if we're stuck and should bump the start time
                    boolean stuck = startTime.getTime() == checkPoint.getSavedDateTime().getTime();
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId()
                            + " We're in catchup mode and startTime=" + startTime
                            + "  and checkPoint.getSavedDateTime()="
                            + checkPoint.getSavedDateTime());
                        logger.debug(cd.getNodeId()
                            + " startTime.getTime()=" + startTime.getTime()
                            + "  and checkPoint.getSavedDateTime().getTime()="
                            + checkPoint.getSavedDateTime().getTime());
                    }

                    if (stuck) {
                        // The checkpoint did not move during this poll, so
                        // bump its saved start time a bit to get past the
                        // statistics that keep us in place.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startTime);
                        // Moves the checkpoint exactly one second past the snapshot taken before
                        // this pull.
                        cal.add(Calendar.MILLISECOND, 1000);
                        checkPoint.setSavedDateTime(cal.getTime());
                        if (logger.isDebug()) {
                            logger.debug(cd.getNodeId()
                                + " We think we're stuck so we bumped up the checkPoint.getSavedDate() to "
                                + checkPoint.getSavedDateTime());
                            logger.debug(cd.getNodeId()
                                + " checkPoint.getSavedDateTime().getTime()="
                                + checkPoint.getSavedDateTime().getTime());
                        }
                    }
                }

            }
        } else {
            // Without limit support, the task goes caught-up once no stop time is in use. This
            // happens when computeStopTime gave null and no earlier stop time was restored after a
            // failed pull.
            if (!caughtUp && stopTime == null) {
                transitionToNonCatchUpMode(cd);
            }
        }
    }

    private void transitionToNonCatchUpMode(CDNodeService cd) {
        if (logger.isDebug()) {
            logger.debug(cd.getNodeId()
                + ": SelectStatisticsTask.doSelectStatistics() transitioning to non catchup mode.");
        }
        cd.inCatchup = false;
        // Must be set before the copy is made, because the copy constructor reads caughtUp.
        caughtUp = true;
        CDTask task = new SelectStatisticsTask(this);
        cd.scheduleTask(task, cd.getPollRateInMillis(), cd.getPollRateInMillis());
        cancel();
    }

    private void transitionToCatchUpMode(CDNodeService cd) {
        if (logger.isDebug()) {
            logger.debug(cd.getNodeId()
                + ": SelectStatisticsTask.doSelectStatistics() transitioning to catchup mode.");
        }
        cd.inCatchup = true;
        caughtUp = false;
        CDTask task = new SelectStatisticsTask(this);
        // 20 ms delay and period, so catch-up polls run back to back.
        cd.scheduleTask(task, 20, 20);
        cancel();
    }

    private void doSelectStatistics(CDNodeService cd) throws NodeServiceException {

        Date oldStopTime = stopTime;
        // Caught up means no upper bound. Otherwise the stop time is pushed forward by one
        // statistics chunk.
        stopTime = caughtUp ? null : computeStopTime(stopTime, cd.getStatsChunkInSeconds());

        int currentUtcDelta = cd.getUtcDeltaSeconds();
        debug("currentUtcDelta = " + currentUtcDelta + "  utcDelta = " + utcDelta
            + "  caughtUp = " + caughtUp, cd, checkPoint, stopTime);

        if (caughtUp && currentUtcDelta != utcDelta) {
            // The UTC delta changed while caught up. Do one complete
            // statistics pull (no stopTime) with the previous utcDelta
            // to get the stats generated before the change.
            debug("Since currentUtcDelta <> utcDelta and we're not in catchup, we'll do one sel stat to get stats generated since the last ones gotten and the time change.",
                cd, checkPoint, stopTime);
            // notice the null stopTime when calling getAndProcessStats
            CheckPoint deltaCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, utcDelta);
            if (deltaCheckPoint == null) {
                // No check point was returned, so keep the previous one and the
                // previous utcDelta so this pull is attempted again at the next interval.
                return;
            }
            checkPoint = deltaCheckPoint;
        }

        // Recorded only after the one-off pull above, which had to use the old delta.
        utcDelta = currentUtcDelta;

        // This step only lowers the checkpoint's delta, never raises it.
        if (caughtUp && currentUtcDelta < checkPoint.getUtcDeltaSeconds()) {
            // Lower the checkpoint's utcDelta to match the current one.
            debug("About to make the checkpoint's utcDelta match the currentUtcDelta", cd, checkPoint, stopTime);
            checkPoint.setUtcDeltaSeconds(currentUtcDelta);
        }

        debug("before getAndProcessStats", cd, checkPoint, stopTime);
        // When caught up, only stats whose utcDelta matches the current
        // utcDelta are brought back, so duplicates are filtered out.
        Integer restrictTzdiValue = caughtUp ? Integer.valueOf(utcDelta) : null;
        CheckPoint newCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, restrictTzdiValue);
        // A null result restores the previous stop time, so the same window is retried at the next
        // run.
        if (newCheckPoint != null) {
            checkPoint = newCheckPoint;
        } else {
            // No check point was returned, so the stopTime is put back
            // so it can be attempted again at the next interval.
            stopTime = oldStopTime;
        }

        debug("after getAndProcessStats", cd, checkPoint, stopTime);
    }

    private void debug(String message, CDNodeService cd, CheckPoint ckpt, Date stopDateTime) {
        if (logger.isDebug()) {
            String checkPointString = (ckpt == null) ? "unavailable" : ckpt.getSavedDateTime().toString();
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() "
                + message + "   stopTime=" + stopDateTime + "  checkPoint.getSavedDateTime()=" + checkPointString);
        }
    }

    /**
     * Computes, based on globals and a delta parameter, the time which
     * this task should get statistics up to for the current poll.
     * 
     * @param currentStopTime The class variable stopTime.
     * @param delta A delta to be added to the currentStopTime -- typically a
     * polling rate (in seconds) or a statistics chunk.
     * @return The computed stop time Date value or <code>null</code> if the
     * time computed ended up in the future or if one was not needed.
     */
    private Date computeStopTime(Date currentStopTime, long delta) {
        Date newStopTime = null;

        // Returns null when there is no previous stop time or the handler supports a record limit.
        // Example: stop time 1,000,000 ms with delta 60 gives 1,060,000 ms, used only once the
        // clock is past it.
        if (currentStopTime != null && !statsHandler.limitSupported) {
            // Only use the bumped stop time if it is already in the past
            long potentialStopTime = currentStopTime.getTime() + (delta * 1000);
            if (System.currentTimeMillis() > potentialStopTime) {
                newStopTime = new Date(potentialStopTime);
            }
        }

        return newStopTime;
    }
}
