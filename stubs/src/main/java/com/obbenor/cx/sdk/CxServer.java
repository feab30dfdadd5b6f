// Stand-in for the Connect:Express SDK's CxServer (com.obbenor.cx.sdk, the maker's): the signed-on
// API connection to a Connect:Express server. No Connect:Express server or API can be had here, so
// signing on always fails with a CxConnectionException and the node service reports the node as
// not reachable; the other members exist for the callers' sake only.
package com.obbenor.cx.sdk;

public class CxServer {

	private final String host;
	private final int port;
	private final CxConnectionInformation info = new CxConnectionInformation();

	public CxServer(String host, int port, String userId, char[] password, String protocol,
			int recordLimit, boolean ssl, int connectionTimeout) throws CxLogonException, CxConnectionException {
		this.host = host;
		this.port = port;
		info.setAddress(host);
		info.setPort(port);
		throw new CxConnectionException("No Connect:Express API is available to reach " + host + ":" + port);
	}

	/** The version of this API. */
	public static String getCxjaiVersion() {
		return "stand-in";
	}

	public void disconnect() throws CxConnectionException {
	}

	/** The server's OS type, as learnt at sign-on; asks the server nothing. */
	public String getOSType() {
		return info.getOSType();
	}

	public int getGmtOffset() throws CxConnectionException {
		throw notConnected();
	}

	public CxServerConfig getServerConfig() throws CxConnectionException {
		throw notConnected();
	}

	public CxEnumeration selectStatistics(CxStatisticsFilter filter) throws CxConnectionException {
		throw notConnected();
	}

	public CxActivityListElement[] selectActivity(CxActivityFilter filter) throws CxConnectionException {
		throw notConnected();
	}

	public CxActiveTransfer getActiveTransfer(String requestNumber) throws CxConnectionException {
		throw notConnected();
	}

	public void purgeTransfer(String requestNumber) throws CxConnectionException {
		throw notConnected();
	}

	public void restartTransfer(String requestNumber) throws CxConnectionException {
		throw notConnected();
	}

	public void interruptTransfer(String requestNumber) throws CxConnectionException {
		throw notConnected();
	}

	private CxConnectionException notConnected() {
		return new CxConnectionException("Not connected to " + host + ":" + port);
	}
}
