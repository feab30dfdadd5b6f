/*
 * Proxy for an SSP CD adapter config entry. It relies on CCSSPObject for its behaviour, and its
 * static getConfigObject makes a fresh SSPAdapterCD whose id comes from getId over the supplied
 * values and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPAdapterCD;

import java.util.Map;

public class CCSSPAdapterCD extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602401L;

	ConfigObject config;

	public CCSSPAdapterCD(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPAdapterCD(id);
		return newConfig;
	}
}
