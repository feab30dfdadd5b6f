// Stand-in for the Connect:Direct SDK's CDMode (com.obbenor.cd.sdk, the maker's): a netmap mode
// record, read from one KQV record.
package com.obbenor.cd.sdk;

public class CDMode extends CDResult {
	public CDMode(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getModeName() {
		return getString("NAME");
	}

	public String getType() {
		return getString("TYPE");
	}

	public String getBufferSize() {
		return getString("BFSZ");
	}

	public String getMaxRUSize() {
		return getString("RUSZ");
	}

	public String getMaxPacingSize() {
		return getString("PASZ");
	}

	public String getMaxSessions() {
		return getString("SESS");
	}

	public String getPacingSendCount() {
		return getString("PASC");
	}

	public String getPacingSendDelay() {
		return getString("PASD");
	}

	public String getTcpCRC() {
		return getString("PCRC");
	}

	public String getUdt33CRC() {
		return getString("UCRC");
	}
}
