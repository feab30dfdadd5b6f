/*
 * Holds an engine's code, name and version, all fixed at construction, and classifies the engine
 * by comparing its code case-insensitively with fixed codes; license keys are not supplied and
 * come back null.
 */
package com.obbenor.scc.agent;

public class SCCEngineInfo implements EngineInfo {
	private String engineName;
	private String version;
	private String engineCode;


    public SCCEngineInfo(String engineCode, String engineName, String version) {
        this.engineCode = engineCode;
        this.version = version;
        this.engineName = engineName;
    }

    @Override
    public String getEngineName() {
        return engineName;
    }

    @Override
    public String getEngineCode() {
        return engineCode;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public boolean isDesigner() {
        return engineCode != null && "CDD".equalsIgnoreCase(engineCode);
    }

    public boolean isWLManager() {
        return engineCode != null && "WLM".equalsIgnoreCase(engineCode);
    }


    @Override
    public boolean isSCCEngine() {
        // Unlike the other checks, a null code counts as an SCC engine, so an instance built
        // without a code is treated as SCC.
        return engineCode == null || "SCC".equalsIgnoreCase(engineCode);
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
