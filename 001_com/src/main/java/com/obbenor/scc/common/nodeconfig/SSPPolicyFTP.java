/*
 * Policy subclass fixed to type code 25; parameter choice still follows the XML's protocol
 * element.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPPolicyFTP extends SSPPolicy {
	public SSPPolicyFTP(String key) {
		super(key, 25);
	}
	public SSPPolicyFTP(String id, String xml) {
		super(id, 25, xml);
	}
	

}
