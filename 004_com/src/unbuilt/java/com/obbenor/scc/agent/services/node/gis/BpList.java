/*
 * Keeps BpInfo entries in a map keyed by process name, so that a name can be turned into its id.
 * The creation time is recorded as the last refresh date.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**********************************************************************
* BpList
* 
* Collection of BpInfo objects keyed by Business Process Name, used to
* look up a Business Process ID from its Name
* 
**********************************************************************/
public class BpList implements Serializable {

    private long lastRefreshDate;
	private Map bpInfos = new HashMap();
	
	public BpList() {
		setLastRefreshDate(System.currentTimeMillis());
	}

	public long getLastRefreshDate() {
		return lastRefreshDate;
	}

	protected void setLastRefreshDate(long lastRefreshDate) {
		this.lastRefreshDate = lastRefreshDate;
	}

	public BpInfo[] getBpInfos() {
		Collection data = bpInfos.values();
	    // The array's order follows the HashMap and is not fixed.
	    return (BpInfo[])(BpInfo[])data.toArray(new BpInfo[0]);	
	}

	protected void addBpInfo(BpInfo bpInfo) {
		// Keyed by name, so adding a second entry with the same name replaces the first, even when
		// the ids differ.
		bpInfos.put(bpInfo.getBpName(),bpInfo);
	}
	
	/**
	 * Returns null for an unknown name, which lets BpHistoryHandler skip exclusion names that have
	 * no id.
	 */
	protected String getBpId(String bpName) {
		String id = null;

		if (bpInfos.containsKey(bpName)) {
			BpInfo bpInfo = (BpInfo)bpInfos.get(bpName);
			id = bpInfo.getBpId();
		}
		return id;
	}

}
