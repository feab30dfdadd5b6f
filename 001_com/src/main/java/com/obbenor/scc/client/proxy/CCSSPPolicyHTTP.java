/*
 * Client proxy for an HTTP policy; CCSSPObject copies the configuration into its attributes and
 * id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPPolicyHTTP;

import java.util.Map;

public class CCSSPPolicyHTTP extends CCSSPObject {

	private static final long serialVersionUID = 9052340596011602403L;

	ConfigObject config;

	public CCSSPPolicyHTTP (CCObject parent, ConfigObject config) {
		super(parent, config);
	}
	
	/**
	 * Builds an SSPPolicyHTTP named after obj's name attribute, or after the values map's name
	 * when obj is null.
	 */
	public static ConfigObject getConfigObject (Map values, CCObject obj) {
		String id = getId(values, obj);
		return new SSPPolicyHTTP (id);
	}	
	
}
