/*
 * Singleton Runnable that calls EventHandlerPerformance.printStatistics(false), sleeps one hour,
 * and repeats until setStopped(true); isStarted becomes true on the first pass.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;

/**
 * This class generates node database statistics
 *
 */

public class GenerateDatabaseStats implements Runnable {
    private volatile boolean isStopped;
    private boolean isStarted;
    private static final int timeperiod = 60 * 60 * 1000; // 1 Hour in milliseconds
    private static GenerateDatabaseStats instance = new GenerateDatabaseStats();

    private GenerateDatabaseStats() { }

    public static GenerateDatabaseStats getInstance() {
        return instance;
    }

    public void run() {
        // isStopped is volatile, so a stop from another thread is seen, but only after the current
        // sleep ends; an interrupt just ends the sleep early and, if not stopped, prints again at
        // once.
        while (!isStopped) {
            isStarted = true;

            com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance.printStatistics(false);

            try {
                Thread.sleep(timeperiod); //sleep for specified time period
            } catch (InterruptedException e) { //ignore
            }
        }
    }

    public boolean isStopped() {
        return isStopped;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStopped(boolean isStopped) {
        this.isStopped = isStopped;
    }

}
