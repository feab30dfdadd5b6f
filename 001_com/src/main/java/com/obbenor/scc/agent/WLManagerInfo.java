/*
 * Holds an engine's code, name and version, and classifies the engine by comparing the code,
 * ignoring case, with CDD, WLM or SCC.
 */
package com.obbenor.scc.agent;

public class WLManagerInfo  implements EngineInfo {

	private String engineName;
	private String version;
	private String engineCode;
	
	public WLManagerInfo(String engineCode, String engineName, String version) {
		this.engineCode = engineCode;
		this.version = version;
		this.engineName = engineName;
	}

	public String getEngineName() {
		return engineName;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public String getVersion() {
		return version;
	}
	
	public boolean isDesigner() {
		return engineCode != null &&
		engineCode.equalsIgnoreCase("CDD");
	}
	
	public boolean isWLManager() {
		return engineCode != null &&
		engineCode.equalsIgnoreCase("WLM");
	}

	/**
	 * A null code counts as an SCC engine, while isDesigner and isWLManager return false for it.
	 */
	public boolean isSCCEngine() {
		return engineCode == null ||
		engineCode.equalsIgnoreCase("SCC");
	}

	/**
	 * Provides no license key; both license methods return null.
	 */
	public String getLicenseKey() {
		return null;
	}

	public String [] getLicenseKeyArray() {
		return null;
	}
}
