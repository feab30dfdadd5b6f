/*
 * Policy subclass fixed to type code 27; parameter choice still follows the XML's protocol
 * element.
 */
package com.obbenor.scc.common.nodeconfig;

public class	SSPPolicyPESIT extends SSPPolicy {
	public SSPPolicyPESIT(String key) {
		super(key, 27);
	}
	public SSPPolicyPESIT(String id, String xml) {
		super(id, 27, xml);
	}
	

}
