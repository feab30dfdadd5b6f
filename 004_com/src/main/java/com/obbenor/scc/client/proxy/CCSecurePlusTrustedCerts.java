/*
 * Holds the trusted certificates of a configuration version in an ordered list named trustedCerts,
 * created once for each instance.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.Version;

public class CCSecurePlusTrustedCerts extends CCConfig {

	public CCSecurePlusTrustedCerts(CCNode parent, Version version) {
		super(parent, version);
	}


	public CCOrderedList getTrustedCerts() {
		return trustedCerts;
	}
	
	CCOrderedList trustedCerts = new CCOrderedList("trustedCerts");

}
