/*
 * Holds a bpName together with a data path. Both are required and are stored trimmed.
 */
package com.obbenor.scc.agent.services.node.gis;

public class ProcessDataInfo {
	private String bpName = null;
	private String dataPath = null;
	
	public ProcessDataInfo (String bpName, String dataPath) {
		// Values made only of whitespace are rejected just like null, so "  " throws
		// IllegalArgumentException.
		if (null == bpName || bpName.trim().length() == 0) {
			throw new IllegalArgumentException("bpName not specified");
		}
		if (null == dataPath || dataPath.trim().length() == 0) {
			throw new IllegalArgumentException("dataPath not specified");
		}
		// Trimming means " x " is stored and returned as "x".
		this.bpName = bpName.trim();
		this.dataPath = dataPath.trim();
	}
	
	public String getBpName() {
		return this.bpName;
	}
	
	public String getDataPath() {
		return this.dataPath;
	}
	
	public String toString() {
		return this.bpName+": "+this.dataPath;
	}
}
