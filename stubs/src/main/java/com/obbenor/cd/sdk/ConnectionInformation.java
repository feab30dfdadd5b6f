// Stand-in for the Connect:Direct SDK's ConnectionInformation (com.obbenor.cd.sdk, the maker's):
// what a node told about itself when it accepted the sign-on (its SINF record).
package com.obbenor.cd.sdk;

public class ConnectionInformation {
	private KQVString sinf;
	private boolean trace;

	void setSignonRecord(KQVString sinf) {
		this.sinf = sinf;
	}

	private String value(String key) {
		String v = sinf == null ? null : sinf.stringFromKey(key);
		return v == null ? "" : v;
	}

	public String getNodeName() {
		String name = value("LNNM");
		return name.length() > 0 ? name : value("LNOD");
	}

	public String getOSType() {
		return PlatformFactory.getOSType(sinf == null ? 0 : sinf.intFromKey("OSTY"));
	}

	public int getGmtOffset() {
		return Connection.getGmtOffset(getOSType(), sinf == null ? 0 : sinf.intFromKey("TZDI"));
	}

	public int getNodeVersion() {
		return sinf == null ? 0 : sinf.intFromKey("VERS");
	}

	public String getNodeVersionString() {
		return value("VERS");
	}

	public boolean getAPKeySetSupport() {
		return "TRUE".equalsIgnoreCase(value("APKS"));
	}

	public boolean getAPKeySupport() {
		return "TRUE".equalsIgnoreCase(value("APKY"));
	}

	/** FASP support as the CC_SERVER column holds it: "yes" or "no". */
	public String getFASPSupport() {
		return isFaspSupported() ? "yes" : "no";
	}

	/** The API port the node listens on. */
	public int getPort() {
		return sinf == null ? 0 : sinf.intFromKey("PORT");
	}

	public boolean isFaspSupported() {
		return "TRUE".equalsIgnoreCase(value("FASP"));
	}

	public int getSecurePlusVersion() {
		return sinf == null ? 0 : sinf.intFromKey("CSPV");
	}

	public String getNodePlex() {
		return value("PLEX");
	}

	public void setTraceOn() {
		trace = true;
	}

	public void setTraceOff() {
		trace = false;
	}

	boolean isTraceOn() {
		return trace;
	}
}
