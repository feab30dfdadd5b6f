package com.ibm.cc.embedded;

import com.ibm.cc.model.ClusterEvent;

/**
 * Interface to be implemented by listeners of configuration changed events.
 */
public interface ConfigurationChangedListener
{
	/**
	 * Called when the engine's configuration is changed.
	 * 
	 * @param e the cluster event.
	 */
	void onConfigurationChanged(ClusterEvent e);
}
