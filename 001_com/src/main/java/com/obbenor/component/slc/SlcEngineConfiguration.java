package com.obbenor.component.slc;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates engine configuration settings
 */
class SlcEngineConfiguration
{
    /**
     * Starts as an empty list, so getModules returns null only after setModules(null).
     */
    private List modules = new ArrayList();
    private String recoveryServiceClassName;

    /**
     * Return list of all modules.
     */
    List getModules()
    {
        return modules;
    }

    /**
     * Set list of all modules.
     */
    public void setModules(List modules)
    {
        // Stores the caller's list reference as given; later changes by the caller show through
        // getModules.
        this.modules = modules;
    }
    
	/**
	 * Get the recovery service class name
	 */
	public String getRecoveryServiceClassName() {
		return recoveryServiceClassName;
	}

	/**
	 * Set the recovery service class name
	 */
	public void setRecoveryServiceClassName(String recoveryServiceClassName) {
		this.recoveryServiceClassName = recoveryServiceClassName;
	}
}
