/*
 * Keeps a stop flag: startJob clears it, stopJob sets it, and getStopJob reports it to polling
 * loops.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

public class CCJob {
	protected boolean stopJob = false;

	public void startJob() {
		stopJob = false;
	}
	
	public void stopJob() {
		stopJob = true;
	}
	
    public boolean getStopJob() {
        return stopJob;
    }
    
    
}
