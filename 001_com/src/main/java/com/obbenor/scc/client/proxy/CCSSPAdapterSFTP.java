/*
 * Proxy for an SSP SFTP adapter config entry. It is built through CCSSPObject, and getConfigObject
 * returns a new SSPAdapterSFTP whose id is resolved by getId from the values map and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPAdapterSFTP;

import java.util.Map;

public class CCSSPAdapterSFTP extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602405L;

	ConfigObject config;

	public CCSSPAdapterSFTP(CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		ConfigObject newConfig = new SSPAdapterSFTP(id);
		return newConfig;
	}
}
