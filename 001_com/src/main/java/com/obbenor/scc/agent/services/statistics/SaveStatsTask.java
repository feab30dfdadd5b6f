/*
 * Timer task that asks the statistics service to persist its buffered statistics, logging any
 * exception instead of letting it escape runMeasured.
 */
package com.obbenor.scc.agent.services.statistics;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;

public class SaveStatsTask extends MeasuredTimerTask {
	private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
	private StatisticsService statsService;

	public SaveStatsTask(StatisticsService statsService) {
		this.statsService = statsService;
	}

	public void runMeasured() {
		try {
			logger.info("SaveTask initiating a save");
			statsService.saveStats();
		} catch (Exception e) {
			logger.error("Exception occurred when SaveTask initiated a save", e);
		}
	}
}
