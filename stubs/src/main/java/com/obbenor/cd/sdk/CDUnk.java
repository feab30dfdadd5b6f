// Stand-in for the Connect:Direct SDK's CDUnk (com.obbenor.cd.sdk, the maker's): a record of a type
// that has no class of its own, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDUnk extends CDResult {
	public CDUnk(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getData() {
		return getString("DATA");
	}
}
