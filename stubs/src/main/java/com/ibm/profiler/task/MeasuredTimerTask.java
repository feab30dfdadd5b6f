// Stand-in for the com.ibm.profiler timing API's MeasuredTimerTask (not served by any registry): a
// java.util.TimerTask whose run() times runMeasured() and logs the time through java.util.logging.
package com.ibm.profiler.task;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class MeasuredTimerTask extends TimerTask {

    private static final Logger LOGGER = Logger.getLogger(MeasuredTimerTask.class.getName());

    /** How the task names itself in the timing log. */
    public String toDescriptiveString() {
        return getClass().getName();
    }

    /** The task's work. */
    public abstract void runMeasured();

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        try {
            runMeasured();
        } finally {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(toDescriptiveString() + " took " + (System.currentTimeMillis() - start) + " ms");
            }
        }
    }
}
