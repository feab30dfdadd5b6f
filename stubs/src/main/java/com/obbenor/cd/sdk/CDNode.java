// Stand-in for the Connect:Direct SDK's CDNode (com.obbenor.cd.sdk, the maker's): a netmap node
// record (select netmap), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDNode extends CDResult {
	public CDNode(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	/** The address part of IPAD ("host;port"). */
	public String getTcpAddress() {
		String ipad = getString("IPAD");
		int semi = ipad.lastIndexOf(';');
		return semi < 0 ? ipad : ipad.substring(0, semi);
	}

	/** The port part of IPAD ("host;port"), empty without one. */
	public String getTcpPort() {
		String ipad = getString("IPAD");
		int semi = ipad.lastIndexOf(';');
		return semi < 0 ? "" : ipad.substring(semi + 1);
	}

	public boolean supportsExtendedNetmapCheck() {
		return kqv.hasKey("NMCX");
	}

	public String getNodeName() {
		return getString("NAME");
	}

	public String getBufferSize() {
		return getString("BFSZ");
	}

	public String getZfba() {
		return getString("ZFBA");
	}

	public String getCdftpPlugin() {
		return getString("CFPL");
	}

	public String getCdftpTempfile() {
		return getString("CFTF");
	}

	public String getCompressExt() {
		return getString("CMPE");
	}

	public String getCompressStd() {
		return getString("CMPS");
	}

	public String getCompressStdPrime() {
		return getString("CMPP");
	}

	public String getPacingSendCount() {
		return getString("PASC");
	}

	public String getPacingSendDelay() {
		return getString("PASD");
	}

	public String getAdjacentNode() {
		return getString("ADJN");
	}

	public String getAltComm() {
		return getString("ALTC");
	}

	public String getAltCommOutbound() {
		return getString("ALTO");
	}

	public String getAlternateComminfo() {
		return getString("ALTI");
	}

	public String getApiMaxConnects() {
		return getString("AMXC");
	}

	public String getAppcModeName() {
		return getString("APMD");
	}

	public String getApplids() {
		return getString("APPL");
	}

	public String getBatchApplids() {
		return getString("BAPL");
	}

	public String getCICSApplids() {
		return getString("CAPL");
	}

	public String getTSOApplids() {
		return getString("TAPL");
	}

	public String getCommTransport() {
		return getString("MPRT");
	}

	public String getContactName() {
		return getString("CTNM");
	}

	public String getContactPhone() {
		return getString("CTPH");
	}

	public String getDescription() {
		return getString("DESC");
	}

	public String getCrc() {
		return getString("CRCC");
	}

	public String getCrcOverrides() {
		return getString("CRCO");
	}

	public String getConnRetryExhaustAction() {
		return getString("CREA");
	}

	public String getEnvironment() {
		return getString("ENVR");
	}

	public String getLdns() {
		return getString("LDNS");
	}

	public String getLogmode() {
		return getString("LGMD");
	}

	public String getLuname() {
		return getString("LUNM");
	}

	public String getNetid() {
		return getString("NTID");
	}

	public String getNetworkName() {
		return getString("NTNM");
	}

	public String getNetmapCheck() {
		return getString("NMCK");
	}

	public String getOperatingSystem() {
		return getString("OSYS");
	}

	public String getOutgoingAddress() {
		return getString("OADR");
	}

	public int getParsess() {
		return getInt("SESS");
	}

	public int getDefaultClass() {
		return getInt("CLAS");
	}

	public String getPartnerLUName() {
		return getString("PLUN");
	}

	public String getPathName() {
		return getString("PATH");
	}

	public String getPlexclass() {
		return getString("PLXC");
	}

	public String getPnodeLUs() {
		return getString("PLUS");
	}

	public String getSnodeLUs() {
		return getString("SLUS");
	}

	public String getProxyAttempt() {
		return getString("PRXA");
	}

	public String getRunstepMaxTime() {
		return getString("RMXW");
	}

	public String getTcpMaxTime() {
		return getString("TMXW");
	}

	public String getTcpApi() {
		return getString("TAPI");
	}

	public String getTcpApiBufsize() {
		return getString("TABS");
	}

	public String getTcpApiInactivityTimeout() {
		return getString("TAIT");
	}

	public String getTcpCrc() {
		return getString("TCRC");
	}

	public String getTcpModeName() {
		return getString("TCMD");
	}

	public String getUDT33ModeName() {
		return getString("UDMD");
	}

	public String getUseServerNode() {
		return getString("USRN");
	}

	public String getSourceip() {
		return getString("SRIP");
	}

	public String getLongTermRetries() {
		return getString("LTRC");
	}

	public int getLongTermRetryInterval() {
		return getInt("LTRI");
	}

	public String getShortTermRetries() {
		return getString("STRC");
	}

	public int getShortTermRetryInterval() {
		return getInt("STRI");
	}

	public String getMaxPnodeSessions() {
		return getString("MPSS");
	}

	public String getMaxSnodeSessions() {
		return getString("MSSS");
	}

	public int getLu62WritexRetryAttempts() {
		return getInt("LWRA");
	}

	public int getLu62WritexWait() {
		return getInt("LWWT");
	}

	public String getFasp() {
		return getString("FASP");
	}

	public String getFaspBandwidth() {
		return getString("FBWD");
	}

	public String getFaspFilesizeThreshold() {
		return getString("FFST");
	}

	public String getFaspPolicy() {
		return getString("FPOL");
	}
}
