// Stand-in for the Connect:Direct SDK's CDSecureCiphers (com.obbenor.cd.sdk, the maker's): the
// cipher suites a node offers for a protocol (select s+ciphersuites), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDSecureCiphers extends CDResult {
	public CDSecureCiphers(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	/** The comma-separated CIPH value as a list. */
	public String[] getCipherSuites() {
		String ciph = getString("CIPH");
		return ciph.length() == 0 ? new String[0] : ciph.split(",");
	}
}
