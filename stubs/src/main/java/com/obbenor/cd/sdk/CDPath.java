// Stand-in for the Connect:Direct SDK's CDPath (com.obbenor.cd.sdk, the maker's): a netmap
// communication path record, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDPath extends CDResult {
	public CDPath(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getPathName() {
		return getString("NAME");
	}

	public String getType() {
		return getString("TYPE");
	}

	public String getMode() {
		return getString("MODE");
	}

	public String getAdapterNumber() {
		return getString("ADPT");
	}

	public String getRemoteAddress() {
		return getString("ADDR");
	}

	public String getLocalSNANetwork() {
		return getString("NTID");
	}
}
