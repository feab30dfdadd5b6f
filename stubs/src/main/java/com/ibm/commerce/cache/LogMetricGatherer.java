// Stand-in for the com.ibm.commerce.cache metrics API's LogMetricGatherer (not served by any registry):
// writes operation metrics to a java.util.logging Logger, the entries at FINER, the timings at FINE.
package com.ibm.commerce.cache;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogMetricGatherer {

    private final Logger logger;

    public LogMetricGatherer(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    /** True when the logger writes metrics, so that callers measure only then. */
    public boolean isLoggable() {
        return logger.isLoggable(Level.FINE);
    }

    public void gatherMetricEntryLog(OperationMetric metric) {
        if (metric != null && logger.isLoggable(Level.FINER)) {
            logger.finer(metric.describeEntry());
        }
    }

    public void gatherMetric(OperationMetric metric) {
        if (metric != null && logger.isLoggable(Level.FINE)) {
            logger.fine(metric.toString());
        }
    }
}
