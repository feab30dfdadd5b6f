package com.obbenor.scc.sdk.ccapi;

import com.obbenor.cd.sdk.PortRange;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.ce.CENodeAttributes;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.SecurityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A CE UNIX Server
 */
public class CEUnixServer
	extends Server
{
	
// =============================== Constants
// =============================== Constants

	public static final List<String> DEFAULT_ACCOUNT_LIST = new ArrayList<String>();
	public static final int DEFAULT_MONITOR_REST_TIME = 6;


// =============================== Properties
// =============================== Properties

	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService";


// =============================== Instance Variables
// =============================== Instance Variables

	protected String serverAddress;
	protected int apiPort;
	protected String sourcePort = "";
	protected List<String> accountList = new ArrayList<String>(DEFAULT_ACCOUNT_LIST);
	protected String userID;
	protected char[] password;
	protected int monitorRestTime = DEFAULT_MONITOR_REST_TIME;
	protected int licenseExpiryWarning = 30;
	protected String osType;
	protected String systemVersion;


// =============================== Constructors
// =============================== Constructors

	public CEUnixServer(String ID, String serverAddress, int apiPort, String userID, char[] password)
	{
		// The setters below write into the inherited map and run the inherited validator, so they
		// must come after super(ID). Each one throws IllegalArgumentException on a rejected value,
		// so a bad argument makes construction fail.
		super(ID);
		this.serverType = ServerType.CONNECT_ENTERPRISE;
		this.serviceClass = SERVICE_CLASS;
		setServerAddress(serverAddress);
		setApiPort(apiPort);
		setUserID(userID);
		setPassword(password);
	}


// =============================== Static Support Routines
// =============================== Static Support Routines

	protected static CEUnixServer getInstanceXML(String xml)
		throws Exception
	{
		// The constructor needs host, API port, user and password up front, so they are read here
		// first. A missing or non-numeric apiPort makes Integer.parseInt throw
		// NumberFormatException.
		CENodeAttributes na = new CEUnixNodeAttributes(xml);
		CEUnixServer server = new CEUnixServer(na.getServiceId(), na.getHostName(), Integer.parseInt(na.getApiPort()), na.getUserId(), na.getPassword());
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
		
		CEUnixNodeAttributes na = new CEUnixNodeAttributes(xml);

		setServerAddress(na.getHostName());
		setApiPort(Integer.parseInt(na.getApiPort()));
		setSourcePort(na.getSourcePort());
		String accountListString = na.getAccountList();
		// Convert the comma-separated account string to a List<String>
		if(accountListString != null && accountListString.trim().length() > 0){
			String[] accountListArray=accountListString.split(",");
			// Arrays.asList returns a fixed-size list backed by the split array, so adding or
			// removing elements on it throws.
			setAccountList(Arrays.asList(accountListArray));
		}
		
		
		setUserID(na.getUserId());
		setPassword(na.getPassword());
		// The XML calls this value pollingRate, and this class stores it as monitorRestTime.
		setMonitorRestTime(na.getPollingRate());
		setLicenseExpiryWarning(na.getLicenseExpiryWarning());
		// These two are read as they stand, without validation, and are set only here.
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		setOsType(XMLUtil.extractElement("systemOS", xml));
	}


// ================================== ServerAddress Property
// ================================== ServerAddress Property

	public String getServerAddress()
	{
		return serverAddress;
	}


	public void setServerAddress(String serverAddress)
	{
		// The value is put into the map before the checks because the validator reads it by key.
		// The field is assigned only after every check passes, so a rejected value leaves the
		// field unchanged.
		try
		{
			map.put("hostName", serverAddress);
			validator.checkRequired("hostName");
			validator.checkHostName("hostName");
		}
		catch(CCException e)
		{
			// Only the message of the checked CCException is kept, and it is rethrown unchecked.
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
			// The int is stored as its decimal string, for example 1364 becomes "1364".
			map.put("apiPort", apiPort+"");
			validator.checkPort("apiPort");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.apiPort = apiPort;
	}
	
	
	public String getSourcePort()
	{
		return sourcePort;
	}
	public void setSourcePort(String sourcePort)
	{
		// Null or empty means no source port range, so validation is skipped and the value is
		// stored as given. Any other value must parse as a PortRange, or the constructor's
		// IllegalArgumentException propagates with its message only.
		if(sourcePort !=null && sourcePort.length() > 0) {
			try {
				new PortRange(sourcePort);
			} catch(IllegalArgumentException e) {
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}
		}
		this.sourcePort = sourcePort;
	}


	public List<String> getAccountList()
	{
		return accountList;
	}


	public void setAccountList(List<String> accountList)
	{
		if(accountList!=null){
			// Every account is validated under the same "accountName" key. The first one that
			// fails throws before the field is assigned, so a list is stored whole or not at all.
			for(String account : accountList){
				try
				{
					map.put("accountName", account);
					validator.checkString255("accountName");
				}
				catch(CCException e)
				{
					throw new IllegalArgumentException(e.getLocalizedMessage());
				}
			}
		}
		// Null falls back to a fresh copy of the default list, so this setter never leaves the field null.
		this.accountList = accountList==null ? new ArrayList<String>(DEFAULT_ACCOUNT_LIST) : accountList;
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

	public char[] getPassword()
	{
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
		// The incoming chars are encrypted text. They are decrypted with the passphrase and then
		// pass through the normal required-password check.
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
			map.put("pollingRate", monitorRestTime + "");
			// The allowed range depends on the service class, which the constructor sets before
			// any setter runs.
			validator.checkMonitorRestTime("pollingRate", getServiceClass());
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}

		this.monitorRestTime = monitorRestTime;
	}

	// ================================== License Expiry Warning Property
	// ================================== License Expiry Warning Property

	public int getLicenseExpiryWarning()
	{
		return licenseExpiryWarning;
	}


	public void setLicenseExpiryWarning(int licenseExpiryWarning)
	{
		try
		{
			map.put("licenseExpiryWarning", licenseExpiryWarning + "");
			validator.checkStartLicenseNotification("licenseExpiryWarning", getServiceClass());
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}

		this.licenseExpiryWarning = licenseExpiryWarning;
	}
	
	/**
	 * Get the OS type. This value is only available if the service has been initialized from a server.
	 * @return the OS type
	 */
	public String getOsType()
	{
		return osType;
	}
	
	/**
	 * Private setter, called only from initAttributes; the value exists only when the object was
	 * built from XML.
	 */
	private void setOsType(String osType)
	{
		this.osType = osType;
	}
	
	/**
	 * Get the system version. This value is only available if the service has been initialized from a server.
	 * @return the system version
	 */
	public String getSystemVersion()
	{
		return systemVersion;
	}
	
	private void setSystemVersion(String systemVersion)
	{
		this.systemVersion = systemVersion;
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
		xml = addElement(xml, "hostName", serverAddress);
		xml = addElement(xml, "apiPort", Integer.toString(apiPort));
		// sourcePort is written even when it is empty.
		xml = addElement(xml, "sourcePort",sourcePort);
		StringBuilder sb = new StringBuilder("");
		// Accounts are joined with commas and no spaces, so ["a","b","c"] gives "a,b,c" and an
		// empty list gives an empty element. osType and systemVersion are never written back.
		if(accountList != null) {
			for(int i=0;i<accountList.size();i++){
				sb.append(accountList.get(i));
				if(i+1<accountList.size()){
					sb.append(",");
				}
			}
		}
		
		xml = addElement(xml, "accountList",sb.toString());
		xml = addElement(xml, "userId", userID);
		// The element is omitted when there is no password; otherwise it is written as plain
		// characters.
		if(password != null)
		{
			xml = addElement(xml, "password", new String(password));
		}
		xml = addElement(xml, "pollingRate", Integer.toString(monitorRestTime));
		xml = addElement(xml, "licenseExpiryWarning", Integer.toString(licenseExpiryWarning));
		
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
		// osType and systemVersion take no part in equality.
		if(o == this) return true;
		if(!(o instanceof CEUnixServer)) return false;
		CEUnixServer other = (CEUnixServer)o;
		if(!super.equals(other)) return false; // Superclass equality check

		if(!ApiUtils.objectsMatch(serverAddress, other.serverAddress)) return false;
		if(apiPort != other.apiPort) return false;
		if(!ApiUtils.objectsMatch(sourcePort, other.sourcePort)) return false;
		if(!ApiUtils.objectsMatch(accountList, other.accountList)) return false;
		
		// Note: this will only compare stored member variables
		if(!ApiUtils.objectsMatch(userID, other.userID)) return false;
		if(!ApiUtils.objectsMatch(password, other.password)) return false;

		if(monitorRestTime != other.monitorRestTime) return false;
		if(licenseExpiryWarning != other.licenseExpiryWarning) return false;
		return true;
	}
	
}
