package com.obbenor.scc.sdk.ccapi;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.ftp.FtpLogNodeAttributes;
import com.obbenor.scc.agent.services.node.ftp.LogKey;
import com.obbenor.scc.client.proxy.CCException;

/**
 * An abstract, base-class FTP Log server class.
 */
public abstract class FTPLogServer extends Server {

	/**
	 * Set as serviceClass and handed to the polling and timeout checks through getServiceClass.
	 */
	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog";
	protected String serverAddress;
	protected int apiPort;
	protected String agentAddress;
	protected int agentPort;
	protected String logFileNameOrDirectory;
	/**
	 * These defaults skip validation; only the setters check values.
	 */
	protected int monitorRestTime = 60;
	protected int connectionTimeout = 30;
	/**
	 * Empty means no specific source port; the setter also stores "" for null.
	 */
	protected String sourcePort = "";
	protected String logKeyString;
	protected LogType logType;
	protected LogKey logKey;
	protected String logKeyStringDelimeter;
	protected String osType;
	protected String systemVersion;
	
	protected enum LogType {
		XFER,
		W3C,
		IIS,
	}

	/**
	 * Each setter validates and throws IllegalArgumentException, so a bad argument aborts
	 * construction. The log fields must be set in this order because initLogFileKeys reads both
	 * logKeyString and logKeyStringDelimeter. These overridable calls run before subclass field
	 * initializers.
	 */
	protected FTPLogServer(String ID, String serverAddress, int apiPort, String agentAddress, int agentPort, String logFileNameOrDirectory) {
		super(ID);
		serverType = ServerType.FTP;
		serviceClass = SERVICE_CLASS;
		setServerAddress(serverAddress);
		setApiPort(apiPort);
		setAgentAddress(agentAddress);
		setAgentPort(agentPort);
		setLogFileNameOrDirectory(logFileNameOrDirectory);
		this.logType = getLogType();
		this.logKeyString = getLogKeyStringDefault();
		this.logKeyStringDelimeter = getLogKeyStringDelimeter();
		initLogFileKeys();
	}

	@Override
	protected void initAttributes(String xml) throws Exception {
		super.initAttributes(xml);
		FtpLogNodeAttributes na = new FtpLogNodeAttributes(xml);
		setServerAddress(na.getHostName());
		setApiPort(Integer.parseInt(na.getApiPort()));
		setAgentAddress(na.getAgentAddress());
		setAgentPort(na.getAgentPort());
		setLogFileNameOrDirectory(na.getLogFilename());
		setMonitorRestTime(na.getPollingRate());
		setConnectionTimeout(na.getConnectionTimeout());
		setSourcePort(na.getSourcePort());
		// Stored as extracted, without validation; getRebuiltXML does not write either value back,
		// and equals does not compare them.
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		setOsType(XMLUtil.extractElement("systemOS", xml));
		// Throws unless the XML names XFER, W3C or IIS exactly; this field can differ from
		// getLogType().
		this.logType = LogType.valueOf(na.getLogType());
		this.logKeyString = na.getLogKey();
		this.logKeyStringDelimeter = getLogKeyStringDelimeter();
		// Only null falls back to the default; an empty key string is kept.
		if(logKeyString == null) {
			logKeyString = getLogKeyStringDefault();
		}	
		// Runs after the delimiter is refreshed, since it splits logKeyString with it.
		initLogFileKeys();
	}
	
	protected abstract LogType getLogType();
	protected abstract String getLogKeyStringDefault();
	protected abstract String getLogKeyStringDelimeter();
	
	/**
	 * Initialize the log keys from a 'dialect' keys input comma-delimited string.
	 */
	protected abstract void initLogFileKeys();
	
