package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;

/**
 * A CE Z/OS Server
 */
public class CEZosServer
	extends Server
{

// =============================== Constants
// =============================== Constants

	public static final int DEFAULT_HEARTBEAT_INTERVAL = 900;	// In seconds


// =============================== Properties
// =============================== Properties

	protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService";


// =============================== Instance Variables
// =============================== Instance Variables

	protected String serverAddress;
	/**
	 * Not passed to the constructor and not checked for presence, unlike serverAddress.
	 */
	protected String snmpListenerAddress;
	protected int snmpListenerPort;
	/**
	 * Same value as DEFAULT_HEARTBEAT_INTERVAL, in seconds.
	 */
	protected int heartBeatInterval = 900;
	protected boolean ignoreServerProvidedTZ;
	protected int licenseExpiryWarning = 30;
	protected String osType;
	protected String systemVersion;


// =============================== Constructors
// =============================== Constructors

	public CEZosServer(String ID, String serverAddress, int snmpListenerPort)
	{
		// Only host and SNMP listener port are required; the other fields keep their defaults
		// until initAttributes runs.
		super(ID);
		this.serverType = ServerType.CONNECT_ENTERPRISE;
		this.serviceClass = SERVICE_CLASS;
		setServerAddress(serverAddress);
		setSnmpListenerPort(snmpListenerPort);
	}


// =============================== Static Support Routines
// =============================== Static Support Routines

	protected static CEZosServer getInstanceXML(String xml)
		throws Exception
	{
		String id = XMLUtil.extractElement("serviceId", xml);
		String serverAddress = XMLUtil.extractElement("hostName", xml);
		// A missing or non-numeric listenerPort makes Integer.parseInt throw NumberFormatException
		// before any object is built.
		String listenerPort = XMLUtil.extractElement("listenerPort", xml);
		CEZosServer server = new CEZosServer(id, serverAddress, Integer.parseInt(listenerPort));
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
		
		setServerAddress(XMLUtil.extractElement("hostName", xml));
		// The XML element is listenerHostName, but the validator key is "listeneraddress".
		setSnmpListenerAddress(XMLUtil.extractElement("listenerHostName", xml));
		setSnmpListenerPort(Integer.parseInt(XMLUtil.extractElement("listenerPort", xml)));
		// heartbeatExpiredSec and licenseExpiryWarning are both required. A missing or non-numeric
		// value throws NumberFormatException.
		setHeartBeatInterval(Integer.parseInt(XMLUtil.extractElement("heartbeatExpiredSec", xml)));
		setOsType(XMLUtil.extractElement("systemOS", xml));
		setSystemVersion(XMLUtil.extractElement("systemVersion", xml));
		// Boolean.valueOf yields true only for "true" in any case, and false for anything else,
		// including a missing element.
		setIgnoreServerProvidedTZ(Boolean.valueOf(XMLUtil.extractElement("ignoreServerProvidedTZ", xml)));
		setLicenseExpiryWarning(Integer.parseInt(XMLUtil.extractElement("licenseExpiryWarning", xml)));
	}


// ================================== ServerAddress Property
// ================================== ServerAddress Property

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


// ================================== SNMP Listener Address Property
// ================================== SNMP Listener Address Property

	public String getSnmpListenerAddress()
	{
		return snmpListenerAddress;
	}


	public void setSnmpListenerAddress(String snmpListenerAddress)
	{
		try
		{
			map.put("listeneraddress", snmpListenerAddress);
			// Only the host name format is checked here; there is no required check.
			validator.checkHostName("listeneraddress");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}

		this.snmpListenerAddress = snmpListenerAddress;
	}


// ================================== SNMP Listener Port Property
// ================================== SNMP Listener Port Property

	public int getSnmpListenerPort()
	{
		return snmpListenerPort;
	}


	public void setSnmpListenerPort(int snmpListenerPort)
	{
		try
		{
			map.put("listenerPort", snmpListenerPort+"");
			// Uses the SNMP-specific port check rather than checkPort.
			validator.checkSNMPPort("listenerPort");
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		this.snmpListenerPort = snmpListenerPort;
	}


// ================================== Heart Beat Interval Property
// ================================== Heart Beat Interval Property

	public int getHeartBeatInterval()
	{
		return heartBeatInterval;
	}


	public void setHeartBeatInterval(int heartBeatInterval)
	{
		try
		{
			map.put("heartbeatExpiredSec", heartBeatInterval + "");
			// The allowed range depends on the service class set in the constructor.
			validator.checkHeartBeatInterval("heartbeatExpiredSec", getServiceClass());
		}
		catch(CCException e)
		{
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		
		this.heartBeatInterval = heartBeatInterval;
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
	 * Private setter, called only from initAttributes.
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
		// osType and systemVersion are read from XML but never written back. The element names
		// match those read in initAttributes, so a rebuilt XML can be read again.
		String xml = super.getRebuiltXML();

		xml = addElement(xml, "hostName", serverAddress);
		xml = addElement(xml, "listenerHostName", snmpListenerAddress);
		xml = addElement(xml, "listenerPort", Integer.toString(snmpListenerPort));
		xml = addElement(xml, "heartbeatExpiredSec", Integer.toString(heartBeatInterval));
		xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));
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
		if(!(o instanceof CEZosServer)) return false;
		CEZosServer other = (CEZosServer)o;
		if(!super.equals(other)) return false; // Superclass equality check

		if(!ApiUtils.objectsMatch(serverAddress, other.serverAddress)) return false;
		if(!ApiUtils.objectsMatch(snmpListenerAddress, other.snmpListenerAddress)) return false;
		if(snmpListenerPort != other.snmpListenerPort) return false;
		if(heartBeatInterval != other.heartBeatInterval) return false;
		if(ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) return false;
		if(licenseExpiryWarning != other.licenseExpiryWarning) return false;
		return true;
	}

}
