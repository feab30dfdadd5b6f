/*
 * Client proxy for a step injection entry; CCSSPObject copies the configuration into its
 * attributes and id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPStepInjection;

import java.util.Map;

public class CCSSPStepInjection extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178414L;

	ConfigObject config;

	public CCSSPStepInjection (CCObject parent, ConfigObject config) {
		super(parent, config);
	}

	/**
	 * Builds an SSPStepInjection named after obj's name attribute, or after the values map's name
	 * when obj is null.
	 */
	public static ConfigObject getConfigObject (Map values, CCObject obj) {
		String id = getId(values, obj);
		return new SSPStepInjection (id);
	}

}
