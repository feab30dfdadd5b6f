// Stand-in for the Connect:Express SDK's CxActivityFilter (com.obbenor.cx.sdk, the maker's): which
// requests of the activity list a CxServer.selectActivity call asks for.
package com.obbenor.cx.sdk;

public class CxActivityFilter {

	private final String version;
	private String requestNumber;

	public CxActivityFilter(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/** The request number to select, or "*" for all. */
	public void setRequestNumber(String requestNumber) {
		this.requestNumber = requestNumber;
	}

	public String getRequestNumber() {
		return requestNumber;
	}
}
