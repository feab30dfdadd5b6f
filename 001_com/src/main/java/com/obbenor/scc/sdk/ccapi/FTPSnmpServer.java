package com.obbenor.scc.sdk.ccapi;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.ftp.FtpSnmpNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;

/**
 * A class to contain configuration information for an SNMP FTP server.
 */
public class FTPSnmpServer extends Server {
	/**
	 * Set as serviceClass before any setter runs, so the polling and timeout checks receive it.
	 */
	protected final static String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp";
	protected String serverAddress;
	/**
	 * The constructor always overwrites this default with its argument.
	 */
	protected int apiPort = 21;
	protected String sourcePort = "";
	protected String snmpListenerAddress;
	protected int snmpListenerPort;
	protected boolean ignoreServerProvidedTZ;
	protected int monitorRestTime = 60;
	protected int connectionTimeout = 30;
	protected String osType;
	protected String systemVersion;
		
	/**
	 * The listener address is not set here and stays null until initAttributes or
	 * setSnmpListenerAddress runs. Any invalid argument throws IllegalArgumentException.
	 */
	public FTPSnmpServer(String ID, String serverAddress, int apiPort, int snmpListenerPort) {
		super(ID);
		serverType = ServerType.FTP;
		serviceClass = SERVICE_CLASS;
		setServerAddress(serverAddress);
		setApiPort(apiPort);
		setSnmpListenerPort(snmpListenerPort);
	}

