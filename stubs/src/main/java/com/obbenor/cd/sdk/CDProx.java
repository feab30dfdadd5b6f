// Stand-in for the Connect:Direct SDK's CDProx (com.obbenor.cd.sdk, the maker's): a proxy record
// (select proxy), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDProx extends CDResult {
	public CDProx(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getLocalUserid() {
		return getString("LUSR");
	}

	public String getLocalPassword() {
		return getString("LPWD");
	}

	public String getDescription() {
		return getString("DESC");
	}

	public String getPstmtCopy() {
		return getString("PSTCPY");
	}

	public String getPstmtRunjob() {
		return getString("PSTRUNJ");
	}

	public String getPstmtRuntask() {
		return getString("PSTRUNT");
	}

	public String getPstmtSubmit() {
		return getString("PSTSUB");
	}

	public String getUpload() {
		return getString("PRCUPLD");
	}

	public String getDownload() {
		return getString("PRCRECV");
	}

	public String getUploadDirectory() {
		return getString("DIRUPLD");
	}

	public String getDownloadDirectory() {
		return getString("DIRDNLD");
	}

	public String getProcessDirectory() {
		return getString("DIRPROC");
	}

	public String getProgramDirectory() {
		return getString("DIRPROG");
	}
}
