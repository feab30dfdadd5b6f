/*
 * Proxy for an SSP HTTP adapter config entry. CCSSPObject does the construction work, and
 * getConfigObject creates a new SSPAdapterHTTP using the id getId picks from the given values map
 * and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPAdapterHTTP;

import java.util.Map;

public class CCSSPAdapterHTTP extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602403L;

	ConfigObject config;

	public CCSSPAdapterHTTP(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPAdapterHTTP(id);
		return newConfig;
	}
}
