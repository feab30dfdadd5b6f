/*
 * Proxy for an SSP EA server config entry. The constructor hands off to CCSSPObject, and
 * getConfigObject creates a new SSPEAServer named by getId applied to the values map and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPEAServer;

import java.util.Map;

public class CCSSPEAServer extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178414L;

	ConfigObject config;

	public CCSSPEAServer(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPEAServer(id);
		return newConfig;
	}
}
