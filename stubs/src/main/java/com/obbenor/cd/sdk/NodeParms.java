// Stand-in for the Connect:Direct SDK's NodeParms (com.obbenor.cd.sdk, the maker's): the settings a
// Node is opened with ("host;port" node name, user, password, protocol, time-outs).
package com.obbenor.cd.sdk;

import java.util.Locale;
import java.util.TimeZone;

public class NodeParms {
	private String nodeName;
	private String userid;
	private char[] password = new char[0];
	private String protocol = "TCPIP";
	private Locale locale = Locale.getDefault();
	private PortRange portRange;
	private String appName = "";
	private int timeoutSeconds;
	private TimeZone userTimeZone;

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public char[] getPassword() {
		return password;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setPortRange(String portRange) throws MsgException {
		this.portRange = portRange == null || portRange.trim().length() == 0 ? null : new PortRange(portRange);
	}

	public PortRange getPortRange() {
		return portRange;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public void setUserTimeZone(TimeZone userTimeZone) {
		this.userTimeZone = userTimeZone;
	}

	public TimeZone getUserTimeZone() {
		return userTimeZone;
	}
}
