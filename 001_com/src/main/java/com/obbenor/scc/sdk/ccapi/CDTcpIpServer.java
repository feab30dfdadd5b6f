package com.obbenor.scc.sdk.ccapi;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;
import com.obbenor.scc.agent.services.node.cd.CDNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * CDTcpIpServer 
 * Creates an object that represents the information required to proxy a Connect Direct server
 * used by the Connect Direct SDK. 
 *
 */
public class CDTcpIpServer extends Server {
	/**
	 * ENUMeration of the protocols that the server supports.
	 *
	 */
    static public enum Protocol {
    	/** TCPIP protocol. **/
    	TCPIP, 
    	/** SSL protocol. **/
    	SSL,    
    	/** TLS protocol. **/
    	TLS,
    	/** TLS11 protocol. **/
    	TLS11,
    	/** TLS12 protocol. **/
    	TLS12};
    		
    protected final static String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.cd.CDNodeService";
    /**
     * Default API port of 1363. Every constructor replaces it through setApiPort.
     */
    protected int apiPort = Integer.parseInt("1363")	   ;
    protected String serverAddress;
    protected String sourcePort = "";
    protected String userID ; //UserID
    protected char[] password ;
    /**
     * In seconds. Stored in the map under "pollingRate", the key that initAttributes reads back
     * through getPollingRate.
     */
    protected int monitorRestTime = 60; // Rest time in secs
    protected boolean skipProcessStepInfo = false; // Starting Stepinfo retrieval asap is default
    protected boolean managed = true;
    protected boolean monitored = true;
    protected boolean ignoreServerProvidedTZ = false;
    /**
     * setUserID and setPassword read this default. The constructor sets the real protocol before
     * calling them.
     */
    protected Protocol protocol=Protocol.TCPIP; //TCP/IP, SSL, TLS, TLS11 or TLS12
    protected int connectionTimeout = 30;
    protected int licenseExpiryWarning = 30;
    protected boolean licenseEnabled = false;
    protected Integer minVersionAge;
    protected Integer versionCount;
    protected String synchObjectTime = "SYSTEM";
    protected Integer certificateExpiry;
    protected boolean monitorAssociatedFileAgents = true;
    /**
     * Starts empty rather than null, and setMonitoredQueueInfo maps null to an empty list.
     */
    protected List<CDMonitoredQueueInfo> monitoredQueueInfo = new ArrayList<CDMonitoredQueueInfo>();
    /**
     * The read-only fields are filled only from XML in initAttributes, through private setters or
     * direct assignment.
     */
    protected String osType;// read only
    protected String licenseId; // read only
    protected String licenseVersion; // read only
    protected String systemVersion; // read only
    protected String lastPollDateTime; //read only
    protected boolean canHaveFileAgents; // read only
    protected boolean supportsLicenseManagement; // read only
    protected int securePlusVersion; //read only
    protected boolean securePlusEnabled; // read only
    
    protected String lastLicenseIdSuccessfullyPushed;
    protected String lastLicenseVersionSuccessfullyPushed;
    protected Date lastLicensePushAttempt;
    protected int lastLicensePushRC;
    protected String lastLicensePushResults;
    protected Date lastLicenseValidateAttempt;
    protected int lastLicenseValidateRC;
    protected String lastLicenseValidateResults;
    protected Date lastLicenseSuccessfulPush;

    /**
     * Construct a CDTcpIpServer with a specified name, address, api port.
     * 
     * @param ID is the same name you used for the node when registering it in the SCC Ui
     * @param serverAddress is the api host name or ip address that the SCC agent uses to locate this CD node
     * @param apiPort is the CD api port number of this CD node
     * @param userID is the user and password combination to be used to access this CD node 
     * @param password is the user and password combination to be used to access this CD node 
     */
    public CDTcpIpServer(String ID,
               String serverAddress,
               int apiPort,
               String userID,
               char[] password) {
    	// Defaults the protocol to TCPIP, under which both user id and password are required.
    	this(ID, serverAddress, apiPort, userID, password, Protocol.TCPIP);
    }

