// Stand-in for the Connect:Direct SDK's CDNcmd (com.obbenor.cd.sdk, the maker's): one answer line
// of a native command, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDNcmd extends CDResult {
	public CDNcmd(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getData() {
		return getString("DATA");
	}
}
