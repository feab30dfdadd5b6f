// Stand-in for the Connect:Direct SDK's CDAuth (com.obbenor.cd.sdk, the maker's): a user authority
// record (select userauth), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDAuth extends CDResult {
	public CDAuth(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getUser() {
		return getString("USER");
	}

	/** The authority's name: its user's ID, where the record (one that a change userauth wrote) names no other. */
	public String getAuthName() {
		return getString("NAME").length() > 0 ? getString("NAME") : getUser();
	}

	public String getGroup() {
		return getString("GRUP");
	}

	public String getDomain() {
		return getString("DOMN");
	}

	public String getName() {
		return getString("CNAM");
	}

	public String getPhone() {
		return getString("PHONE");
	}

	public String getDescription() {
		return getString("DESC");
	}

	public String getAdmin() {
		return getString("ADMIN");
	}

	public String getChangeProcess() {
		return getString("CHGP");
	}

	public String getDeleteProcess() {
		return getString("DELP");
	}

	public String getFlushProcess() {
		return getString("FLSP");
	}

	public String getSelectProcess() {
		return getString("SELP");
	}

	public String getViewProcess() {
		return getString("VIEW");
	}

	public String getSelectStatistics() {
		return getString("SELST");
	}

	public String getStop() {
		return getString("STOP");
	}

	public String getSubmitProcess() {
		return getString("SUBP");
	}

	public String getTracing() {
		return getString("TRC");
	}

	public String getCrc() {
		return getString("PRCCRC");
	}

	public String getCRCOverride() {
		return getString("CRCO");
	}

	public String getProcessCopy() {
		return getString("PRCCPY");
	}

	public String getProcessUlimit() {
		return getString("ULIMIT");
	}

	public String getProcessSend() {
		return getString("PRCUPLD");
	}

	public String getProcessReceive() {
		return getString("PRCRECV");
	}

	public String getProcessRunjob() {
		return getString("PRCRUNJ");
	}

	public String getProcessRuntask() {
		return getString("PRCRUNT");
	}

	public String getSubmitWithinProcess() {
		return getString("PRCSUB");
	}

	public String getProcessSnode() {
		return getString("PRCSNOD");
	}

	public String getProcessAcl() {
		return getString("PACL");
	}

	public String getUploadDirectory() {
		return getString("DIRUPLD");
	}

	public String getDownloadDirectory() {
		return getString("DIRDNLD");
	}

	public String getProgramDirectory() {
		return getString("DIRPROG");
	}

	public String getProcessDirectory() {
		return getString("DIRPROC");
	}

	public String getAddType() {
		return getString("ADDT");
	}

	public String getAddUsr() {
		return getString("ADDU");
	}

	public String getAlterType() {
		return getString("ALTT");
	}

	public String getAlterUser() {
		return getString("ALTU");
	}

	public String getReadType() {
		return getString("RDTP");
	}

	public String getReadUser() {
		return getString("RDUS");
	}

	public String getDeleteType() {
		return getString("RMTP");
	}

	public String getRemoveUser() {
		return getString("RMUS");
	}

	public String getApkey() {
		return getString("APKY");
	}

	public String getCase() {
		return getString("CASE");
	}

	public String getCdel() {
		return getString("CDEL");
	}

	public String getCdeloff() {
		return getString("CDLO");
	}

	public String getCertificateAuthenticationClientAccess() {
		return getString("CACA");
	}

	public String getClientSourceIP() {
		return getString("CSIP");
	}

	public String getEvent() {
		return getString("EVNT");
	}

	public String getChangeExecutionPriority() {
		return getString("EXPR");
	}

	public String getFileAllocations() {
		return getString("FALC");
	}

	public String getInheritRights() {
		return getString("INHR");
	}

	public String getMaxsa() {
		return getString("MAXSA");
	}

	public String getResetsa() {
		return getString("RSSA");
	}

	public String getModals() {
		return getString("MODL");
	}

	public String getOrder() {
		return getString("ORDR");
	}

	public String getPass() {
		return getString("PASS");
	}

	public String getPtic() {
		return getString("PTIC");
	}

	public String getRefresh() {
		return getString("RFSH");
	}

	public String getSecurity() {
		return getString("SECU");
	}

	public String getSecureAdmin() {
		return getString("SECA");
	}

	public String getSelectNetmap() {
		return getString("SELN");
	}

	public String getStatistics() {
		return getString("STCM");
	}

	public String getTrusteeAssign() {
		return getString("TRST");
	}

	public String getInitparms() {
		return getString("INIT");
	}

	public String getUpdateInitparms() {
		return getString("UINI");
	}

	public String getUpdateNetmap() {
		return getString("UNET");
	}

	public String getUpdateProxy() {
		return getString("UPRX");
	}

	public String getUpdateTransTable() {
		return getString("UXLT");
	}

	public String getUpdateUser() {
		return getString("UUSR");
	}
}
