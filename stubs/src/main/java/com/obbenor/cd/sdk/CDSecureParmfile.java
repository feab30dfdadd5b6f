// Stand-in for the Connect:Direct SDK's CDSecureParmfile (com.obbenor.cd.sdk, the maker's): the
// Secure+ parameter file record, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDSecureParmfile extends CDResult {
	public CDSecureParmfile(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getResponse() {
		return getString("RESP");
	}
}
