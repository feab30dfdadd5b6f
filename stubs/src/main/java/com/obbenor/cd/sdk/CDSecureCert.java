// Stand-in for the Connect:Direct SDK's CDSecureCert (com.obbenor.cd.sdk, the maker's): a Secure+
// certificate record, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDSecureCert extends CDResult {
	public CDSecureCert(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getLabel() {
		return getString("LABL");
	}

	public String getCertificate() {
		return getString("CERT");
	}
}