    /**
     * Construct a CDTcpIpServer with a specified name, address, api port, protocol.
     * 
     * @param ID is the same name you used for the node when registering it in the SCC Ui
     * @param serverAddress is the api host name or ip address that the SCC agent uses to locate this CD node
     * @param apiPort is the CD api port number of this CD node
     * @param userID is the user and password combination to be used to access this CD node 
     * @param password is the user and password combination to be used to access this CD node 
     * @param protocol You can use SSL/TLS if CD supports that protocol
     * @see Protocol
     */
    public CDTcpIpServer(String ID,
                         String serverAddress,
                         int apiPort,
                         String userID,
                         char[] password,
                         Protocol protocol) {
        super(ID);
        // Assigned before any setter runs.
        this.serverType = ServerType.CONNECT_DIRECT;
        this.serviceClass = SERVICE_CLASS;
        this.setServerAddress(serverAddress);
        this.setApiPort(apiPort);
        // The protocol must be set before setUserID and setPassword, because both read
        // getProtocol() to decide whether a user id and password are required. If it moved after
        // them, the TCPIP field default would apply to those checks even for an SSL or TLS node.
        this.setProtocol(protocol);
        this.setUserID(userID);
        // A null password is stored as an empty array, so the field is non-null after construction
        // and the TCPIP required check sees an empty value, not null.
        if (password == null)
        	this.setPassword(new char[0]);
        else	
        	this.setPassword(password);
        try {
        	// Runs only once both userId and password are in the map, so it must stay after
        	// setUserID and setPassword. A CCException is rethrown as IllegalArgumentException
        	// with the same message, as every validating setter here does.
        	validator.checkRequiredTagIfTagSet("password","userId");
        } catch (CCException e) {
        	throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    /**
     * Builds a server from stored node XML. The constructor runs first with the core connection
     * values, then initAttributes applies everything else.
     */
    protected static CDTcpIpServer getInstanceXML(String xml) throws Exception {
		CDNodeAttributes na = new CDNodeAttributes(xml);
		Protocol protocol=Protocol.TCPIP;
		// Switching on a null String throws NullPointerException. Text that matches no case, as
		// well as "TCPIP", leaves the TCPIP default.
		switch (na.getProtocol()) {
		case "SSL":
			protocol=Protocol.SSL;
			break;
		case "TLS":
			protocol=Protocol.TLS;
			break;
		case "TLS11":
			protocol=Protocol.TLS11;
			break;
		case "TLS12":
			protocol=Protocol.TLS12;
			break;
		case "TCPIP":
        default:
        	break;
		}
		// The port text must parse as an int, or NumberFormatException escapes. The constructor
		// then validates the number through setApiPort.
		CDTcpIpServer server = new CDTcpIpServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), na.getUserId(), 
				na.getPassword(),protocol);
		// Applies the full attribute set, including values the constructor has already set.
		server.initAttributes(xml);
		return server;
	}

    protected void initAttributes(String xml) throws Exception {
		// Base-class attributes are loaded first.
		super.initAttributes(xml);
		CDNodeAttributes na = new CDNodeAttributes(xml);
		this.setIgnoreServerProvidedTZ(na.isIgnoreServerProvidedTZ());
		this.setConnectionTimeout(na.getConnectionTimeout());
		this.setSkipProcessStepInfo(na.isSkipProcessStepInfo());
		this.setManaged(na.isManaged());
		this.setMonitored(na.isMonitored());
		this.setMonitorRestTime(na.getPollingRate());
		this.setSourcePort(na.getSourcePort());
		this.setOsType(XMLUtil.extractElement("osType", xml));
		this.setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		// Address, port, user, protocol and password are re-applied, so their setters' checks run
		// again against the XML values.
		this.setServerAddress(na.getHostName());	
		this.setApiPort(Integer.parseInt(na.getApiPort()));	
		// setUserID checks against the protocol already held. In getInstanceXML that is the
		// protocol the constructor set from the same XML.
		this.setUserID(na.getUserId());
		// Protocol.valueOf accepts only the exact enum constant name and throws
		// IllegalArgumentException for any other text.
		this.setProtocol(Protocol.valueOf(na.getProtocol()));
		if (na.getPassword() == null)
			this.setPassword(new char[0]);
		else	
			this.setPassword(na.getPassword());
		this.setLastPollDateTime(XMLUtil.extractElement("lastPollDateTime", xml));
		this.setLicenseExpiryWarning(na.getLicenseExpiryWarning());
		this.setLicenseEnabled(na.isLicenseEnabled());
		
		// These license fields have no setters, so the XML is the only way they are filled.
		lastLicenseIdSuccessfullyPushed = na.getLastLicenseIdSuccessfullyPushed();
		lastLicenseVersionSuccessfullyPushed = na.getLastLicenseVersionSuccessfullyPushed();
		lastLicensePushAttempt = na.getLastLicensePushAttempt();
		lastLicensePushRC = na.getLastLicensePushRC();
		lastLicensePushResults = na.getLastLicensePushResults();
		lastLicenseValidateAttempt = na.getLastLicenseValidateAttempt();
		lastLicenseValidateRC = na.getLastLicenseValidateRC();
		lastLicenseValidateResults = na.getLastLicenseValidateResults();
		lastLicenseSuccessfulPush = na.getLastLicenseSuccessfulPush();

		this.licenseId = na.getLicenseId();
		this.licenseVersion = na.getLicenseVersion();
		// Assigned directly, so the hh:mm check and the null-to-"SYSTEM" default of
		// setSynchObjectTime do not apply to the XML value.
		synchObjectTime = na.getSynchObjectTime();
		this.setVersionCount(na.getVersionCount());
		this.setMinVersionAge(na.getMinVersionAge());
		this.setCertificateExpiry(na.getCertificateExpiry());
		// Boolean.valueOf yields true only for "true" in any letter case. A missing element or any
		// other text gives false.
		canHaveFileAgents = Boolean.valueOf(XMLUtil.extractElement("canHaveFileAgents", xml));
		List<MonitoredQueueInfo> mqiList = na.getMonitoredQueueList();
		// A null list keeps the current entries. A non-null list replaces them with newly built
		// objects.
		if (mqiList!=null) {
			monitoredQueueInfo = new ArrayList<CDMonitoredQueueInfo>();
			for (MonitoredQueueInfo mqi:mqiList){
				// Queue.valueOf throws IllegalArgumentException for a queue name that is not a
				// constant of that enum.
				CDMonitoredQueueInfo cdMqi = new CDMonitoredQueueInfo(
						CDMonitoredQueueInfo.Queue.valueOf(mqi.getQueueName()), 
						mqi.getQueueLimit(), 
						mqi.isQueueMonitored());
				monitoredQueueInfo.add(cdMqi);
			}
		}
		securePlusVersion = na.getSecurePlusVersion();
		securePlusEnabled = na.isSecurePlusEnabled();
		monitorAssociatedFileAgents = na.isMonitorAssociatedFileAgents();
		supportsLicenseManagement = na.isSupportsLicenseManagement();
	}

