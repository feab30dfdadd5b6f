// Stand-in for the Connect:Direct SDK's CDProcess (com.obbenor.cd.sdk, the maker's): a process of
// the process queue (select process), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDProcess extends CDResult {
	public CDProcess(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getProcessName() {
		return getString("PNAM");
	}

	public int getProcessNumber() {
		return getInt("PNUM");
	}

	public String getQueue() {
		return getString("QUEU");
	}

	public String getPNode() {
		return getString("PNOD");
	}

	public String getSNode() {
		return getString("SNOD");
	}

	public String getSubmitNode() {
		return getString("SBND");
	}

	public String getSubmitter() {
		return getString("SBID");
	}

	public String getLocalNode() {
		return getString("LNOD");
	}

	public String getMsgId() {
		return getString("MSGI");
	}

	public String getMsgText() {
		return getString("MSST");
	}

	public String getStepName() {
		return getString("SNAM");
	}

	public String getSourceFile() {
		return getString("SFIL");
	}

	public String getDestFile() {
		return getString("DFIL");
	}

	public long getSourceFileSizeLong() {
		return getLong("SFSZ");
	}

	public long getTotalBytesLong() {
		return getLong("SBYR");
	}
}
