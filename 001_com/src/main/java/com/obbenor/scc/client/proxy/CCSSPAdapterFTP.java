/*
 * Proxy for an SSP FTP adapter config entry. Construction is delegated to CCSSPObject, and
 * getConfigObject returns a new SSPAdapterFTP named with the id that getId resolves from the
 * values map and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPAdapterFTP;

import java.util.Map;

public class CCSSPAdapterFTP extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602402L;

	ConfigObject config;

	public CCSSPAdapterFTP(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPAdapterFTP(id);
		return newConfig;
	}
}
