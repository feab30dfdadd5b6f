/*
 * Holds the settings of one LDAP accepter as strings, among them port, timeout, protocol and key
 * and trust store details. It converts them to and from XML through AdminXMLHandler under the
 * label "LDAPACCEPTER". No value is parsed or checked here: ports and timeouts stay strings
 * exactly as given. The saved name, saved port and request flag use accessors prefixed internal,
 * kept apart from the get/set pairs for the other settings.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

public class LdapAccepterBean extends CommonBean
{
	
	/**
	 * The saved name and the saved port below are separate from name and accepterPort. Nothing in
	 * this class copies one into the other, so each keeps whatever its own setter last stored.
	 */
	private String savedName;
	private String name;
	private String enabled;
	private String accepterPort;
	private String secureConnection;
	private String timeout;
	private String verStamp;
	private String serverAlias;
	private String protocol;
	private String keyManagerAlgorithm;
	private String keyStoreFile;
	private String keyStoreType;
	private String keyStorePasswd;
	private String trustManagerAlgorithm;
	private String trustStoreFile;
	private String trustStorePasswd;
	private String trustStoreType;
	private String savedPort;
	/**
	 * Starts false and changes only through internalSetReqFlag.
	 */
	private boolean reqFlag = false;

	public void internalSetReqFlag(boolean flag)
	{
		this.reqFlag = flag;
	}

	public boolean internalGetReqFlag()
	{
		return this.reqFlag;
	}
	
	public String internalGetSavedName()
	{
		return this.savedName;
	}

	public void internalSetSavedPort(String port)
	{
		this.savedPort = port;
	}
	
	public String internalGetSavedPort()
	{
		return this.savedPort;
	}
	
	public void internalSetSavedName(String name)
	{
		this.savedName = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getEnabled()
	{
		return this.enabled;
	}
	
	public void setEnabled(String enabled)
	{
		this.enabled = enabled;
	}

	public String getAccepterPort()
	{
		return this.accepterPort;
	}
	
	/**
	 * Writes only accepterPort; savedPort changes only through internalSetSavedPort.
	 */
	public void setAccepterPort(String port)
	{
		this.accepterPort = port;
	}
	
	public String getSecureConnection()
	{
		return this.secureConnection;
	}

	public void setSecureConnection(String sc)
	{
		this.secureConnection = sc;
	}
	
	public String getTimeout()
	{
		return this.timeout;
	}

	public void setTimeout(String timeout)
	{
		this.timeout = timeout;
	}
	
	public String getVerStamp()
	{
		return this.verStamp;
	}
	
	/**
	 * Like every other String field here, verStamp starts null and is only stored and returned.
	 */
	public void setVerStamp(String verStamp)
	{
		this.verStamp = verStamp;
	}
	
	public String getServerAlias()
	{
		return this.serverAlias;
	}
	
	public void setServerAlias(String serverAlias)
	{
		this.serverAlias = serverAlias;
	}
	
	public String getProtocol()
	{
		return this.protocol;
	}
	
	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}
	
	public String getKeyManagerAlgorithm()
	{
		return this.keyManagerAlgorithm;
	}
	
	public void setKeyManagerAlgorithm(String algorithm)
	{
		this.keyManagerAlgorithm = algorithm;
	}

	public String getKeyStoreFile()
	{
		return this.keyStoreFile;
	}
	
	public void setKeyStoreFile(String saveFile)
	{
		this.keyStoreFile = saveFile;
	}
		
	public String getKeyStoreType()
	{
		return this.keyStoreType;
	}
	
	public void setKeyStoreType(String type)
	{
		this.keyStoreType = type;
	}
	
	public String getKeyStorePasswd()
	{
		return this.keyStorePasswd;
	}
	
	public void setKeyStorePasswd(String passwd)
	{
		this.keyStorePasswd = passwd;
	}

	public String getTrustManagerAlgorithm()
	{
		return this.trustManagerAlgorithm;
	}
	
	public void setTrustManagerAlgorithm(String algorithm)
	{
		this.trustManagerAlgorithm = algorithm;
	}
	
	public String getTrustStoreFile()
	{
		return this.trustStoreFile;
	}
	
	public void setTrustStoreFile(String saveFile)
	{
		this.trustStoreFile = saveFile;
	}

	public String getTrustStoreType()
	{
		return this.trustStoreType;
	}
	
	public void setTrustStoreType(String type)
	{
		this.trustStoreType = type;
	}
	
	public String getTrustStorePasswd()
	{
		return this.trustStorePasswd;
	}

	public void setTrustStorePasswd(String trustStorePasswd)
	{
		this.trustStorePasswd = trustStorePasswd;
	}
	
	public String beanToXML()
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		// As in the other beans, a new handler is made for each call, so no XML state stays on the
		// bean between calls.
		return axh.beanToXML(this, "LDAPACCEPTER");
	}

	public void XMLToBean(String xml)
	{
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}
}
