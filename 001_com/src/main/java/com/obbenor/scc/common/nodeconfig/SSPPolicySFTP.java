/*
 * Policy subclass fixed to type code 26; parameter choice still follows the XML's protocol
 * element.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPPolicySFTP extends SSPPolicy {
	public SSPPolicySFTP(String key) {
		super(key, 26);
	}
	public SSPPolicySFTP(String id, String xml) {
		super(id, 26, xml);
	}
	

}
