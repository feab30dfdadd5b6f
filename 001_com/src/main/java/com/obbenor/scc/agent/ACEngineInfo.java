/*
 * Holds an engine code, name and version, and derives the engine type by comparing the code
 * without regard to case.
 */
package com.obbenor.scc.agent;

/**
 * Implementation of the EngineInfo interface based on an engine code,
 * engine name and version.
 */
public class ACEngineInfo implements EngineInfo {
    private String engineName;
    private String version;
    private String engineCode;
    public ACEngineInfo(String engineCode, String engineName, String version) {
        this.engineCode=engineCode;
        this.version=version;
        this.engineName=engineName;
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

    /**
     * isDesigner and isAdminCenter both test for CDD, so they always return the same answer.
     */
    public boolean isDesigner() {
        return (engineCode != null && engineCode.equalsIgnoreCase("CDD"));
    }
    
    public boolean isAdminCenter(){
       return (engineCode != null && engineCode.equalsIgnoreCase("CDD"));
    }

    public boolean isWLManager() {
       return (engineCode != null && engineCode.equalsIgnoreCase("WLM"));
    }
    
    /**
     * A null code counts as the SCC engine and as no other engine type.
     */
    public boolean isSCCEngine(){
      return (engineCode == null || engineCode.equalsIgnoreCase("SCC"));
    }

    /**
     * No license key is held; both license getters return null.
     */
    public String getLicenseKey() {
        return null;
    }

    public String [] getLicenseKeyArray() {
        return null;
    }
}
