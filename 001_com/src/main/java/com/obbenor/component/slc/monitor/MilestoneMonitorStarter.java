package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;

/**
 * An object to start monitoring a milestone
 */
public interface MilestoneMonitorStarter {
	/**
	 * Starts monitoring without an explicit start time; the overload takes one.
	 */
	void startMonitoring() throws SlcException;
	void startMonitoring(long monitoringStartTime) throws SlcException;
}
