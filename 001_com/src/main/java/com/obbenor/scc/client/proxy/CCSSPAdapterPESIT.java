/*
 * Proxy for an SSP PESIT adapter config entry. The constructor defers to CCSSPObject, and
 * getConfigObject builds a new SSPAdapterPESIT carrying the id getId takes from the supplied
 * values and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPAdapterPESIT;

import java.util.Map;

public class CCSSPAdapterPESIT extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602404L;

	ConfigObject config;

	public CCSSPAdapterPESIT(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPAdapterPESIT(id);
		return newConfig;
	}
}