	/**
	 * Get the Server address.
	 * @return The Server address.
	 */
	public String getServerAddress() {
		return serverAddress;
	}
	/**
	 * Sets the server address.
	 * @param serverAddress The server address to set.
	 */
	public void setServerAddress(String serverAddress) {
		try {
			// The value goes into the map before validation, so a rejected value stays in the map
			// while the field keeps its old value. CCException is rethrown unchecked with its
			// message only. Every validated setter below follows this pattern.
			map.put("hostName", serverAddress);
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.serverAddress = serverAddress;
	}
	
	/**
	 * Get the API port.
	 * @return The API port.
	 */
	public int getApiPort() {
		return apiPort;
	}
	/**
	 * Set the API port.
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
	 * Gets the agent address.
	 * @return The agent address.
	 */
	public String getAgentAddress() {
		return agentAddress;
	}
	/**
	 * Sets the agent address.
	 * @param agentAddress The agent address to set.
	 */
	public void setAgentAddress(String agentAddress) {
		try {
			map.put("agentAddr", agentAddress);
			validator.checkRequired("agentAddr");
			validator.checkHostName("agentAddr");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.agentAddress = agentAddress;
	}
	/**
	 * Gets the agent port.
	 * @return The agent port.
	 */
	public int getAgentPort() {
		return agentPort;
	}
	/**
	 * Sets the agent port.
	 * @param agentPort The agent port to set.
	 */
	public void setAgentPort(int agentPort) {
		try {
			map.put("agentPort", agentPort + "");
			validator.checkPort("agentPort");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.agentPort = agentPort;
	}
	/**
	 * Gets the log file name or directory.
	 * @return The log file name.
	 */
	public String getLogFileNameOrDirectory() {
		return logFileNameOrDirectory;
	}
	/**
	 * Sets the log file name or directory.
	 * @param logFileNameOrDirectory The log file name to set.
	 */
	public void setLogFileNameOrDirectory(String logFileNameOrDirectory) {
		try {
			map.put("logFilename", logFileNameOrDirectory);
			validator.checkRequired("logFilename");
			validator.checkString255("logFilename");
		} catch(CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}	
		this.logFileNameOrDirectory = logFileNameOrDirectory;
	}
	
	/**
	 * Gets the monitor interval for the log file.
	 * @return The monitor rest time in seconds.
	 */
	public int getMonitorRestTime() {
		return monitorRestTime;
	}
	
	/**
	 * Sets the monitor interval for the log file.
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
	 * Gets the source port(s) for the FTP Log server.
	 * @return The string form for the source port(s)
	 */
	public String getSourcePort() {
		return sourcePort;
	}
	/**
	 * Sets the source port for the FTP Log server.
	 * @param sourcePort A string representing the source port(s). A null string indicates no specific port.
	 */
	public void setSourcePort(String sourcePort) {
		// Null and empty skip validation, and both are stored as "".
		if(sourcePort != null && sourcePort.length() > 0) {
			//see if legal port string
			try {
				// Constructed only to validate the string; the object is discarded.
				new PortRange(sourcePort);
			} catch (IllegalArgumentException e) {
				// Rethrown with the message only; the original exception is not attached as the
				// cause.
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.sourcePort = sourcePort == null ? "" : sourcePort;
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
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.sdk.ccapi.Server#getRebuiltXML()
	 */
	@Override
	protected String getRebuiltXML() {
		String xml = super.getRebuiltXML();
		// Element names match the map keys the setters use.
		xml = addElement(xml, "hostName", this.serverAddress);
		xml = addElement(xml, "apiPort", Integer.toString(this.apiPort));
		xml = addElement(xml, "agentAddr", this.agentAddress);
		xml = addElement(xml, "agentPort", Integer.toString(this.agentPort));
		xml = addElement(xml, "logFilename", this.logFileNameOrDirectory);
		xml = addElement(xml, "pollingRate", Integer.toString(this.monitorRestTime));
		xml = addElement(xml, "connectionTimeout", Integer.toString(this.connectionTimeout));
		xml = addElement(xml, "sourcePort", this.sourcePort);
		// toString gives the constant name, which initAttributes reads back with LogType.valueOf.
		xml = addElement(xml, "logType", this.logType.toString());
		xml = addElement(xml, "logKey", this.logKeyString);
		return xml;		
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this) {return true;}
		if(!(o instanceof FTPLogServer)) {return false;}
		FTPLogServer other = (FTPLogServer)o;
		if(!super.equals(other)) {return false;}
		if(!ApiUtils.objectsMatch(this.serverAddress, other.serverAddress)) {return false;}
		if(this.apiPort != other.apiPort) {return false;}
		if(!ApiUtils.objectsMatch(this.agentAddress, other.agentAddress)) {return false;}
		if(this.agentPort != other.agentPort) {return false;}
		if(!ApiUtils.objectsMatch(this.logFileNameOrDirectory , other.logFileNameOrDirectory)) {return false;}
		if(this.monitorRestTime != other.monitorRestTime) {return false;}
		if(this.connectionTimeout != other.connectionTimeout) {return false;}
		if(!ApiUtils.objectsMatch(this.sourcePort, other.sourcePort)) {return false;}
		// Compares getLogType(), which the subclass fixes, not the logType field read from XML.
		if(!this.getLogType().equals(other.getLogType())) {return false;}
		if(!ApiUtils.objectsMatch(this.logKeyString, other.logKeyString)) {return false;}
		return true;
	}

}
