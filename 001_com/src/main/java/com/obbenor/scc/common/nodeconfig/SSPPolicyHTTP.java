/*
 * Policy subclass fixed to type code 24; parameter choice still follows the XML's protocol
 * element.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPPolicyHTTP extends SSPPolicy {
	public SSPPolicyHTTP(String key) {
		super(key, 24);
	}
	public SSPPolicyHTTP(String key, String xml) {
		super(key, 24, xml);
	}
}
