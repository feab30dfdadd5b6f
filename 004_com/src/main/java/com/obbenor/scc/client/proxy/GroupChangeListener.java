package com.obbenor.scc.client.proxy;

/**
 * group change listener
 */ 

public interface GroupChangeListener {
	
	/**
	 * called before changing group
	 */
	void preChange();
	
	/**
	 * called after changing group
	 */
	void postChange();
}
