/*
 * Policy subclass fixed to type code 23; parameter choice still follows the XML's protocol
 * element.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPPolicyCD extends SSPPolicy {
	public SSPPolicyCD(String key) {
		super(key, 23);
	}
	public SSPPolicyCD(String id, String xml) {
		super(id, 23, xml);
	}

	
}
