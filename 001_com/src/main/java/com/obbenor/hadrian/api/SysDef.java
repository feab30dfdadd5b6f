package com.obbenor.hadrian.api;

/**
 * A system-wide settings definition (globals, SSL, SSO, service principal binding).
 */
public interface SysDef
{
	/** Checks the settings, throwing when one is not valid. */
	void validate();
}
