package com.obbenor.scc.agent.services.jmx;

/**
 * One trap receiver of the engine's SNMP adaptor: where traps go (host, port), the community as read from
 * its settings and its decrypted form, and the SNMP protocol version (0 for SNMPv1, 1 for SNMPv2c).
 */
public class TrapEntry {

	private final String host;
	private final String community;
	private final int port;
	private final String decryptedCommunity;
	private final byte snmpVersion;

	public TrapEntry(String host, String community, int port, String decryptedCommunity, byte snmpVersion) {
		this.host = host;
		this.community = community;
		this.port = port;
		this.decryptedCommunity = decryptedCommunity;
		this.snmpVersion = snmpVersion;
	}

	public String getHost() {
		return host;
	}

	public String getCommunity() {
		return community;
	}

	public int getPort() {
		return port;
	}

	public String getDecryptedCommunity() {
		return decryptedCommunity;
	}

	public byte getSnmpVersion() {
		return snmpVersion;
	}
}
