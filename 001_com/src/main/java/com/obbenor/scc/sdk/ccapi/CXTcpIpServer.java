package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.CDNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

/**
 * A CX TCP/IP Server
 */
public class CXTcpIpServer
	extends Server
{

// =============================== Properties
// =============================== Properties

	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.cx.CXNodeService";


// =============================== Instance Variables
// =============================== Instance Variables

	protected String serverAddress;
	/**
	 * Default used until the constructor's setApiPort replaces it.
	 */
	protected int apiPort = Integer.parseInt("1363");
	protected String userID;
	protected char[] password;
	/**
	 * Default kept until initAttributes reads pollingRate.
	 */
	protected int monitorRestTime = 60;
	protected boolean ignoreServerProvidedTZ;
	protected int connectionTimeout = 30;
	/**
	 * These three values come from the server. They are set only from XML in initAttributes and
	 * never written back by getRebuiltXML.
	 */
	protected String osType;				// Returned from Server
	protected String systemVersion;			// Returned from Server
	protected String lastPollDateTime;		// Returned from Server


// =============================== Constructors
// =============================== Constructors

	public CXTcpIpServer(String ID, String serverAddress, int apiPort, String userID, char[] password)
	{
		super(ID);
		this.serverType = ServerType.CONNECT_EXPRESS;
		this.serviceClass = SERVICE_CLASS;
		setServerAddress(serverAddress);
		setApiPort(apiPort);
		setUserID(userID);
		setPassword(password);
	}


// =============================== Static Support Routines
// =============================== Static Support Routines

	protected static CXTcpIpServer getInstanceXML(String xml)
		throws Exception
	{
		// The constructor needs host, API port, user and password up front. A missing or
		// non-numeric apiPort makes Integer.parseInt throw NumberFormatException.
		CDNodeAttributes na = new CDNodeAttributes(xml);
		CXTcpIpServer server = new CXTcpIpServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), na.getUserId(), na.getPassword());
		// Fills in the rest and re-applies the four constructor values from the same XML.
		server.initAttributes(xml);
		return server;
	}


// ================================== Overriding Protected Member Functions
// ================================== Overriding Protected Member Functions

	/*
	 * Initialize ALL the member variables from input XML.
	 * 
	 * Typically overloading methods will call super.initAttributes(xml)
	 * and will do their own parsing
	 * afterwards to initialize/set additional local variables.
	 * 
	 * Constructors initialization do the bare minimum set up (i.e. ID)
	 * then rely on this routine to fully initialize the object
	 */
	@Override
	protected void initAttributes(String xml)
		throws Exception
	{
		// Base attributes are set first, then the ones specific to this server type.
		super.initAttributes(xml);
		
		CDNodeAttributes na = new CDNodeAttributes(xml);
		setIgnoreServerProvidedTZ(na.isIgnoreServerProvidedTZ());
		// The timeout and polling checks depend on the service class, which the constructor has
		// already set.
		setConnectionTimeout(na.getConnectionTimeout());
		setMonitorRestTime(na.getPollingRate());
		// This server type reads its OS from the element "osType", not "systemOS".
		setOsType(XMLUtil.extractElement("osType", xml));
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		setServerAddress(na.getHostName());
		setApiPort(Integer.parseInt(na.getApiPort()));
		setUserID(na.getUserId());
		setPassword(na.getPassword());
		// Kept as the raw string from the XML, with no date parsing.
		setLastPollDateTime(XMLUtil.extractElement("lastPollDateTime", xml));
	}


// ================================== OS Type Property
// ================================== OS Type Property

    public String getOsType()
    {
		return osType;
	}
    
    
    private void setOsType(String osType)
    {
    	this.osType = osType;
	}


