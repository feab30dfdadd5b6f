package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of monitoring resumed events.
 */
public interface MonitoringResumedListener
{
	/**
	 * Called when monitoring is resumed.
	 * 
	 * @param e the cluster event.
	 * @param fromPausePoint true if monitoring is being resumed from a pause
	 *            point, false otherwise.
	 */
	void onMonitoringResumed(ClusterEvent e, boolean fromPausePoint);
}
