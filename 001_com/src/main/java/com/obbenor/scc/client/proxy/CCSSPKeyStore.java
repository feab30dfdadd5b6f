/*
 * Proxy for an SSP key store config entry. Construction is done by CCSSPObject, and
 * getConfigObject builds a new SSPKeyStore keyed by the id getId resolves from the values map and
 * object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPKeyStore;

import java.util.Map;

public class CCSSPKeyStore extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178414L;

	ConfigObject config;

	public CCSSPKeyStore(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPKeyStore(id);
		return newConfig;
	}
}
