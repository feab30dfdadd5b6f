package com.obbenor.scc.web.util;

import com.obbenor.scc.agent.install.InstallationInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class SwingToNWCSecurityUtils {

	private static final String COLON = ":";
	private static final String SLASHES = "//";
	private static final byte HTTP_ONLY = 0x1;
	private static final byte HTTPS_ONLY = 0x2;
	private static final byte HTTP_AND_HTTPS = 0x3;
	private static final byte HTTP_STATUS_NOT_KNOWN = -1;
	private static final int MIN_PORT_VALUE = 1;
	private static final int MAX_PORT_VALUE = 65535;
	private static final String HTTP = "http";
	private static final String HTTPS = "https"; 

	/**
	 * Builds the prefix protocol://host:port of the web url.
	 *
	 * @param protocol the preferred protocol
	 * @return the prefix, or null if no usable port is configured or no host is known
	 */
	public static String getURLPrefix(String protocol) {
		String host = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

		// Falls back to the local IP address. If that lookup fails, no prefix is built.
		if (host == null) {
			try {
				host = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return null;
			}
		}

		String sccWebPort = null;
		String sccWebProtocol = null;
		HashMap protocolAndPort = generateProtocolAndPort(protocol);

		if (protocolAndPort != null && !protocolAndPort.isEmpty()) {
			sccWebProtocol = (String) protocolAndPort.keySet().iterator()
					.next();
			sccWebPort = (String) protocolAndPort.values().iterator().next();

			StringBuffer prefix = new StringBuffer();
			prefix.append(sccWebProtocol).append(COLON).append(SLASHES)
					.append(host).append(COLON).append(sccWebPort);

			return prefix.toString();
		}
		return null;
	}

	/**
	 * Chooses the protocol and its port from the configured web ports.
	 *
	 * @param protocol the preferred protocol
	 * @return a map holding at most one protocol and its port
	 */
	private static HashMap generateProtocolAndPort(String protocol) {
		HashMap<String, String> protocolAndPort = new HashMap<String, String>(1);

		String webHttpPort = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
		String webHttpsPort = InstallationInfo
				.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

		//Both http and https ports are set ----> three cases: a. http on, but https off; b. http off, but https on; c. http on, https on;
		if (webHttpPort != null  && webHttpsPort != null) {
			try {
				String regex = "\\d+";
				// The pattern rejects signs, blanks and empty text. Digit strings too large for an
				// int throw on parsing and are ignored, which leaves the map empty.
				if (webHttpPort.matches(regex) && webHttpsPort.matches(regex)) {
					int httpPort = Integer.parseInt(webHttpPort);
					int httpsPort = Integer.parseInt(webHttpsPort);

					if (httpAndHttpsCheck(httpPort, httpsPort) == HTTP_AND_HTTPS) {
						//Http is on, https is on ---> if https is the requested protocol use https's port, otherwise use http's port
						if (SwingToNWCSecurityUtils.isHttpsChecked(protocol)) {
							protocolAndPort.put(HTTPS, webHttpsPort);
						} else {
							protocolAndPort.put(HTTP, webHttpPort);
						}
					} else if (httpAndHttpsCheck(httpPort, httpsPort) == HTTPS_ONLY) {
						//Http is off, https is on ---> https
						protocolAndPort.put(HTTPS, webHttpsPort);
					} else if (httpAndHttpsCheck(httpPort, httpsPort) == HTTP_ONLY) {
						//Http is on, https is off ---> http
						protocolAndPort.put(HTTP, webHttpPort);
					}
					//Http is off, and https is off ---> do nothing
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
			} catch (Exception exception) {
			}
		} else if (webHttpPort == null && webHttpsPort != null) {
			// "0" means disabled. Non-numeric text throws on parsing and is ignored, so no entry
			// is added.
			if(!webHttpsPort.equals("0")) {
				try {
					int port = Integer.parseInt(webHttpsPort);
					if (checkRange(port)) {
						protocolAndPort.put(HTTPS, webHttpsPort);
					}
				} catch (Exception exception) {
				}
			}
		} else if (webHttpPort != null && webHttpsPort == null) {
			if(!webHttpPort.equals("0")) {
				try {
					int port = Integer.parseInt(webHttpPort);
					if (checkRange(port)) {
						protocolAndPort.put(HTTP, webHttpPort);
					}
				} catch (Exception exception) {
				}
			}	
		}
		return protocolAndPort;
	}

	/**
	 * Ports of zero or less count as off. Returns -1 when both are off or an enabled port is
	 * outside 1..65535, for example 70000 and 0.
	 */
	private static byte httpAndHttpsCheck(int httpPort, int httpsPort) {
		if (httpsPort <= 0 && httpPort > 0 && checkRange(httpPort))
		{
		   return HTTP_ONLY;
		}
		else if (httpPort <= 0 && httpsPort > 0 && checkRange(httpsPort))
		{
		   return HTTPS_ONLY;
		}
		else if (httpPort > 0 && httpsPort > 0 && checkRange(httpPort) && checkRange(httpsPort))
		{
		   return HTTP_AND_HTTPS;
		}
		return HTTP_STATUS_NOT_KNOWN;
     }
	
	private static boolean checkRange(int port) {
	   return ( (port >= MIN_PORT_VALUE) && ( port <= MAX_PORT_VALUE) );
	}
	

    /**
     * The check ignores case, and null counts as not https.
     */
    public static boolean isHttpsChecked(String protocol)
    {
    	
		return null != protocol && protocol.equalsIgnoreCase(HTTPS);
    }
}
