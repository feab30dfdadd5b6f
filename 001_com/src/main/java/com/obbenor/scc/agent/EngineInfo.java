/*
 * Describes an engine's identity: short product codes plus accessors for its name, code, version,
 * kind and license keys.
 */
package com.obbenor.scc.agent;

public interface EngineInfo {
    public static final String SCC_ENGINE = "SCC";
    public static final String CD_DESIGNER = "CDD";
    public static final String WL_MANAGER = "WLM";
    public static final String AC_ENGINE = "AC";
    
    public String getEngineName();
    public String getEngineCode();
    public String getVersion();
    public boolean isSCCEngine();
    public boolean isDesigner();
    public String[] getLicenseKeyArray();
    public String getLicenseKey();
}
