/*
 * Holds system and license details as plain strings, filled from XML by XMLToBean, which hands the
 * XML and this bean to AdminXMLHandler; other code then reads the values back through the getters.
 * Apart from setPolicyLevel, every setter stores its value unchanged, and every field starts as
 * null until something sets it. Nothing here parses, checks or combines the values, so their
 * meaning lies with whoever fills and reads the bean.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

/**
 * Unlike the beans that extend CommonBean, this one offers XMLToBean but no beanToXML, so it can
 * be filled from XML but cannot write itself back out.
 */
public class SysInfoBean
{	
	/**
	 * These two fields are stored apart from the system values below, and nothing in this class
	 * reads or interprets them.
	 */
	private String responseType;	
	private String responseMessage;
	private String cmuHome;		
	private String platform;
	private String passEncrypt;
	private String secureFTP;
	private String AS2Present;
	private String AS2JavaRuntime;
	/**
	 * After a successful setPolicyLevel call this holds "DISALLOWED", "OPTIONAL" or "REQUIRED";
	 * before one it is null.
	 */
	private String policyLevel;
	private String cmuHost; 
	private String version;
	private String build;
	private String cmuPort;
	private String osVersion;
	private String apVersion;
	private String keyNum;
	private String licenseID;
	private String acctNum;
	private String PSP;
	private String customerName;
	private String product;
	private String expirationDate;
	private String operatingSystem;
	private String licenseType;
	/**
	 * One string per protocol or feature, passed through exactly as received with no parsing or
	 * defaults.
	 */
	private String BISYNC;
	private String FTP;
	private String HTTP;
	private String ASYNC;
	private String SFTP;
	private String AS2;
	private String SSHSFTP;
	private String WEBDAV;
	private String EXTAUTH;
	private String EXTAUTHENABLED;
	private String timeZone;
	private String machine;
	
	 
	public String getResponseMessage()
	{
	    return this.responseMessage;
	}
	
	public void setResponseMessage(String value)
	{
	  	this.responseMessage=value;
	}
		
	
	public String getResponseType()
	{
	    return this.responseType;
	}
	
	public void setResponseType(String value)
	{
	  	this.responseType=value;
	}
	
	 
	public String getCmuHome()
	{
	    return this.cmuHome;
	}
	
	public void setCmuHome(String value)
	{
	  	this.cmuHome=value;
	}

	public String getMachine()
	{
	    return this.machine;
	}
	
	public void setMachine(String value)
	{
	  	this.machine=value;
	}
	  	

	public String getPlatform()
	{
	    return this.platform;
	}
	public void setPlatform(String value)
	{
	  	this.platform=value;
	}



	public String getPassEncrypt()
	{
	    return this.passEncrypt;
	}
	public void setPassEncrypt(String value)
	{
	  	this.passEncrypt=value;
	}



	public String getSecureFTP()
	{
	    return this.secureFTP;
	}
	public void setSecureFTP(String value)
	{
	  	this.secureFTP=value;
	}


	public String getAS2Present()
	{
	    return this.AS2Present;
	}
	public void setAS2Present(String value)
	{
	  	this.AS2Present=value;
	}


	public String getCmuHost()
	{
	    return this.cmuHost;
	}
	public void setCmuHost(String value)
	{
	  	this.cmuHost=value;
	}


	public String getBuild()
	{
	    return this.build;
	}
	public void setBuild(String value)
	{
	  	this.build=value;
	}


	public String getVersion()
	{
	    return this.version;
	}
	public void setVersion(String value)
	{
	  	this.version=value;
	}


	public String getCmuPort()
	{
	    return this.cmuPort;
	}
	public void setCmuPort(String value)
	{
	  	this.cmuPort=value;
	}

	public String getOsVersion()
	{
	    return this.osVersion;
	}
	public void setOsVersion(String value)
	{
	  	this.osVersion=value;
	}
	
	
	public String getAS2JavaRuntime()
	{
	    return this.AS2JavaRuntime;
	}
	public void setAS2JavaRuntime(String value)
	{
	  	this.AS2JavaRuntime=value;
	}
	
