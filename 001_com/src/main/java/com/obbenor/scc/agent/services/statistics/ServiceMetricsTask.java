/*
 * Timer task that logs the current service metrics report and then clears the metrics, so each
 * logged report covers the time since the previous run.
 */
package com.obbenor.scc.agent.services.statistics;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;

public class ServiceMetricsTask extends MeasuredTimerTask {
    private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
    private StatisticsService statsService;
    
    public ServiceMetricsTask(StatisticsService statsService) {
        this.statsService = statsService;
    }

    public void runMeasured() {
        String metrics = statsService.getMetrics();
        statsService.clearMetrics();
        logger.info(metrics);
    }

}
