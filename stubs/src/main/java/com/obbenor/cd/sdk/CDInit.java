// Stand-in for the Connect:Direct SDK's CDInit (com.obbenor.cd.sdk, the maker's): an initialization
// parameters record (select initparms), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDInit extends CDResult {
	public CDInit(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	/**
	 * The parameter text as the node takes it inside a data="..." argument: each character as
	 * four hexadecimal digits, so quotes and line ends pass the one-line command protocol.
	 */
	public String getObfuscatedData(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) sb.append(String.format("%04x", (int) c));
		return sb.toString();
	}

	public String getInitparmData() {
		return getString("DATA");
	}
}
