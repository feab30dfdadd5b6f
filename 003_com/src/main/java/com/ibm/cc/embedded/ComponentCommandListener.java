package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of component command events.
 */
public interface ComponentCommandListener
{
	/**
	 * Called when a component start is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onStartRequested(ClusterEvent e);

	/**
	 * Called when a component stop is requested.
	 * 
	 * @param e the cluster event.
	 */
	void onStopRequested(ClusterEvent e);
}
