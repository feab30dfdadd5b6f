/*
 * Client-side proxy for an SSP blacklist configuration object. The constructor passes both
 * arguments to CCSSPObject, and getConfigObject builds a new SSPBlackLists from the id that getId
 * derives from the value map and object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPBlackLists;

import java.util.Map;

/**
 * Wrapper class for CC
 */

public class CCSSPBlackLists
	extends CCSSPObject {

	private static final long serialVersionUID = 1L;

	ConfigObject		config;

	public CCSSPBlackLists(CCObject parent, ConfigObject config) {
		super (parent, config);
	}

	public static ConfigObject getConfigObject(Map values, CCObject obj) {
		String id = getId(values, obj);
		return new SSPBlackLists(id);
	}
}
