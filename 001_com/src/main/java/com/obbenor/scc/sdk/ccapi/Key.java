package com.obbenor.scc.sdk.ccapi;

/**
 * Defines the interface that must be implemented for a Key.
 * 
 */
public interface Key {
    /**
     * Implementations test against the whole key set, not this constant alone.
     */
    public boolean isKey(String key);
    public String getStringForm();
}
