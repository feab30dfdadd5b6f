/*
 * Client proxy for system globals; CCSSPObject copies the configuration into its attributes and
 * id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPSysGlobals;

import java.util.Map;

public class CCSSPSysGlobals extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178414L;

	ConfigObject config;

	public CCSSPSysGlobals (CCObject parent, ConfigObject config) {
		super(parent, config);
	}
	
	/**
	 * Builds an SSPSysGlobals named after obj's name attribute, or after the values map's name
	 * when obj is null.
	 */
	public static ConfigObject getConfigObject (Map values, CCObject obj) {
		String id = getId(values, obj);
		return new SSPSysGlobals (id);
	}
	
}
