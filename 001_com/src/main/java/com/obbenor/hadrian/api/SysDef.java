package com.obbenor.hadrian.api;

/**
 * A system-wide settings definition (globals, SSL, SSO, service principal binding), which config
 * requests carry.
 */
public interface SysDef extends ConfigInfo
{
	/** Checks the settings, throwing when one is not valid. */
	void validate();
}
