/*
 * Holds BpInfo entries keyed by bp name, and stamps the creation time as the last refresh. getBpId
 * translates a name into its id, which the history handler uses to build its exclusion list.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BpList implements Serializable {
	private static final long serialVersionUID = 1855718362976212175L;
	private long lastRefreshDate;
	private Map bpInfos = new HashMap(); // Map of BpInfo objects, keyed by name

	public BpList() {
		super();
		this.setLastRefreshDate(System.currentTimeMillis());
	}

	public long getLastRefreshDate() {
		return this.lastRefreshDate;
	}

	protected void setLastRefreshDate(long lastRefreshDate) {
		this.lastRefreshDate = lastRefreshDate;
	}

	/**
	 * @return Returns the BPs.
	 */
	public BpInfo[] getBpInfos() {
		Collection data = this.bpInfos.values();
		return (BpInfo[])data.toArray(new BpInfo[0]);
	}

	protected void addBpInfo(BpInfo bpInfo) {
		// A second entry with the same name replaces the first.
		this.bpInfos.put(bpInfo.getBpName(), bpInfo);
	}

	/**
	 * Returns null for a name that is not in the list.
	 */
	protected String getBpId(String bpName) {
		String id = null;
		if (this.bpInfos.containsKey(bpName)) {
			BpInfo bpInfo = (BpInfo) this.bpInfos.get(bpName);
	    	id = bpInfo.getBpId();
		}
		return id;
	}

}
