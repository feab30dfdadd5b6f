/*
 * Package-private lookup of single monitors by string key.
 */
package com.obbenor.component.slc.monitor;

interface MonitorSet {

	public SlcMonitor getMonitor(String key);
	
	public void addMonitor(SlcMonitor monitor);
	
	public int size();
	
}
