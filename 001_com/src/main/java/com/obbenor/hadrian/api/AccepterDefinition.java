package com.obbenor.hadrian.api;

import com.obbenor.hadrian.common.net.SslInfo;

import java.util.Objects;

/**
 * Where and how the server accepts client connections: address, port, accept timeout, whether the
 * connection is secure and, for a secure one, its SSL settings. "Secure" and "NonSecure" are the
 * reserved names of the system's own two accepters.
 */
public class AccepterDefinition extends AbstractConfigInfo
{
	public static final String SECURE = "Secure";
	public static final String NON_SECURE = "NonSecure";

	private String ipAddress;
	private int port;
	private int timeOut;
	private boolean enabled;
	private boolean secureConnection;
	private SslInfo sslInfo;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public SslInfo getSslInfo() {
		return sslInfo;
	}

	public void setSslInfo(SslInfo sslInfo) {
		this.sslInfo = sslInfo;
	}

	/**
	 * The reserved names must match the connection kind: "Secure" only for a secure accepter,
	 * "NonSecure" only for a plain one. Other names are free.
	 */
	public boolean validateNameAndSecureConnection() {
		if (SECURE.equals(getName())) {
			return secureConnection;
		}
		if (NON_SECURE.equals(getName())) {
			return !secureConnection;
		}
		return true;
	}

	/**
	 * Equal also in its settings, so that the Accepters tab sends a definition only when one of
	 * them changed.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj) || !(obj instanceof AccepterDefinition)) {
			return false;
		}
		AccepterDefinition other = (AccepterDefinition) obj;
		return port == other.port && timeOut == other.timeOut && enabled == other.enabled
				&& secureConnection == other.secureConnection && Objects.equals(ipAddress, other.ipAddress)
				&& Objects.equals(sslInfo, other.sslInfo);
	}
}
