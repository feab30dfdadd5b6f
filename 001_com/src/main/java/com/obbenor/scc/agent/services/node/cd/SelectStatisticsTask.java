package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Calendar;
import java.util.Date;

public class SelectStatisticsTask extends CDTask
{
    private Logger logger = Logger.Factory.getLogger(SelectStatisticsTask.class);

    private StatisticsHandler statsHandler = null;
    private CheckPoint checkPoint;
    private Date stopTime = null;
    private Date startTime = null;
    private boolean caughtUp = false;
    private int utcDelta;

    public SelectStatisticsTask(final CDNodeService nodeService)
    {
        super(nodeService);
        checkPoint = new CheckPoint(nodeService);
        stopTime = checkPoint.getSavedDateTime();
        utcDelta = checkPoint.getUtcDeltaSeconds();
        logger = nodeService.getLogger();
    }

    /**
     * Create a task clone object
     */
    public SelectStatisticsTask(final SelectStatisticsTask task)
    {
        super(task.getNodeService());
        this.statsHandler = task.statsHandler;
        this.checkPoint = task.checkPoint;
        this.stopTime = task.stopTime;
        this.caughtUp = task.caughtUp;
        this.utcDelta = task.utcDelta;
        this.logger = task.logger;
    }

    /**
     * Issue select statistics commands starting from the checkpoint and switch
     * between catchup and normal poll mode depending on the number of records returned.
     */
	@Override
    protected void cdTask(final CDNodeService cd) throws NodeServiceException
    {
        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.cdTask() entered.  Getting a " + cd.getNodeOSType() + " StatsHander.");
        }

        startTime = (Date)(checkPoint.getSavedDateTime().clone());

        statsHandler = StatsHandlerFactory.createStatsHandler(cd, statsHandler);

		doSelectStatistics(cd);
        if (logger.isDebug())
        	logger.debug(cd.getNodeId() + " Back from doSelectStatistics with record count = " + statsHandler.getRecordCount() +
                ", currently caughtUp=" + caughtUp + " and stopTime is " + stopTime);

        if (statsHandler.limitSupported)
        {
            // Some OS platforms have no limit support
            int catchUpLimit = cd.getRecordLimit() * 90 / 100;
            if (caughtUp)
            {
                // When in "normal poll" mode AND the number of records found in the select statistics is
                // greater than or equal to (>=) the catchup limit, we will switch to "catchup" mode.
                if (statsHandler.getRecordCount() >= catchUpLimit)
                {
                    transitionToCatchUpMode(cd);
                }
            }
            else
            {
                // In "catchup" mode, switch to "normal poll" mode once the number of records is less than (<) the catchup limit.
                if (statsHandler.getRecordCount() < catchUpLimit)
                {
                    transitionToNonCatchUpMode(cd);
                }
                else
                {
                	// Staying in "catchup" mode where the catchup (accumulated) number of records is *not* less than (<) the catchup limit.
                    boolean stuck = startTime.getTime() == checkPoint.getSavedDateTime().getTime();
                    if (logger.isDebug())
                    {
                        logger.debug(cd.getNodeId() + " We're in catchup mode and startTime=" + startTime + "  and checkPoint.getSavedDateTime()=" + checkPoint.getSavedDateTime());
                        logger.debug(cd.getNodeId() + " startTime.getTime()=" + startTime.getTime() + "  and checkPoint.getSavedDateTime().getTime()=" + checkPoint.getSavedDateTime().getTime());
                    }

                    if (stuck)
                    {
                        // the checkpoint did not move, so advance it by one second
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(startTime);
                        cal.add(Calendar.MILLISECOND, 1000);
                        checkPoint.setSavedDateTime(cal.getTime());
                        if (logger.isDebug())
                        {
                            logger.debug(cd.getNodeId() + " We think we're stuck so we bumped up the checkPoint.getSavedDate() to " + checkPoint.getSavedDateTime());
                            logger.debug(cd.getNodeId() + " checkPoint.getSavedDateTime().getTime()=" + checkPoint.getSavedDateTime().getTime());
                        }
                    }
                }
            }
        }
        else
        {
            // Without limit support, leave "catchup" mode once no stop time is left
            if ((!caughtUp) && (stopTime == null))
            {
                transitionToNonCatchUpMode(cd);
            }
        }
    }

    private void transitionToNonCatchUpMode(final CDNodeService cd)
    {
        if (logger.isDebug())
        {
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to non catchup mode.");
        }
        caughtUp = true;
        CDTask task = new SelectStatisticsTask(this);
        cd.scheduleTask(task, cd.getPollRateInMillis(), cd.getPollRateInMillis());
        cancel();
    }

    private void transitionToCatchUpMode(final CDNodeService cd)
    {
        if (logger.isDebug())
        {
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to catchup mode.");
        }
        caughtUp = false;
        CDTask task = new SelectStatisticsTask(this);
        cd.scheduleTask(task, 20L, 20L);
        cancel();
    }

    private void doSelectStatistics(final CDNodeService cd) throws NodeServiceException
    {
        Date oldStopTime = stopTime;
        stopTime = caughtUp ? null : computeStopTime(stopTime, cd.getStatsChunkInSeconds());

        int currentUtcDelta = cd.getUtcDeltaSeconds();
        debug("currentUtcDelta = " + currentUtcDelta + "  utcDelta = " + utcDelta + "  caughtUp = " + caughtUp, cd, checkPoint, stopTime);

        if (caughtUp && (currentUtcDelta != utcDelta))
        {
            debug("Since currentUtcDelta <> utcDelta and we're not in catchup, we'll do one sel stat to get stats generated since the last ones gotten and the time change.", cd, checkPoint, stopTime);
            // In normal poll mode the host time changed since the last poll, so get the latest stats
            // once with the previous utc delta so that none are missed.
            CheckPoint utcCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, utcDelta);
            if (utcCheckPoint != null)
            {
                checkPoint = utcCheckPoint;
            }
        }
        utcDelta = currentUtcDelta;
        if (caughtUp && currentUtcDelta < checkPoint.getUtcDeltaSeconds())
        {
            debug("About to make the checkpoint's utcDelta match the currentUtcDelta", cd, checkPoint, stopTime);
            // Drop the checkpoint down to the new lower utc delta
            checkPoint.setUtcDeltaSeconds(currentUtcDelta);
        }

debug("before getAndProcessStats", cd, checkPoint, stopTime);
        Integer restrictTzdiValue = caughtUp ? utcDelta : null;
        CheckPoint newCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, restrictTzdiValue);
        if (newCheckPoint != null)
        {
            checkPoint = newCheckPoint;
        }
        else
        {
            stopTime = oldStopTime;
        }
debug("after getAndProcessStats", cd, checkPoint, stopTime);
    }

    private void debug(String message, final CDNodeService cd, final CheckPoint ckpt, Date stopDateTime)
    {
        if (logger.isDebug())
        {
            String checkPointString = ckpt == null ? "unavailable" : ckpt.getSavedDateTime().toString();
            logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() " + message + "   stopTime=" + stopDateTime + "  checkPoint.getSavedDateTime()=" + checkPointString);
        }
    }

    private Date computeStopTime(Date currentStopTime, long delta)
    {
        Date newStopTime = null;
        if (currentStopTime != null && !statsHandler.limitSupported)
        {
            long potentialStopTime = currentStopTime.getTime() + (delta * 1000L);
            if (System.currentTimeMillis() > potentialStopTime)
            {
                newStopTime = new Date(potentialStopTime);
            }
        }
        return newStopTime;
    }

}