	/**
	 * Returns the word, not the digit, so passing this result back into setPolicyLevel changes
	 * nothing: "REQUIRED" matches none of the codes and is ignored.
	 */
	public String getPolicyLevel()
	{
	    return this.policyLevel;
	}
	/**
	 * Example: "2" stores "REQUIRED". Null, an empty string or any other text such as "3" leaves
	 * the previous value in place, so this setter can never clear the field.
	 */
	public void setPolicyLevel(String value)
	{
	  	// Map the numeric policy level to its name
		if (value != null && value.length() > 0) {
			// The equals checks are exact, so " 1" with a space or "01" with a leading zero match
			// no code and are ignored.
			if (value.equals("0"))
				this.policyLevel="DISALLOWED";
			else if (value.equals("1"))
				this.policyLevel="OPTIONAL";
			else if (value.equals("2"))
				this.policyLevel="REQUIRED";				
		}
	}

	
	public String getTimeZone()
	{
	    return this.timeZone;
	}
	public void setTimeZone(String value)
	{
	  	this.timeZone=value;
	}

	public String getApVersion()
	{
	    return this.apVersion;
	}
	public void setApVersion(String value)
	{
	  	this.apVersion=value;
	}

	public String getKeyNum()
	{
	    return this.keyNum;
	}
	public void setKeyNum(String value)
	{
	  	this.keyNum=value;
	}

	public String getLicenseID()
	{
	    return this.licenseID;
	}
	public void setLicenseID(String value)
	{
	  	this.licenseID=value;
	}

	public String getAcctNum()
	{
	    return this.acctNum;
	}
	public void setAcctNum(String value)
	{
	  	this.acctNum=value;
	}	

	public String getPSP()
	{
	    return this.PSP;
	}
	
	
	public void setPSP(String value)
	{
	  	this.PSP=value;
	}

	public String getCustomerName()
	{
	    return this.customerName;
	}
	
	public void setCustomerName(String value)
	{
	  	this.customerName=value;
	}
	

	public String getProduct()
	{
	    return this.product;
	}
	
	public void setProduct(String value)
	{
	  	this.product=value;
	}

	public String getExpirationDate()
	{
	    return this.expirationDate;
	}
	
	public void setExpirationDate(String value)
	{
	  	this.expirationDate=value;
	}

	
	public String getOperatingSystem()
	{
	    return this.operatingSystem;
	}
	
	public void setOperatingSystem(String value)
	{
	  	this.operatingSystem=value;
	}

	
	public String getLicenseType()
	{
	    return this.licenseType;
	}
	
	public void setLicenseType(String value)
	{
	  	this.licenseType=value;
	}

	public String getBISYNC()
	{
	    return this.BISYNC;
	}
	
	public void setBISYNC(String value)
	{
	  	this.BISYNC=value;
	}

	
	public String getFTP()
	{
	    return this.FTP;
	}
	
	public void setFTP(String value)
	{
	  	this.FTP=value;
	}

	public String getHTTP()
	{
	    return this.HTTP;
	}
	
	public void setHTTP(String value)
	{
	  	this.HTTP=value;
	}


	public String getASYNC()
	{
	    return this.ASYNC;
	}
	
	public void setASYNC(String value)
	{
	  	this.ASYNC=value;
	}


	public String getSFTP()
	{
	    return this.SFTP;
	}
	
	public void setSFTP(String value)
	{
	  	this.SFTP=value;
	}


	public String getAS2()
	{
	    return this.AS2;
	}
	
	public void setAS2(String value)
	{
	  	this.AS2=value;
	}


	public String getSSHSFTP()
	{
	    return this.SSHSFTP;
	}
	
	public void setSSHSFTP(String value)
	{
	  	this.SSHSFTP=value;
	}


	public String getWEBDAV()
	{
	    return this.WEBDAV;
	}
	
	public void setWEBDAV(String value)
	{
	  	this.WEBDAV=value;
	}

	
	public String getEXTAUTH()
	{
	    return this.EXTAUTH;
	}
	
	public void setEXTAUTH(String value)
	{
	  	this.EXTAUTH=value;
	}
	
	public String getEXTAUTHENABLED()
	{
	    return this.EXTAUTHENABLED;
	}
	
	public void setEXTAUTHENABLED(String value)
	{
	  	this.EXTAUTHENABLED=value;
	}
	
	
	/**
	 * Any field that the handler does not set keeps its previous value, because this method resets
	 * nothing before filling the bean.
	 */
	public void XMLToBean(String xml)
	{
		// A new handler is made on each call rather than being kept in a field.
		AdminXMLHandler axh=new AdminXMLHandler();
		axh.XMLToBean(xml,this);
	}
}
