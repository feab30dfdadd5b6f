/*
 * Pulls statistics from a node on a schedule, advancing a saved checkpoint and switching between
 * two polling modes. Each run gets an OS-specific handler from the factory and calls
 * doSelectStatistics. It then compares the record count with the node's record limit. A full batch
 * schedules a catch-up copy every second; a short batch schedules a copy at the poll rate. Each
 * switch copies the checkpoint, stop time, mode flag and UTC offset into a new task and cancels
 * this one.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Calendar;
import java.util.Date;

public class SelectStatisticsTask extends CDTask {
	private Logger logger = Logger.Factory.getLogger(SelectStatisticsTask.class);

	private StatisticsHandler statsHandler = null;
	private CheckPoint checkPoint;
	/**
	 * Starts as the checkpoint's saved time; doSelectStatistics sets it to null while caught up or
	 * when the handler supports a record limit.
	 */
	private Date stopTime = null;
	private Date startTime = null;
	/**
	 * True in normal polling mode and false in catch-up mode; it starts false, so a new task
	 * begins by catching up.
	 */
	private boolean caughtUp = false;
	/**
	 * UTC offset in seconds from the previous run; a change while caught up triggers one extra
	 * selection under the old offset.
	 */
	private int utcDelta;
	
	public SelectStatisticsTask(CDNodeService nodeService) {
		super(nodeService);
		checkPoint = new CheckPoint(nodeService);
		stopTime = checkPoint.getSavedDateTime();
		utcDelta = checkPoint.getUtcDeltaSeconds();
		logger = nodeService.getLogger();
	}
	
	/**
	 * Used on a mode switch; startTime is not copied because cdTask resets it from the checkpoint
	 * at the start of every run.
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
		if (logger.isDebug()) logger.debug(cd.getNodeId() + ": SelectStatisticsTask.cdTask() entered." + 
				"  Getting a " + cd.getNodeOSType() + " StatsHander.");

		// Cloned so startTime keeps this run's starting value even if the checkpoint's Date is
		// changed in place; the stuck test below depends on it.
		startTime = (Date)checkPoint.getSavedDateTime().clone();
		
		// Keeps the current handler when it already matches the node's OS type; otherwise a new
		// one is built.
		statsHandler = StatsHandlerFactory.createStatsHandler(cd, statsHandler);
		
		doSelectStatistics(cd);

		if (logger.isDebug()) logger.debug(cd.getNodeId() + " Back from doSelectStatistics with record count = " + statsHandler.getRecordCount() + ", currently caughtUp="
			+ caughtUp + " and stopTime is " + stopTime);

		// Without limit support the mode depends on stopTime: computeStopTime returns null once
		// the next chunk would end after the current time.
		if (statsHandler.limitSupported) {
			if (caughtUp) {
				// Only an exact match counts as full, e.g. 500 records returned with a limit of
				// 500.
				if (statsHandler.getRecordCount() == cd.getRecordLimit())
					// Last selstat hit the record limit, so more records may be waiting: switch to catchup mode
					transitionToCatchUpMode(cd);
			} else if (statsHandler.getRecordCount() < cd.getRecordLimit()) {
				// Last selstat returned fewer records than the limit, so back off
				transitionToNonCatchUpMode(cd);
			} else {
				// In catchup mode the checkpoint may not have advanced since the last run
				boolean stuck = startTime.getTime() == checkPoint.getSavedDateTime().getTime();
				if (logger.isDebug()) {
					logger.debug(cd.getNodeId() + " We're in catchup mode and startTime=" + startTime + "  and checkPoint.getSavedDateTime()=" + checkPoint.getSavedDateTime());
					logger.debug(cd.getNodeId() + " startTime.getTime()=" + startTime.getTime() + "  and checkPoint.getSavedDateTime().getTime()=" + checkPoint.getSavedDateTime().getTime());
				}
				if (stuck) {
					// bump savedtime up 1 second and continue with catchup mode
					Calendar cal = Calendar.getInstance();
					cal.setTime(startTime);
					// The saved time equals startTime here, so 10:00:00.000 becomes 10:00:01.000
					// and the next catch-up run starts past it.
					cal.add(Calendar.MILLISECOND, 1000);
					
					checkPoint.setSavedDateTime(cal.getTime());
					if (logger.isDebug()) {
						logger.debug(cd.getNodeId() + " We think we're stuck so we bumped up the checkPoint.getSavedDate() to " + checkPoint.getSavedDateTime());
						logger.debug(cd.getNodeId() + " checkPoint.getSavedDateTime().getTime()=" + checkPoint.getSavedDateTime().getTime());
					}
				}
			}
		} else {
			// Not caught up and no stop time was computed, so switch to non-catchup polling
			if (!caughtUp && stopTime == null)
				transitionToNonCatchUpMode(cd);
		}
	}

	/**
	 * The copy first runs after one poll interval and then repeats at that rate; caughtUp is set
	 * before copying so the copy starts in normal mode.
	 */
	private void transitionToNonCatchUpMode(CDNodeService cd) {
		if (logger.isDebug()) logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to non catchup mode.");
		caughtUp = true;
		CDTask task = new SelectStatisticsTask(this);
		cd.scheduleTask(task, cd.getPollRateInMillis(), cd.getPollRateInMillis());
		cancel();
	}

	/**
	 * caughtUp is cleared before copying so the copy runs in catch-up mode, first after one second
	 * and then every second.
	 */
	private void transitionToCatchUpMode(CDNodeService cd) {
		if (logger.isDebug()) logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() transitioning to catchup mode.");
		caughtUp = false;
		CDTask task = new SelectStatisticsTask(this);
		cd.scheduleTask(task, 1000L, 1000L);
		cancel();
	}
	
	/**
	 * Sets the stop time, handles a change in UTC offset, then has the handler fetch and process
	 * statistics from the checkpoint. A returned checkpoint replaces the current one, and null
	 * restores the previous stop time so the same window is tried again.
	 */
	private void doSelectStatistics(CDNodeService cd) throws NodeServiceException {
		Date oldStopTime = stopTime;
		// Caught up always clears the stop time; in catch-up mode it advances by one chunk through
		// computeStopTime.
		stopTime = (caughtUp) ? null : computeStopTime(stopTime, cd.getStatsChunkInSeconds());
		int currentUtcDelta = cd.getUtcDeltaSeconds();
		
		debug("currentUtcDelta = " + currentUtcDelta + "  utcDelta = " + utcDelta + "  caughtUp = " + caughtUp, cd, checkPoint, stopTime);

		// Uses the old offset for this one selection, so statistics from before the time change
		// are handled with it.
		if (caughtUp && (currentUtcDelta != utcDelta)) {
			debug("Since currentUtcDelta <> utcDelta and we're not in catchup, we'll do one sel stat to get stats generated since the last ones gotten and the time change.", cd, checkPoint, stopTime);
			CheckPoint extraCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, utcDelta);
			if (extraCheckPoint != null) {
				checkPoint = extraCheckPoint;
			}
		}

		utcDelta = currentUtcDelta;

		// Only a decrease is copied into the checkpoint: an offset going from 3600 to 0 sets it to
		// 0, while an increase leaves it unchanged.
		if (caughtUp && (currentUtcDelta < checkPoint.getUtcDeltaSeconds())) {
			debug("About to make the checkpoint's utcDelta match the currentUtcDelta", cd, checkPoint, stopTime);
			checkPoint.setUtcDeltaSeconds(currentUtcDelta);
		}

		debug("before getAndProcessStats", cd, checkPoint, stopTime);
		Integer restrictTzdiValue = (caughtUp) ? utcDelta : null;
		
		CheckPoint newCheckPoint = statsHandler.getAndProcessStats(checkPoint, stopTime, restrictTzdiValue);
		
		if (newCheckPoint != null) {
			checkPoint = newCheckPoint;
		} else {
			// No new checkpoint - reset stopTime to previous stopTime
			stopTime = oldStopTime;
		}

		debug("after getAndProcessStats", cd, checkPoint, stopTime);
	}
	
	private void debug(String message, CDNodeService cd, CheckPoint ckpt, Date stopDateTime) {
		if (this.logger.isDebug()) {
			String checkPointString = (ckpt == null) ? "unavailable" : ckpt.getSavedDateTime().toString();
			logger.debug(cd.getNodeId() + ": SelectStatisticsTask.doSelectStatistics() " + message +
				"   stopTime=" + stopDateTime + "  checkPoint.getSavedDateTime()=" + checkPointString);
		}
	}

	/**
	 * Returns null unless there is a previous stop time, the handler lacks limit support and the
	 * new time is already past. For example, 10:00:00 plus a 600-second chunk gives 10:10:00 if
	 * the current time is later.
	 */
	private Date computeStopTime(Date currentStopTime, long delta) {
		Date newStopTime = null;

		// Only compute a new stop time from an existing one when the limit is not supported natively
		if ((currentStopTime != null) && !statsHandler.limitSupported) {
			long potentialStopTime = currentStopTime.getTime() + (delta * 1000L);
			if (System.currentTimeMillis() > potentialStopTime) {
				newStopTime = new Date(potentialStopTime);
			}
		}

		return newStopTime;
	}
}
