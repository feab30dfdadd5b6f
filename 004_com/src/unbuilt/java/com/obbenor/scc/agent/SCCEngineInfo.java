/*
 * Holds an engine's code, name and version, all fixed at construction. The type checks compare the
 * code case-insensitively. A null code counts as an SCC engine but not as a designer or WLM
 * engine. Both license key methods always return null.
 */
package com.obbenor.scc.agent;

public class SCCEngineInfo implements EngineInfo {
    private String engineName;
    private String version;
    private String engineCode;
    
    public SCCEngineInfo(String engineCode, String engineName, String version){
        this.engineCode = engineCode;
        this.version = version;
        this.engineName = engineName;
    }
    
    @Override
    public String getEngineName() {
        return this.engineName;
    }

    @Override
    public String getEngineCode() {
        return this.engineCode;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean isDesigner() {
        // Matches "CDD" in any letter case, so "cdd" also counts as a designer.
        return (this.engineCode != null && this.engineCode.equalsIgnoreCase("CDD"));
    }

    @Override
    public boolean isWLManager() {
        return (this.engineCode != null && this.engineCode.equalsIgnoreCase("WLM"));
    }
    @Override
    public boolean isSCCEngine() {
        // Unlike the other two checks, a null code returns true here, so an engine built without a
        // code is treated as an SCC engine.
        return (this.engineCode == null || this.engineCode.equalsIgnoreCase("SCC"));
    }
    
    @Override
    public String getLicenseKey() {
        return null;
    }

    @Override
    public String[] getLicenseKeyArray() {
        return null;
    }
}
