/*
 * Proxy for an SSP CD netmap config entry. The constructor defers to CCSSPObject, and
 * getConfigObject creates a new SSPNetmapCD using the id getId derives from the supplied values
 * and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPNetmapCD;

import java.util.Map;

public class CCSSPNetmapCD extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178401L;

	ConfigObject config;

	public CCSSPNetmapCD(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPNetmapCD(id);
		return newConfig;
	}
}