	/**
     * Gets the current setting for the days before a license will expire and cause alerts to be sent.
     * @return the current setting for the days before a license will expire and cause alerts to be sent.
	 */
	public int getLicenseExpiryWarning() {
		return licenseExpiryWarning;
	}

	/**
     * Set the number of days before a license will expire and cause alerts to be sent.
	 * @param licenseExpiryWarning number of days before a license will expire and cause alerts to be sent.
	 */
	public void setLicenseExpiryWarning(int licenseExpiryWarning) {
		try {
			// The check receives only the key, so the value must be in the map first. The field is
			// assigned only after the check passes, so a rejected value leaves the field unchanged
			// while the map keeps the rejected text.
			map.put("licenseExpiryWarning", licenseExpiryWarning + "");
			validator.checkStartLicenseNotification("licenseExpiryWarning",this.getServiceClass());
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.licenseExpiryWarning = licenseExpiryWarning;
	}

	/**
     * Found the value of the flag that indicates this agent has a current CD license.
	 * @return true if there is a valid CD license present, false if not.
	 */
	public boolean isLicenseEnabled() {
		return licenseEnabled;
	}

	/**
     * Sets the flag that tells the SCC whether there is a CD license present.
	 * @param licenseEnabled value to tell the SCC whether there is a CD license present.
	 */
	public void setLicenseEnabled(boolean licenseEnabled) {
		this.licenseEnabled = licenseEnabled;
	}

	/**
     * The licenseId identifies the CD product this server is using.
     * This attribute is not settable on an instance of the object. It will only be set and retrieved
     * once a successful contact has been made with the CD node.
	 * @return the licenseId.
	 */
	public String getLicenseId() {
		return licenseId;
	}

	/**
     * The version of the license.
     * This attribute is not settable on an instance of the object. It will only be set and retrieved
     * once a successful contact has been made with the CD node.
	 * @return the licenseVersion.
	 */
	public String getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * Gets the frequency for purging CD object copies based on their age in days.
	 * @return the frequency for purging CD object copies based on their age in days, or "SYSTEM" if not set.
	 */
	public String getMinVersionAge() {
		// Returned as a String so that an unset value can read "SYSTEM". For example, 7 gives "7"
		// and null gives "SYSTEM".
		return minVersionAge == null ? "SYSTEM" : minVersionAge.toString();
	}

	/**
	 * Set the frequency for purging CD object copies based on their age in days.
	 * @param minVersionAge the frequency for purging CD object copies based on their age in days. null leaves it unset.
	 */
	public void setMinVersionAge(Integer minVersionAge) {
		// null skips both the map update and the check. The map keeps any earlier value, the field
		// becomes null, and the getter then reports "SYSTEM".
		if (minVersionAge != null) {
			try {
				map.put("minVersionAge", minVersionAge.toString());
				validator.checkMinVersionAge("minVersionAge");
			} catch (CCException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.minVersionAge = minVersionAge;
	}

	/**
	 * Gets the number of times a specific file should be copied when a file is fetched with the <TT>RUN TASK</TT> command.
	 * @return the maximum number of <TT>RUN TASK</TT> version copies that are allowed per file, or "SYSTEM" if not set.
	 */
	public String getVersionCount() {
		return versionCount == null ? "SYSTEM" : versionCount.toString();
	}

	/**
	 * Sets The number of times a specific file should be copied when a file is fetched with the <TT>RUN TASK</TT> command.
	 * @param versionCount the maximum number of <TT>RUN TASK</TT> version copies that are allowed per file. null leaves it unset.
	 */
	public void setVersionCount(Integer versionCount) {
		// As in setMinVersionAge, null bypasses both the map and the check.
		if (versionCount != null) {
			try {
				map.put("versionCount", versionCount.toString());
				validator.checkVersionCount("versionCount");
			} catch (CCException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.versionCount = versionCount;
	}

	/**
	 * The time of day a CDPMGR software managed synch with license key table will
     * be initiated. Time is represented as hh:mm where hh is in the range
     * 00-23 and mm is in the range 00-59 minutes.
	 * @return the synchObjectTime. "NEVER" will stop it from occurring automatically. "SYSTEM" sets it to the agent defaults.
	 */
	public String getSynchObjectTime() {
		return synchObjectTime;
	}

	/**
	 * The time of day a CDPMGR software managed synch with license key table will
     * be initiated. Time is represented as hh:mm where hh is in the range
     * 00-23 and mm is in the range 00-59 minutes.
	 * @param synchObjectTime "NEVER" will stop it from occurring automatically. "SYSTEM" sets it to the agent defaults.
	 * null will be defaulted to 'SYSTEM'.
	 */
	public void setSynchObjectTime(String synchObjectTime) {
		// Accepts null, "SYSTEM", "NEVER" or two-digit hh:mm. "07:05" passes, "7:05" fails the
		// length test and "24:00" fails the range. "12:" splits into one part and ":30" fails to
		// parse, so both are rejected.
		boolean validValue = true;
		if (synchObjectTime != null && !"SYSTEM".equals(synchObjectTime) && !"NEVER".equals(synchObjectTime)) {
			String[] values = synchObjectTime.split(":");
			if (values.length != 2)
				validValue = false;
			else {
				int hh;
				int mm;
				try {
					hh = Integer.parseInt(values[0]);
					mm = Integer.parseInt(values[1]);
					if (hh<0 || hh>23 || mm < 0 || mm >59)
						validValue = false;
					// Needed because parseInt accepts "7" as 7. Without this test, "7:5" would
					// pass the range check.
					if (values[0].length()!=2 || values[1].length()!=2)			
						validValue = false;
				} catch (NumberFormatException e) {
					validValue = false;
				}
			}
		}
		if (!validValue)
			throw new IllegalArgumentException("Invalid value specified: "+synchObjectTime);
		// null is stored as "SYSTEM". Through this setter the field is never null.
		this.synchObjectTime = synchObjectTime == null ? "SYSTEM" : synchObjectTime;
	}

	/**
	 * Gets the number of days before CD node self-signed SSL/TLS certificate expires and CDPMGR should 
     * generate a new certificate.
	 * @return the number of days before CD node self-signed SSL/TLS certificate expires and CDPMGR should 
     * generate a new certificate, or null if not set.
	 */
	public Integer getCertificateExpiry() {
		return certificateExpiry;
	}

	/**
	 * Sets the number of days before CD node self-signed SSL/TLS certificate expires and CDPMGR should 
     * generate a new certificate.
	 * @param certificateExpiry the number of days before CD node self-signed SSL/TLS certificate expires and CDPMGR should 
     * generate a new certificate, or null to leave it unset.
	 */
	public void setCertificateExpiry(Integer certificateExpiry) {
		// As in setMinVersionAge, null bypasses both the map and the check.
		if (certificateExpiry != null) {
			try {
				map.put("certificateExpiry", certificateExpiry.toString());
				validator.checkCertificateExpiry("certificateExpiry");
			} catch (CCException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.certificateExpiry = certificateExpiry;
	}

	/**
	 * Gets flag to indicate if file agent monitoring at Connect Direct server discovery
     * time will also perform associated file agent monitoring
	 * @return a flag to indicate if file agent monitoring at Connect Direct server discovery
     * time will also perform associated file agent monitoring. true/false only (default is true).
	 */
	public boolean isMonitorAssociatedFileAgents() {
		return monitorAssociatedFileAgents;
	}

	/**
	 * Sets flag to indicate if file agent monitoring at Connect Direct server discovery
     * time will also perform associated file agent monitoring
	 * @param monitorAssociatedFileAgents a flag to indicate if file agent monitoring at Connect Direct server discovery
     * time will also perform associated file agent monitoring. true/false only (default is true).
	 */
	public void setMonitorAssociatedFileAgents(boolean monitorAssociatedFileAgents) {
		this.monitorAssociatedFileAgents = monitorAssociatedFileAgents;
	}

	/**
	 * Gets the details of the queue to monitor, threshold value and flag to say the queue should be monitored
	 * @return the details of the queue to monitor, threshold value and flag to say the queue should be monitored
	 */
	public List<CDMonitoredQueueInfo> getMonitoredQueueInfo() {
		// Returns the live list, so changes made through it change this server.
		return monitoredQueueInfo;
	}

	/**
	 * Sets the details of the queue to monitor, threshold value and flag to say the queue should be monitored
	 * @param monitoredQueueInfo the details of the queue to monitor, threshold value and flag to say the queue should be monitored
	 */
	public void setMonitoredQueueInfo(List<CDMonitoredQueueInfo> monitoredQueueInfo) {
		// null becomes an empty list. A non-null list is kept by reference.
		this.monitoredQueueInfo = monitoredQueueInfo==null? new ArrayList<CDMonitoredQueueInfo>() : monitoredQueueInfo;
	}

	/**
	 * Gets a flag to indicate if this CD can support associated SCC file agents
	 * @return a flag to indicate if this CD can support associated SCC file agents
	 */
	public boolean isCanHaveFileAgents() {
		return canHaveFileAgents;
	}

	/**
	 * Gets a flag to indicate if this SCC supports license management for this CD
	 * @return a flag to indicate if this SCC supports license management for this CD
	 */
	public boolean isSupportsLicenseManagement() {
		return supportsLicenseManagement;
	}

	/**
	 * Gets the version of SecurePlus installed on the CD server 
	 * @return the version of SecurePlus installed on the CD server 
	 */
	public int getSecurePlusVersion() {
		return securePlusVersion;
	}

	/**
	 * Gets the status of SecurePlus on CD node
	 * @return true : SecurePlus enabled
	           false : SecurePlus disabled
	 */
	public boolean isSecurePlusEnabled() {
		return securePlusEnabled;
	}

	/**
     * Gets the licenseId provided to this CD server the last time that a license push was 
     * completed successfully.
     * @return the particular licenseId that could have been pushed successfully - may be null.  
	 */
	public String getLastLicenseIdSuccessfullyPushed() {
		return lastLicenseIdSuccessfullyPushed;
	}

	/**
     * Gets the licenseVersion of the licenseId provided to this CD server the last time that a 
     * license push was completed successfully.
     * @return the particular licenseVersion that could have been pushed successfully - may be null
	 */
	public String getLastLicenseVersionSuccessfullyPushed() {
		return lastLicenseVersionSuccessfullyPushed;
	}

	/**
     * Gets the server side responseCode to a connect direct set license API. 
     * @return the server side responseCode to a connect direct set license API 
	 */
	public int getLastLicensePushRC() {
		return lastLicensePushRC;
	}

	/**
     * Gets the response description to the last license push request.
     * @return the response description to the last license push request - may be null.
	 */
	public String getLastLicensePushResults() {
		return lastLicensePushResults;
	}

	/**
     * Gets the date/time that the CD node was last tested for ability to get a license push. 
     * @return the date/time that the CD node was last tested for ability to get a license push.
	 */
	public Date getLastLicenseValidateAttempt() {
		return lastLicenseValidateAttempt;
	}

	/**
     * Gets the server side responseCode to the last license validation request.
     * @return the server side responseCode to the last license validation request.
	 */
	public int getLastLicenseValidateRC() {
		return lastLicenseValidateRC;
	}

	/**
     * Gets the descriptive text for the outcome of the last license validation request.
	 * @return the descriptive text for the outcome of the last license validation request.
	 */
	public String getLastLicenseValidateResults() {
		return lastLicenseValidateResults;
	}

	/**
     * Gets the date the last successful CD license change was fulfilled by SCC.
     * @return the date the last successful CD license change was fulfilled by SCC. It is
     * NOT possible to set this field by the API.
	 */
	public Date getLastLicenseSuccessfulPush() {
		return lastLicenseSuccessfulPush;
	}

	/**
	 * Gets the date/time of the last license push attempt to the CD node.
	 * @return the date/time of the last license push attempt to the CD node. null otherwise.
	 */
	public Date getLastLicensePushAttempt() {
		return lastLicensePushAttempt;
	}

	/**
	 * Gets the operating system type of a Connect Direct Server as passed back to the SCC after registration of node.
	 * @return the operating system type. This attribute is not settable on an instance of the object. It will only be set and retrieved.
	 */
	public String getOsType() {
		return osType;
	}

	private void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * Create or Update: Gets the host name or IP address of this Connect Direct Server.
	 * @return the host name or IP address of this Connect Direct Server.
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * Create or Update: Sets the host name or IP address of this Connect Direct Server.
	 * @param serverAddress sets the host name or IP address of this Connect Direct Server.
	 */
	public void setServerAddress(String serverAddress) {
		try {
			// The map key matches the hostName element that getRebuiltXML writes and
			// initAttributes reads.
			map.put("hostName", serverAddress);
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.serverAddress = serverAddress;
	}

	/**
	 * Create or Update: Gets the Port used to access the Connect Direct API.
	 * @return the Port used to access the Connect Direct API.
	 */
	public int getApiPort() {
		return apiPort;
	}

	/**
	 * Create or Update: Sets the Port used to access the Connect Direct API.
	 * @param apiPort sets the Port used to access the Connect Direct API.
	 */
	public void setApiPort(int apiPort) {
		try {
			map.put("apiPort", apiPort + "");
			validator.checkPort("apiPort");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.apiPort = apiPort;
	}

	/**
	 * Gets Optional parameter that specifies the interfaces and port to be used by the server for the source of the connection
	 * @return Optional parameter that specifies the interfaces and port to be used by the server for the source of the connection
	 */
	public String getSourcePort() {
		return sourcePort;
	}

	/**
	 * Sets Optional parameter that specifies the interfaces and port to be used by the server for the source of the connection
	 * @param sourcePort set Optional parameter that specifies the interfaces and port to be used by the server for the source of the connection
	 */
	public void setSourcePort(String sourcePort) {
		// Null or empty means no source port and skips validation. Any other value must be
		// accepted by the PortRange constructor; otherwise its IllegalArgumentException is
		// rethrown carrying only the message.
		if (sourcePort != null && sourcePort.length() > 0) {
			try {
				// constructed only to validate the port range
				@SuppressWarnings("unused")
				PortRange oPortRange = new PortRange(sourcePort);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		// null is stored as "", so getSourcePort never returns null.
		this.sourcePort = sourcePort == null ? "" : sourcePort;
	}

	/**
	 * Create or Update: Gets the CD user id. It must be defined on the CD server and have a valid value for it to work with SCC.
	 * @return Gets the CD user id. This must be defined on the CD server and have a valid value for it to work with SCC.
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Create or Update: Sets the CD user id. It must be defined on the CD server and have a valid value for it to work with SCC.
	 * @param userID sets the CD user id. This must be defined on the CD server and have a valid value for it to work with SCC.
	 */
	public void setUserID(String userID) {
		try {
			map.put("userId", userID);
	        // A user id is required only for TCPIP. checkUserName runs for every protocol.
	        if (this.getProtocol().equals(Protocol.TCPIP))
	        	validator.checkRequired("userId");
			validator.checkUserName("userId");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.userID = userID;
	}

	/**
	 * Gets the CD password for the CD user id. This must be defined on the CD server and have a valid value for it to work with SCC.
	 * @return Gets the CD password (which is Unencrypted) for the CD user id. This must be defined on the CD server and have a valid value for it to work with SCC.
	 * Only intended to be called internally.
	 */
	protected char[] getPassword() {
		return password;
	}

	/**
	 * Create or update: Sets the CD password for the CD user id. This must be defined on the CD server and have a valid value for it to work with SCC.
	 * @param password the CD password; the array is held by reference.
	 */
	public void setPassword(char[] password) {
		try {
			// The map holds the caller's array itself, not a copy.
			map.put("password", password);
			validator.checkCharPassword("password","");
	        // The required-password check runs only for TCPIP. checkCharPassword runs for every
	        // protocol.
	        if (this.getProtocol().equals(Protocol.TCPIP))
	    		validator.checkRequiredCharPassword("password");
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		// Held by reference. Clearing the caller's array afterwards also clears the stored
		// password and the map entry.
		this.password = password;
	}

	/**
	 * Sets the CD password from its encrypted form.
	 * @param password the encrypted password.
	 * @param passphrase is used to decrypt the NODE password.
	 * @throws Exception decryption exception if this occurs
	 *  Only intended to be called internally within the service.
	 */
	public void setPassword(char[] password, String passphrase) throws Exception {
		// The decrypted value goes through the one-argument setter, so the same checks apply after
		// decryption. Any exception from decryptData propagates unchanged.
		setPassword(SecurityUtils.decryptData(passphrase,
				new String(password)));
	}
	/**
	 * Gets the CD password encrypted (which this object needs to know the passphrase to do - hence the service class provides passphrase).
	 * @param passphrase used to encrypt the NODE password.
	 * @return the CD password encrypted.
	 * @throws Exception exception returned if this happens
	 *  Only intended to be called internally within the service.
	 */
	public String getEncryptedPassword(String passphrase) throws Exception {
		// Encrypts whatever array is currently held, which after construction is at least an empty
		// array.
		return SecurityUtils.encryptData(passphrase, password);
	}

	/**
	 * Gets the awake re-run time, specified in seconds, before a monitoring thread will
     * check the remote server status.  Can be overridden on an individual server basis.
	 * @return the awake re-run time, specified in seconds, before a monitoring thread will
     * check the remote server status.  Can be overridden on an individual server basis.
	 */
	public int getMonitorRestTime() {
		return monitorRestTime;
	}

	/**
	 * Sets the awake re-run time, specified in seconds, before a monitoring thread will
     * check the remote server status.  Can be overridden on an individual server basis.
	 * @param monitorRestTime the awake re-run time, specified in seconds, before a monitoring thread will
     * check the remote server status.  Can be overridden on an individual server basis.
	 */
	public void setMonitorRestTime(int monitorRestTime) {
		try {
			map.put("pollingRate", monitorRestTime + "");
			validator.checkMonitorRestTime("pollingRate",this.getServiceClass());
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.monitorRestTime = monitorRestTime;
	}

	/**
	 * Gets the skipProcessStepInfo indicating to the CD service is retrieving all step info.
	 * @return true means avoid retrieving all
     * the process step info at initial discovery time of CDNode - setting it to
     * false will trigger the CD service to ask for all step information while
     * gathering the data for process status (which is a slow process). 
	 */
	public boolean isSkipProcessStepInfo() {
		return skipProcessStepInfo;
	}

	/**
	 * Sets the skipProcessStepInfo indicating to the CD service is retrieving all step info.
	 * @param skipProcessStepInfo is true means avoid retrieving all
     * the process step info at initial discovery time of CDNode - setting it to
     * false will trigger the CD service to ask for all step information while
     * gathering the data for process status (which is a slow process). 
	 */
	public void setSkipProcessStepInfo(boolean skipProcessStepInfo) {
		this.skipProcessStepInfo = skipProcessStepInfo;
	}

	/**
	 * Gets the flag that says that the CD node is managed/unmanaged by SCC.
	 * @return Indicates the managed status of this service. When a node becomes
     * unmanaged, its monitoring threads are stopped.
	 */
	public boolean isManaged() {
		return managed;
	}

	/**
	 * Sets the flag that says that the CD node is managed/unmanaged by SCC.
	 * @param managed means managed/unmanaged by SCC. Indicates the managed status of this service. When a node becomes
     * unmanaged, its monitoring threads are stopped.
	 */
	public void setManaged(boolean managed) {
		this.managed = managed;
	}

	/**
	 * Gets the monitored flag for the CD node.
	 * @return monitored/unmonitored by SCC. Indicates the SCC monitoring status of
     * this service. 
	 */
	public boolean isMonitored() {
		return monitored;
	}

	/**
	 * Sets the monitored flag for the CD node.
	 * @param monitored is true for monitored/unmonitored by SCC. Indicates the SCC monitoring status of
     * this service. 
	 */
	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	/**
	 * Gets whether to use the SCC server timezone instead of using the CD server's returned timezone.
	 * @return an indicator to set to true means use SCC tz instead of the CD node tz coming back in datetime strings
     * and to set to false means leave out any Timezone handling. 
	 */
	public boolean isIgnoreServerProvidedTZ() {
		return ignoreServerProvidedTZ;
	}

	/**
	 * Sets whether to use the SCC server timezone instead of using the CD server's returned timezone.
	 * @param ignoreServerProvidedTZ can be true to indicate to use SCC tz instead of the CD node tz coming back in datetime strings
     * and to set to false means leave out any Timezone handling. 
	 */
	public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ) {
		this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
	}

	/**
	 * Gets the protocol used for the communications to the CD node - TCPIP etc.
	 * @return the protocol used for the communications to the CD node. TCPIP, SSL, TLS, TLS11 or TLS12.
	 */
	public Protocol getProtocol() {
		return protocol;
	}

	/**
	 * Sets the protocol used for the communications to the CD node - TCPIP etc.
	 * @param protocol sets the protocol for the link to the CD node. TCPIP, SSL, TLS, TLS11 or TLS12.
	 */
	public void setProtocol(Protocol protocol) {
		// No validation, and the user id and password are not rechecked against the new protocol.
		// A null protocol makes later calls to setUserID, setPassword and getRebuiltXML throw
		// NullPointerException.
		this.protocol=protocol;
	}

	/**
	 * Gets the connection timeout setting for the SCC to use when communicating with a CD node
	 * @return the connection timeout setting for the SCC to use when communicating with a CD node
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Sets the connection timeout setting for the SCC to use when communicating with a CD node
	 * @param connectionTimeout sets the connection timeout setting for the SCC to use when communicating with a CD node
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		try {
			map.put("connectionTimeout", connectionTimeout + "");
			validator.checkConnectionTimeout("connectionTimeout",this.getServiceClass());
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Gets the system software version returned during discovery; read only.
	 * @return the system software version returned during discovery; read only.
	 */
	public String getSystemVersion() {
		return systemVersion;
	}

	private void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	/**
	 * Gets the Last Poll Date time; read only.
	 * @return the Last Poll Date time; read only.
	 */
	public String getLastPollDateTime() {
		return lastPollDateTime;
	}

	private void setLastPollDateTime(String lastPollDateTime) {
		this.lastPollDateTime = lastPollDateTime;
	}

	/**
	 * Gets the configuration in XML format - a method only intended for use internally
	 * @return the configuration in XML format - a method only intended for use internally
	 */
	@Override
	protected String getRebuiltXML() {
		// The base-class elements are built first, and this class adds its own elements to that
		// string.
		String xml = super.getRebuiltXML();
		xml = addElement(xml, "licenseExpiryWarning",
				Integer.toString(licenseExpiryWarning));
		xml = addElement(xml, "licenseEnabled",
				Boolean.toString(licenseEnabled));
		xml = addElement(xml, "licenseId", licenseId);
		xml = addElement(xml, "licenseVersion",licenseVersion);
		xml = addElement(xml, "minVersionAge",
				minVersionAge == null ? null : minVersionAge.toString());
		xml = addElement(xml, "versionCount",
				versionCount == null ? null : versionCount.toString());
		xml = addElement(xml, "synchObjectTime", synchObjectTime);
		xml = addElement(xml, "certificateExpiry",
				certificateExpiry == null ? "SYSTEM" : certificateExpiry.toString());
		// Three flags are written inverted: notMonitorFileAgents, notManaged and notMonitored hold
		// the negation of the field, so true in the XML means off.
		xml = addElement(xml,"notMonitorFileAgents", Boolean.toString(!monitorAssociatedFileAgents));
		// The monitoredQueueList element is written only when there is at least one entry. An
		// empty list leaves it out.
		if (monitoredQueueInfo != null && monitoredQueueInfo.size()>0) {
			StringBuilder sb = new StringBuilder();
			for (MonitoredQueueInfo mqi:monitoredQueueInfo) {
				sb.append("<").append("queue").append(">");
				// Both id and name carry the queue name.
				addParameter(sb, "id", mqi.getQueueName(),false);
				addParameter(sb, "name", mqi.getQueueName(),false);
				addParameter(sb, "limit", Integer.toString(mqi.getQueueLimit()),false);
				addParameter(sb, "monitor", Boolean.toString(mqi.isQueueMonitored()),false);
				sb.append("</").append("queue").append(">");
			}
			xml = addElement(xml, "monitoredQueueList",sb.toString(),false);
		}

		xml = addElement(xml,"hostName", serverAddress);
		xml = addElement(xml,"apiPort", Integer.toString(apiPort));
		xml = addElement(xml,"sourcePort", sourcePort);
		xml = addElement(xml,"userId", userID);
		xml = addElement(xml,"pollingRate", Integer.toString(monitorRestTime));
		xml = addElement(xml,"skipProcessStepInfo",Boolean.toString(skipProcessStepInfo));
		xml = addElement(xml, "notManaged", Boolean.toString(!managed));
		xml = addElement(xml, "notMonitored", Boolean.toString(!monitored));
		xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));
		// Written from the characters held in the array and left out only when the field is null.
		if (this.password != null) {
	        xml = addElement(xml, "password", new String(password));
		}
		// Throws NullPointerException if protocol was set to null.
		xml = addElement(xml, "protocol", protocol.toString());
	    xml = addElement(xml, "connectionTimeout", Integer.toString(connectionTimeout));
		
		return xml;
	}
	
	/**
	 * @return true if all base class and this node's properties are equal.
	 */
	public boolean equals(Object o)  {
		if (o == this) 
			return true;
			
		// instanceof lets a subclass instance compare equal when every compared field matches.
		if (!(o instanceof CDTcpIpServer))
			return false;
		
		CDTcpIpServer other = (CDTcpIpServer) o;
		
		// Base-class fields are compared first, and a mismatch there skips the rest.
		if (!super.equals(other))
			return false;
		
		// Only configurable fields take part. The read-only discovery and license-push fields,
		// such as osType, licenseId and the lastLicense values, are not compared.
		if (!ApiUtils.objectsMatch(serverAddress,other.serverAddress))
			return false;
		if (apiPort != other.apiPort) 
			return false;
		if (!ApiUtils.objectsMatch(sourcePort, other.sourcePort))
			return false;
		if (!ApiUtils.objectsMatch(userID, other.userID))
			return false;
		if (!ApiUtils.objectsMatch(password, other.password)) 
			return false;
		if (monitorRestTime != other.monitorRestTime) 
			return false;
		if (skipProcessStepInfo != other.skipProcessStepInfo) 
			return false;
		if (managed != other.managed) 
			return false;
		if (monitored != other.monitored) 
			return false;
		if (ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) 
			return false;
		if (!ApiUtils.objectsMatch(protocol, other.protocol)) 
			return false;
		if (connectionTimeout != other.connectionTimeout) 
			return false;

		if (licenseExpiryWarning != other.licenseExpiryWarning) 
			return false;
		if (licenseEnabled  !=  other.licenseEnabled) 
			return false;
		if (!ApiUtils.objectsMatch(minVersionAge, other.minVersionAge))
			return false;
		if (!ApiUtils.objectsMatch(versionCount, other.versionCount))
			return false;
		if (!ApiUtils.objectsMatch(synchObjectTime, other.synchObjectTime))
			return false;
		if (!ApiUtils.objectsMatch(certificateExpiry, other.certificateExpiry))
			return false;
		if (monitorAssociatedFileAgents != other.monitorAssociatedFileAgents) 
			return false;
		if (!ApiUtils.objectsMatch(monitoredQueueInfo, other.monitoredQueueInfo))
			return false;
		return true;
	}
}
