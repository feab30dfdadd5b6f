package com.obbenor.scc.client.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton holding the client status attributes.
 *
 */
public class CCStatus extends CCObject {
    /**
     * Created lazily on the first getCCStatus call and shared from then on.
     */
    private static CCStatus status = null;

    /**
	 * @param attribs
	 */
	private CCStatus(Map attribs) {
		super(null, attribs);
	}

	/**
	 * Get the singleton
	 * @return the status singleton
	 */
	public static final CCStatus getCCStatus() {
		if (status == null) {
			status = new CCStatus(new HashMap());
		}
		return status;
	}

	@Override
	public synchronized void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		changed();
	}
	
	/**
	 * Update the memory attributes
	 * @param freeMemory
	 * @param totalMemory
	 */
	public void setMemory(String freeMemory, String totalMemory) {
	    getAttributes().put("freeMemory", freeMemory);
	    getAttributes().put("totalMemory", totalMemory);
	    changed();
	}
	
}
