package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of server reassigned events.
 */
public interface ServerReassignedListener
{
	/**
	 * Called when a server is reassigned.
	 * 
	 * @param e the cluster event.
	 */
	void onServerReassigned(ClusterEvent e);
}
