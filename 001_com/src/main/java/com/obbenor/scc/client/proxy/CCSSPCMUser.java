/*
 * Proxy for an SSP CM user config entry. Construction goes through CCSSPObject, and
 * getConfigObject yields a new SSPCMUser keyed by the id getId resolves from values and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPCMUser;

import java.util.Map;

public class CCSSPCMUser extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178414L;

	ConfigObject config;

	public CCSSPCMUser(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPCMUser(id);
		return newConfig;
	}
}
