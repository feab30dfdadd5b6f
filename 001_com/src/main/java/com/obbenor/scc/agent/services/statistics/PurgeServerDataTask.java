/*
 * Timer task that deletes stored statistics for servers the agent no longer monitors, then deletes
 * statistics older than the service's maximum age. Any exception is logged, not rethrown, and the
 * completion message is logged either way.
 */
package com.obbenor.scc.agent.services.statistics;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;

import java.util.List;

public class PurgeServerDataTask extends MeasuredTimerTask {
	private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
	private StatisticsService statsService;

	public PurgeServerDataTask(StatisticsService statsService) {
		this.statsService = statsService;
	}

	public void runMeasured() {
		logger.info("PurgeServerDataTask Running...");

		try {
			SCCAgent sccAgent = SCCAgent.getInstance();
			// With no agent instance the per-server purge is skipped, but the age-based purge
			// below still runs.
			if (sccAgent != null) {
				List<String> monitoredServers = sccAgent.getAllNodeServiceNames();
				List<String> foundServers = statsService.getServersWithStats();
				// Leaves only servers that have stats but are not monitored; this changes the list
				// the service returned, in place.
				foundServers.removeAll(monitoredServers);
				statsService.clearServerStats(foundServers);
			}
			statsService.clearOldStats(statsService.getStatsMaxAge());
		} catch (Exception e) {
			logger.error("PurgeServerDataTask Failed.", e);
		}

		logger.info("PurgeServerDataTask Complete.");
	}
}
