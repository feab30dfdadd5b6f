// Stand-in for the Connect:Direct SDK's CDXlat (com.obbenor.cd.sdk, the maker's): a translation
// table record, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDXlat extends CDResult {
	public CDXlat(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getTransTableName() {
		return getString("NAME");
	}

	public String getTransTableData() {
		return getString("DATA");
	}
}