	/**
	 * The constructor validates the core fields first, and initAttributes then re-reads all of
	 * them. A non-numeric API port throws NumberFormatException.
	 */
	protected static FTPSnmpServer getInstanceXML(String xml) throws Exception {
		FtpSnmpNodeAttributes na = new FtpSnmpNodeAttributes(xml);
		FTPSnmpServer server = new FTPSnmpServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), 
			na.getSnmpListenerPort());
		server.initAttributes(xml);
		return server;
	}

	@Override
	protected void initAttributes(String xml) throws Exception {
		// Base attributes are read first, then every field is re-applied from the XML.
		super.initAttributes(xml);
		FtpSnmpNodeAttributes na = new FtpSnmpNodeAttributes(xml);
		setServerAddress(na.getHostName());
		setApiPort(Integer.parseInt(na.getApiPort()));
		setSourcePort(na.getSourcePort());
		setSnmpListenerAddress(na.getSnmpListenerHost());
		setSnmpListenerPort(na.getSnmpListenerPort());
		setIgnoreServerProvidedTZ(na.isIgnoreServerProvidedTZ());
		setMonitorRestTime(na.getPollingRate());
		setConnectionTimeout(na.getConnectionTimeout());
		setIgnoreServerProvidedTZ(na.isIgnoreServerProvidedTZ());
		// Stored as extracted, with no validation.
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		setOsType(XMLUtil.extractElement("systemOS", xml));
	}

	/**
	 * Gets the server address.
	 * @return The server address.
	 */
	public String getServerAddress() {
		return serverAddress;
	}
	/**
	 * Sets the server address.
	 * @param serverAddress The server address to set.
	 */
	public void setServerAddress(String serverAddress) {
		// The value enters the map before validation, so a rejected value stays there while the
		// field keeps its old value. Each validated setter below works the same way.
		try {
			map.put("hostName", serverAddress);
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.serverAddress = serverAddress;
	}
	
	/**
	 * Gets the API port on the remote server.
	 * @return The API port.
	 */
	public int getApiPort() {
		return apiPort;
	}
	/**
	 * Sets the API port on the remote server.
	 * @param apiPort The API port to set.
	 */
	public void setApiPort(int apiPort) {
		try {
			map.put("apiPort", apiPort + "");
			validator.checkPortDB("apiPort");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.apiPort = apiPort;
	}
	
	/**
	 * Gets the source port(s) for the FTP server.
	 * @return The string form for the source port(s)
	 */
	public String getSourcePort() {
		return sourcePort;
	}
	/**
	 * Sets the source port for the FTP server.
	 * @param sourcePort A string representing the source port(s). A null string indicates no specific port.
	 */
	public void setSourcePort(String sourcePort) {
		// Null and empty skip the PortRange check, and both are stored as "".
		if(sourcePort != null && sourcePort.length() > 0) {
			//see if legal port string
			try {
				// Constructed only to validate; a failure is rethrown with its message only.
				new PortRange(sourcePort);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.sourcePort = sourcePort == null ? "" : sourcePort;
	}
	
	/**
	 * Gets the SNMP trap listener address.
	 * @return The SNMP trap listener address.
	 */
	public String getSnmpListenerAddress() {
		return snmpListenerAddress;
	}
	/**
	 * Sets the SNMP trap listener address.
	 * @param snmpListenerAddress The SNMP trap address to set.
	 */
	public void setSnmpListenerAddress(String snmpListenerAddress) {
		try {
			// No required check here, unlike the server address, so only the host name check
			// applies.
			map.put("listeneraddress", snmpListenerAddress);
			validator.checkHostName("listeneraddress");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.snmpListenerAddress = snmpListenerAddress;
	}
	
	/**
	 * Gets the SNMP trap listener port.
	 * @return The SNMP trap listener port.
	 */
	public int getSnmpListenerPort() {
		return snmpListenerPort;
	}
	
	/**
	 * Sets the SNMP trap listener port.
	 * @param snmpListenerPort The SNMP trap listener port to set.
	 */
	public void setSnmpListenerPort(int snmpListenerPort) {
		try {
			// Uses checkSNMPPort, a different check from the checkPortDB used for the API port.
			map.put("listenerPort", snmpListenerPort + "");
			validator.checkSNMPPort("listenerPort");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.snmpListenerPort = snmpListenerPort;
	}

	/**
	 * Checks flag to ignore server provided time zone information.
	 * @return The flag, true means it is on.
	 */
	public boolean isIgnoreServerProvidedTZ() {
		return ignoreServerProvidedTZ;
	}
	/**
	 * Sets the flag to ignore server provided time zone information.
	 * @param ignoreServerProvidedTZ The flag to set.
	 */
	public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ) {
		// Not validated and not put in the map, unlike the other settings.
		this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
	}

	/**
	 * Gets the monitor interval.
	 * @return The monitor rest time in seconds.
	 */
	public int getMonitorRestTime() {
		return monitorRestTime;
	}
	
	/**
	 * Sets the monitor interval.
	 * @param monitorRestTime The rest time in seconds to set.
	 */
	public void setMonitorRestTime(int monitorRestTime) {
		try {
			map.put("pollingRate", monitorRestTime + "");
			validator.checkMonitorRestTime("pollingRate", getServiceClass());
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.monitorRestTime = monitorRestTime;
	}
	
	/**
	 * Gets the connection timeout.
	 * @return The connection timeout.
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	/**
	 * Set the connection timeout.
	 * @param connectionTimeout The connection timeout to set.
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		try {
			map.put("connectionTimeout", connectionTimeout + "");
			validator.checkConnectionTimeout("connectionTimeout", getServiceClass());
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.connectionTimeout = connectionTimeout;
	}
	
	/**
	 * Retrieves the operating system type.
	 * @return - The operating system type.
	 */
	public String getOsType() {
		return osType;
	}
	
	/**
	 * Used internally to cache the operating system type information.
	 * @param osType
	 */
	private void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Retrieves the system version information.
	 * @return - The system version information.
	 */
	public String getSystemVersion() {
		return systemVersion;
	}

	/**
	 * Used internally to cache the system version information.
	 * @param systemVersion
	 */
	private void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
	
	@Override
	protected String getRebuiltXML() {
		// Each addElement result is reassigned, and the next call builds on it.
		String xml = super.getRebuiltXML();
		xml = addElement(xml, "hostName", this.serverAddress);
		xml = addElement(xml, "apiPort", Integer.toString(this.apiPort));
		xml = addElement(xml, "sourcePort", this.sourcePort);
		// Written as listenerHostName, while the setter's map key is listeneraddress.
		xml = addElement(xml, "listenerHostName", this.snmpListenerAddress);
		xml = addElement(xml, "listenerPort", Integer.toString(this.snmpListenerPort));
		xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(this.ignoreServerProvidedTZ));
		xml = addElement(xml, "pollingRate", Integer.toString(this.monitorRestTime));
		xml = addElement(xml, "connectionTimeout", Integer.toString(this.connectionTimeout));
		return xml;	
	}

	
	@Override
	public boolean equals(Object o) {
		// osType and systemVersion take no part in equality, and getRebuiltXML does not write them
		// either.
		if(o == this) {return true;}
		if(!(o instanceof FTPSnmpServer)) {return false;}
		FTPSnmpServer other = (FTPSnmpServer)o;
		if(!super.equals(other)) {return false;}
		if(!ApiUtils.objectsMatch(this.serverAddress, other.serverAddress)) {return false;}
		if(this.apiPort != other.apiPort) {return false;}
		if(!ApiUtils.objectsMatch(this.sourcePort, other.sourcePort)) {return false;}
		if(!ApiUtils.objectsMatch(this.snmpListenerAddress, other.snmpListenerAddress)) {return false;}
		if(this.snmpListenerPort != other.snmpListenerPort) {return false;}
		if(this.ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) {return false;}
		if(this.monitorRestTime != other.monitorRestTime) {return false;}
		if(this.connectionTimeout != other.connectionTimeout) {return false;}
		return true;
	}
}
