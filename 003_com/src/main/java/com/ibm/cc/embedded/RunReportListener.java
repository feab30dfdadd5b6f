package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of run report events.
 */
public interface RunReportListener
{
	/**
	 * Called when a report run is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onRunReport(ClusterEvent e);
}
