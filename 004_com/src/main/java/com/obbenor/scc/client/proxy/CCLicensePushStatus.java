/*
 * Keeps one shared, lazily created attribute set for license push status; every setAttribute call
 * on it is followed by changed().
 */
package com.obbenor.scc.client.proxy;

import java.util.HashMap;

public class CCLicensePushStatus extends CCObject {
	protected CCLicensePushStatus() {
		super(null, new HashMap());
	}
	
	protected static CCLicensePushStatus status;
	
	public static CCLicensePushStatus getInstance() {
    	// The check and the creation sit inside the lock, so concurrent first calls still produce
    	// a single instance.
    	synchronized (sync) {
			if (status == null) {
				status = new CCLicensePushStatus();
			}
    	}
		return status;
	}
	protected static Object sync = new Object();

	public synchronized void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		changed();
	}
	
}
