/*
 * Describes an engine by name, code, version and license keys; the three constants are engine
 * codes.
 */
package com.obbenor.scc.agent;

public interface EngineInfo {
	public static final String SCC_ENGINE = "SCC";
	public static final String CD_DESIGNER = "CDD";
	public static final String WL_MANAGER = "WLM";
	
	public String getEngineName();
	public String getEngineCode();
	public String getVersion();
	public boolean isSCCEngine();
	public String[] getLicenseKeyArray();
	public String getLicenseKey();
}
