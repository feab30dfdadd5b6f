package com.obbenor.scc.web.util;

import com.obbenor.scc.agent.install.InstallationInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class SwingToNWCSecurityUtils {
	private static final String COLON = ":";
	private static final String SLASHES = "//";

	private static final byte HTTP_ONLY = 1;
	private static final byte HTTPS_ONLY = 2;
	private static final byte HTTP_AND_HTTPS = 3;
	private static final byte HTTP_STATUS_NOT_KNOWN = -1;

	private static final int MIN_PORT_VALUE = 1024;
	private static final int MAX_PORT_VALUE = 65535;

	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	public static String getURLPrefix(String protocol) {
		// 1.hostName/IP
		String host = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

		// fall back to the local address
		if (host == null) {
			InetAddress addr;
			try {
				addr = InetAddress.getLocalHost();
				host = addr.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return null;
			}
		}

		// 2.protocol
		String sccWebPort = null;
		String sccWebProtocol = null;
		HashMap protocolAndPort = generateProtocolAndPort(protocol);
		if (protocolAndPort == null || protocolAndPort.isEmpty()) {
			return null;
		} else {
			// The map holds at most one entry, so its first key and value are the chosen protocol
			// and port.
			sccWebProtocol = (String) protocolAndPort.keySet().iterator()
					.next();
			sccWebPort = (String) protocolAndPort.values().iterator()
					.next();
			StringBuffer prefix = new StringBuffer();
			prefix.append(sccWebProtocol).append(":").append("//")
					.append(host).append(":").append(sccWebPort);
			return prefix.toString();
		}
	}

	/**
	 * To get right protocol and port accordingly
	 * @return hashmap,if no valid http or https port is configured,
	 * 				   return an empty map
	 * 				   else{
	 * 				   return a map of the right protocol to its port}
	 */
	private static HashMap generateProtocolAndPort(String parm) {
		// When only one port property is set, it is used if it is not "0" and is in range. When
		// both are set, httpAndHttpsCheck decides, and parm picks https only when both ports are
		// valid.
		HashMap protocolAndPort = new HashMap(1);
		String webHttpPort = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
		String webHttpsPort = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

		if(webHttpPort== null || webHttpsPort==null) {
			if (webHttpPort == null && webHttpsPort != null) {
				// "0" leaves the protocol off. Other non-numeric text fails parseInt, and the
				// empty catch leaves the map empty.
				if (!webHttpsPort.equals("0")) {
					try {
						int port = Integer.parseInt(webHttpsPort);
						if (checkRange(port)) {
							protocolAndPort.put(HTTPS, webHttpsPort);
						}
					} catch (Exception e) {

					}
				}
			} else {
				if (webHttpPort != null && webHttpsPort == null) {
					if (!webHttpPort.equals("0")) {
						try {
							int port = Integer.parseInt(webHttpPort);
							if (checkRange(port)) {
								protocolAndPort.put(HTTP, webHttpPort);
							}
						} catch (Exception e) {

						}
					}
				}
			}
		} else { 
			try {
				String regex = "\\d+";
				// Only digit strings pass, so negatives are treated as non-numeric. Digit strings
				// beyond int range make parseInt throw, leaving the map empty.
				if (webHttpPort.matches(regex) && webHttpsPort.matches(regex)) {
					int httpPort = Integer.parseInt(webHttpPort);
					int httpsPort = Integer.parseInt(webHttpsPort);
					if (httpAndHttpsCheck(httpPort, httpsPort) == HTTP_AND_HTTPS) {
						if (isHttpsChecked(parm)) {
							protocolAndPort.put(HTTPS, webHttpsPort);
						} else {
							protocolAndPort.put(HTTP, webHttpPort);
						}
					} else if (httpAndHttpsCheck(httpPort, httpsPort) == HTTPS_ONLY) {
						protocolAndPort.put(HTTPS, webHttpsPort);
					} else {
						if (httpAndHttpsCheck(httpPort, httpsPort) == HTTP_ONLY) {
							protocolAndPort.put(HTTP, webHttpPort);
						}
					}
				} else if (webHttpPort.matches(regex) && !webHttpsPort.matches(regex)) {
					int httpPort = Integer.parseInt(webHttpPort);
					if (checkRange(httpPort)) {
						protocolAndPort.put(HTTP, webHttpPort);
					}
				} else if (!webHttpPort.matches(regex) && webHttpsPort.matches(regex)) {
					int httpsPort = Integer.parseInt(webHttpsPort);
					if (checkRange(httpsPort)) {
						protocolAndPort.put(HTTPS, webHttpsPort);
					}
				}
			} catch (Exception e) {
				
			}
		}
		return protocolAndPort;
	}

	/**
	 * To check whether these two ports are valid -1:means no valid combination 1:means that http is valid
	 * and https is not set 2:means that http is not set and https is valid
	 * 3:means that both are valid
	 */
	private static byte httpAndHttpsCheck(int httpPort, int httpsPort) {
		byte result = HTTP_STATUS_NOT_KNOWN;
		// A port of 0 counts as unset. A set port out of range spoils the pair: http 80 with https
		// 8443 gives HTTP_STATUS_NOT_KNOWN and no URL.
		if (httpsPort <= 0 && httpPort > 0 && checkRange(httpPort)) {
			result = HTTP_ONLY;
		} else if (httpPort <= 0 && httpsPort > 0 && checkRange(httpsPort)) {
			result = HTTPS_ONLY;
		} else if (httpPort > 0 && httpsPort > 0 && checkRange(httpPort)
				&& checkRange(httpsPort)) {
			result = HTTP_AND_HTTPS;
		}
		return result;
	}

	/**
	 * Port range should be (1024-65535) return true if port is within range [1024-65535]
	 */
	private static boolean checkRange(int port) {
		// Both bounds are inclusive: 1024 and 65535 pass.
		if (port <1024|| port>65535) {
			return false;
		}
		return true;
	}

	/**
	 * to check whether parm is "https" or not
	 */
	public static boolean isHttpsChecked(String parm) {
		if (null == parm) {
			return false;
		}
		// Matching ignores case, so "HTTPS" also selects https.
		if (parm.equalsIgnoreCase("https")) {
			return true;
		}
		return false;
	}
}
