/*
 * getMonitors returns a collection per key, while putMonitor adds one monitor under a key.
 */
package com.obbenor.component.slc.monitor;

import java.util.Collection;

public interface MonitorMap {

	public Collection getMonitors(String key);
	
	public void putMonitor(String key, SlcMonitor monitor);
	
	public int size();
}
