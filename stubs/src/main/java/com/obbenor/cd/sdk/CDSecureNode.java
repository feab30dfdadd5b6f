// Stand-in for the Connect:Direct SDK's CDSecureNode (com.obbenor.cd.sdk, the maker's): a Secure+
// node record (select s+node), read from one KQV record.
package com.obbenor.cd.sdk;

public class CDSecureNode extends CDResult {
	public CDSecureNode(ConnectionInformation connInfo, KQVString kqv) {
		super(connInfo, kqv);
	}

	public String getNodename() {
		return getString("NAME");
	}

	public String getNodetype() {
		return getString("NTYP");
	}

	public String getBaseNodename() {
		return getString("BASE");
	}

	public String getEnabledProtocol() {
		return getString("PROT");
	}

	public String getOverride() {
		return getString("OVRD");
	}

	public String getAuthTimeout() {
		return getString("ATMO");
	}

	public String getExternalAuthEnabled() {
		return getString("SEAE");
	}

	public String getExternalAuthCertValDef() {
		return getString("SEAC");
	}

	public String getExternalAuthHostname() {
		return getString("SEAH");
	}

	public String getExternalAuthPort() {
		return getString("SEAP");
	}

	public String getSPEEnabled() {
		return getString("SPEE");
	}

	public String getFIPSEnabled() {
		return getString("FIPS");
	}

	public String getKeyCertLabel() {
		return getString("KCLB");
	}

	public String getTrustedCertLabel() {
		return getString("TCLB");
	}

	public String getClientAuth() {
		return getString("CLAU");
	}

	public String getCommonName() {
		return getString("CNAM");
	}

	public String getEncryptData() {
		return getString("ENCD");
	}

	public String getCipherSuites() {
		return getString("CIPH");
	}

	public String getUpdateHistory1() {
		return getString("UPH1");
	}

	public String getUpdateHistory2() {
		return getString("UPH2");
	}

	public String getUpdateHistory3() {
		return getString("UPH3");
	}
}
