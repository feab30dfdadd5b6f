/*
 * Describes which product the engine is: its name, code, version, license keys and role checks.
 * The three constants are the product codes that EngineInfoFactory compares against.
 */
package com.obbenor.scc.agent;

/**
 * Base interface to provide engine specific information
 */



public interface EngineInfo {
	public static final String SCC_ENGINE = "SCC";
	public static final String CD_DESIGNER = "CDD";
	public static final String WL_MANAGER = "WLM";
	
	public String getEngineName();
    public String getEngineCode();
    public String getVersion();
    public boolean isDesigner();
    public boolean isWLManager();
    public boolean isSCCEngine();
    public String[] getLicenseKeyArray();
    public String getLicenseKey();
}
