/*
 * Client proxy for an SFTP netmap entry; CCSSPObject fills its attributes and id from the config
 * object.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPNetmapCD;

import java.util.Map;

public class CCSSPNetmapSFTP extends CCSSPObject {

	private static final long serialVersionUID = -7592457031775178405L;

	ConfigObject config;

	public CCSSPNetmapSFTP (CCObject parent, ConfigObject config) {
		super(parent, config);
	}
		
		/**
		 * Builds an SSPNetmapCD named after obj's name attribute, or after the values map's name
		 * when obj is null.
		 */
		public static ConfigObject getConfigObject (Map values, CCObject obj) {
			String id = getId(values, obj);
			return new SSPNetmapCD(id);
		}

		
	
}