// ================================== Server Address Property
// ================================== Server Address Property

	public String getServerAddress()
	{
		return serverAddress;
	}


	public void setServerAddress(String serverAddress)
	{
		try
		{
			// The value is put into the map before the checks because the validator reads it by
			// key. The field is assigned only after they pass.
			map.put("hostName", serverAddress);
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.serverAddress = serverAddress;
	}


// ================================== API Port Property
// ================================== API Port Property

	public int getApiPort()
	{
		return apiPort;
	}

	
	public void setApiPort(int apiPort)
	{
		try
		{
			// The int is stored as its decimal string, for example 1363 becomes "1363".
			map.put("apiPort", apiPort+"");
			validator.checkPort("apiPort");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.apiPort = apiPort;
	}


// ================================== User ID Property
// ================================== User ID Property

	public String getUserID()
	{
		return userID;
	}


	public void setUserID(String userID)
	{
		try
		{
			map.put("userId", userID);
			validator.checkRequired("userId");
			validator.checkUserName("userId");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.userID = userID;
	}


// ================================== Password Property
// ================================== Password Property

	protected char[] getPassword()
	{
		// Protected here, so callers outside the package and its subclasses can only get the
		// password in encrypted form.
		return password;
	}


	public void setPassword(char[] password)
	{
		try
		{
			// The char array itself goes into the map, not a String copy.
			map.put("password", password);
			validator.checkRequiredCharPassword("password");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.password = password;
	}


	public void setPassword(char[] password, String passphrase)
		throws Exception
	{
		// The password passed in is encrypted, so always decrypt it
		setPassword(SecurityUtils.decryptData(passphrase, new String(password)));
	}
	
	
	public String getEncryptedPassword(String passphrase)
		throws Exception
	{
		// Encrypts whatever password is currently stored with the given passphrase.
		return SecurityUtils.encryptData(passphrase, this.password);
	}


// ================================== Monitor Rest Time Property
// ================================== Monitor Rest Time Property

	public int getMonitorRestTime()
	{
		return monitorRestTime;
	}


	public void setMonitorRestTime(int monitorRestTime)
	{
		try
		{
			map.put("pollingRate", monitorRestTime+"");
			// The allowed range depends on the service class.
			validator.checkMonitorRestTime("pollingRate", getServiceClass());
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}

		this.monitorRestTime = monitorRestTime;
	}


// ================================== Ignore Server Provided TimeZone Property
// ================================== Ignore Server Provided TimeZone Property

	public boolean isIgnoreServerProvidedTZ()
	{
		return ignoreServerProvidedTZ;
	}


	public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ)
	{
		// Not validated.
		this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
	}

	
// ================================== Connection Timeout Property
// ================================== Connection Timeout Property

    public int getConnectionTimeout()
    {
        return connectionTimeout;
	}


    public void setConnectionTimeout(int connectionTimeout)
    {
		try
		{
			map.put("connectionTimeout", connectionTimeout+"");
			// The allowed range depends on the service class.
			validator.checkConnectionTimeout("connectionTimeout", getServiceClass());
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.connectionTimeout = connectionTimeout;
	}


// ================================== System Version Property
// ================================== System Version Property

    public String getSystemVersion()
    {
		return systemVersion;
	}
    
    
    private void setSystemVersion(String systemVersion)
    {
    	this.systemVersion = systemVersion;
	}


// ================================== Last Poll Date/Time Property
// ================================== Last Poll Date/Time Property

    public String getLastPollDateTime()
    {
		return lastPollDateTime;
	}
    
    
    private void setLastPollDateTime(String lastPollDateTime)
    {
    	this.lastPollDateTime = lastPollDateTime;
	}


// ================================== Protected Instance Support Routines
// ================================== Protected Instance Support Routines

	/*
	 * Reconstitute local object data into an updated XML 
	 * reflecting the current state of the Object.
	 * 
	 * Typically overloading methods will start with the results
	 * from their superclass method and do additional parsing
	 * to modify additional extended attributes within the XML
	 * to reflect the properties specific to the object
	 * before returning the XML to the caller.
	 */
	@Override
	protected String getRebuiltXML()
	{
		String xml = super.getRebuiltXML();
		
		// osType, systemVersion and lastPollDateTime are not written back.
		xml = addElement(xml, "hostName", serverAddress);
		xml = addElement(xml, "apiPort", Integer.toString(apiPort));
		xml = addElement(xml, "userId", userID);
		xml = addElement(xml, "pollingRate", Integer.toString(monitorRestTime));
		xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));
		// The element is omitted when there is no password; otherwise it is written as plain
		// characters.
		if(password != null)
		{
			xml = addElement(xml, "password", new String(password));
		}
		xml = addElement(xml, "connectionTimeout", Integer.toString(connectionTimeout));
		
		return xml;
	}


// =============================== Base Method Overrides
// =============================== Base Method Overrides

	/*
	 * Overloading methods should always first call their superclass
	 * in order to compare their superclass chain lineage
	 * or any 'shallow' objects/arrays. See below
	 */

	@Override
	public boolean equals(Object o)
	{
		// osType, systemVersion and lastPollDateTime take no part in equality.
		if(o == this) return true;
		if(!(o instanceof CXTcpIpServer)) return false;
		CXTcpIpServer other = (CXTcpIpServer)o;
		if(!super.equals(other)) return false; // Superclass equality check
		
		if(!ApiUtils.objectsMatch(serverAddress, other.serverAddress)) return false;
		if(apiPort != other.apiPort) return false;
		
		// Note: this will only compare stored member variables
		if(!ApiUtils.objectsMatch(userID, other.userID)) return false;
		if(!ApiUtils.objectsMatch(password, other.password)) return false;
		
		if(monitorRestTime != other.monitorRestTime) return false;
		if(ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) return false;
		if(connectionTimeout != other.connectionTimeout) return false;
		return true;
	}

}
