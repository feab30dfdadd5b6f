package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of monitoring paused events.
 */
public interface MonitoringPausedListener
{
	/**
	 * Called when monitoring is paused.
	 * 
	 * @param e the cluster event.
	 */
	void onMonitoringPaused(ClusterEvent e);
}
