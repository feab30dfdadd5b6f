package com.obbenor.scc.common.nodeconfig;

import java.util.Arrays;
import java.util.List;

/**
 * Trusted certificate entry with a fixed cert type and two parameters, both of which get quoted.
 */
public class SecurePlusTrustedCert extends SecurePlusCert {
	
	public static final List<String> PARMS = 
		Arrays.asList(new String[] { 
			"trusted.cert.label", 
			"trusted.cert.data"
			});
	
	private static final List<String> NEED_QUOTES = 
		Arrays.asList(new String[] {
			"trusted.cert.data",
			"trusted.cert.label"
		});
	
	public SecurePlusTrustedCert(String id) {
		super(id, getCertType());
	}

	/**
	 * Static because the constructor calls it inside super(...), where instance methods cannot be
	 * used yet.
	 */
	public static final int getCertType() {
		return 8;
	}
	
	public List<String> getCertParms() {
		return PARMS;
	}

	public List<String> getCertParmsNeedingQuotes() {
		return NEED_QUOTES;
	}
}
