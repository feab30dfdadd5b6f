package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The bean representing the general CPD HTTP configuration.
 */

public class CpdHttpBean extends CommonBean {
	/**
	 * The name of the configuration file.
	 */
	private String configName;


	/**
	 * The internal TCP/IP port that listens for HTTP and HTTPS connections.
	 */
	private String internalListenPort;


	/**
	 * The external TCP/IP port that listens for HTTP and HTTPS connections.
	 */
	private String externalListenPort;


	/**
	 * The name of the external interface that listens for HTTP and HTTPS connections
	 */
	private String externalAddress;


	/**
	 * Indicates that dead letter mailbox should be used.
	 */
	private String useDeadLetterMailbox;


	/**
	 * The name of the dead letter mailbox.
	 */
	private String deadLetterMailbox;


	/**
	 * Indicates that enforce SSL is on.
	 */
	private String enforceSSL;

	/**
	 * The default keycert file for the configuration file.
	 */
	private String keycertFile;

	/**
	 * The cipher strength level.
	 */
	private String cipherStrength;

	/**
	 *Authentication type
	 **/
	private String authenticationType;

	/**
	 *SSL Type
	 **/
	private String SSLType;

	/**
	 *Trusted certificates
	 **/
	private String trustedCertificates;

	/**
	 *TimeOut
	 **/
	private String sessionTimeout;
	/**
	 * The list of proxy servers defined. This list is a vector of
	 * {@link ProxyRecord} objects.
	 */
	private Vector proxyServers;

	/**
	 * User selected cipher suite list for connection.
	 */
	private String cipherSuiteList;

	/**
	 * Intenal cipher suite list
	 */
	private Vector internalCipherSuiteList;
    
	/**
	 * Flag to indicate server has started with increased limit of security protocol file.
	 */
	private boolean reqFlag = false;	

	/**
	 * Flag to indicate this is an AS2 request.
	 */
	private boolean as2 = false;	
	
  /**
   * Setting the raw comma-separated string does not touch internalCipherSuiteList until
   * internalGetCipherSuiteList is called next.
   */
  public String getCipherSuiteList()
  {
    return cipherSuiteList;
  }
  public void setCipherSuiteList(String cipherSuiteList)
  {
   this.cipherSuiteList=cipherSuiteList;
  }

	public void internalSetCipherSuiteList(Vector internalCipherSuiteList)
  {
     // A null vector clears the list. The string becomes "" and the vector null, so a later
     // internalGetCipherSuiteList returns an empty vector, not null.
     if(internalCipherSuiteList==null){
		 cipherSuiteList = "";
		 this.internalCipherSuiteList = internalCipherSuiteList;
	 return;
     }
     // The caller's vector is stored itself, not a copy.
     this.internalCipherSuiteList=internalCipherSuiteList;

     StringBuffer buf = new StringBuffer();

     Iterator ie = this.internalCipherSuiteList.iterator();
     while(ie.hasNext()){
       // Each element must be a String or the cast throws ClassCastException.
       buf.append((String)ie.next());
       buf.append(",");
     }
     // Drops the trailing comma: ["A","B"] builds "A,B," and stores "A,B". An empty vector stores
     // "".
     if (buf.toString() != null && buf.toString().length()>0)
        cipherSuiteList = buf.toString().substring(0, buf.toString().length() - 1);
	   else
		    cipherSuiteList = "";
    AdminLogger.trace("cipherSuiteList="+cipherSuiteList);
  }

  /**
   *
   * @return Vector the cipherSuiteList in the form of a Vector
   */
  public Vector internalGetCipherSuiteList()
  {
     // Returns null only while cipherSuiteList is null, which is its starting value. Each call
     // rebuilds internalCipherSuiteList from the string, replacing any vector stored before.
     String list = null;
     AdminLogger.trace("in internalGetCipherSuiteLis cipherSuiteList="+ cipherSuiteList);
     if (cipherSuiteList == null) {
        return null;
     }

     list = cipherSuiteList;

     // Empty tokens are skipped, so "A,,B" gives ["A","B"] and "" gives an empty vector.
     StringTokenizer t = new StringTokenizer(list,",");
     internalCipherSuiteList = new Vector();

     while (t.hasMoreTokens()) {
        internalCipherSuiteList.add(t.nextToken());
     }

     return internalCipherSuiteList;
  }
        
	/**
	 * Get the value of reqFlag.
	 */
	public boolean internalGetReqFlag() {
		return reqFlag;
	}

	/**
	 * Set the value of reqFlag.
	 */
	public void internalSetReqFlag(boolean value) {
		reqFlag = value;
	}

	/**
	 * Set the value of as2.
	 */
	public void internalSetIsAS2(boolean as2) {
		this.as2 = as2;
	}

	/**
	 * Get the value of as2.
	 */
	public boolean internalGetIsAS2() {
		return as2;
	}	

	/**
	 * Most strings start as "". configName starts as "default", cipherStrength as "None" and
	 * authenticationType as "BASIC". SSLType, trustedCertificates, sessionTimeout, proxyServers
	 * and both cipher lists start as null.
	 */
	public CpdHttpBean() {
		configName = "default";
		internalListenPort = "";
		externalListenPort = "";
		externalAddress = "";
		useDeadLetterMailbox = "";
		deadLetterMailbox = "";
		enforceSSL = "";
		keycertFile = "";
		cipherStrength = "None";
		proxyServers = null;
		cipherSuiteList = null;
		internalCipherSuiteList = null;

	    authenticationType = "BASIC";
		SSLType=null;
		trustedCertificates = null;
		sessionTimeout = null;
		
		reqFlag = false;
		as2 = false;
	}


	/**
	 * Get the value of configName.
	 */
	public String getConfigurationName() {
		return configName;
	}

	/**
	 * Set the value of configName.
	 *
	 * @param v Value to set in the configName field.
	 */
	public void setConfigurationName(String v) {
		configName = v;
	}
	public String getAuthenticationType() {
	    return  authenticationType;
	 }
	public void setAuthenticationType(String authenticationType) {
	    this.authenticationType = authenticationType;
	}
	public String getSSLType() {
	    return  SSLType;
	}
	public void setSSLType(String SSLType) {
	    this.SSLType = SSLType;
	}
	public String getTrustedCertificates() {
	    return  trustedCertificates;
	}
	public void setTrustedCertificates(String trustedCertificates) {
	    this.trustedCertificates = trustedCertificates;
	}
	public String getSessionTimeout() {
	    return this.sessionTimeout;
	}
	public void setSessionTimeout(String sessionTimeout) {
	    this.sessionTimeout = sessionTimeout;
	}

	/**
	 * Get the value of internalListenPort.
	 */
	public String getInternalListenPort() {
		return internalListenPort;
	}

	/**
	 * Set the value of internalListenPort.
	 *
	 * @param v Value to set in the internalListenPort field.
	 */
	public void setInternalListenPort(String v) {
		internalListenPort = v;
	}

	/**
	 * Get the value of externalListenPort.
	 */
	public String getExternalListenPort() {
		return externalListenPort;
	}

	/**
	 * Set the value of externalListenPort.
	 *
	 * @param v Value to set in the externalListenPort field.
	 */
	public void setExternalListenPort(String v) {
		externalListenPort = v;
	}

	/**
	 * Get the value of externalAddress.
	 */
	public String getExternalAddress() {
		return externalAddress;
	}

	/**
	 * Set the value of externalAddress.
	 *
	 * @param v Value to set in the externalAddress field.
	 */
	public void setExternalAddress(String v) {
		externalAddress = v;
	}

	/**
	 * Get the value of useDeadLetterMailbox.
	 */
	public String getUseDeadLetterMailbox() {
		return useDeadLetterMailbox;
	}

	/**
	 * Set the value of useDeadLetterMailbox.
	 *
	 * @param v Value to set in the useDeadLetterMailbox field.
	 */
	public void setUseDeadLetterMailbox(String v) {
		useDeadLetterMailbox = v;
	}

	/**
	 * Get the value of deadLetterMailbox.
	 */
	public String getDeadLetterMailbox() {
		return deadLetterMailbox;
	}

	/**
	 * Set the value of deadLetterMailbox.
	 *
	 * @param v Value to set in the deadLetterMailbox field.
	 */
	public void setDeadLetterMailbox(String v) {
		deadLetterMailbox = v;
	}

	/**
	 * Get the value of enforceSSL.
	 */
	public String getEnforceSSL() {
		return enforceSSL;
	}

	/**
	 * Set the value of enforceSSL.
	 *
	 * @param v Value to set in the enforceSSL field.
	 */
	public void setEnforceSSL(String v) {
		enforceSSL = v;
	}

	/**
	 * Get the value of keycertFile.
	 */
	public String getKeycertFile() {
		return keycertFile;
	}

	/**
	 * Set the value of keycertFile.
	 *
	 * @param v Value to set in the keycertFile field.
	 */
	public void setKeycertFile(String v) {
		keycertFile = v;
	}

	/**
	 * Get the value of cipherStrength.
	 */
	public String getCipherStrength() {
		return cipherStrength;
	}

	/**
	 * Set the value of cipherStrength.
	 *
	 * @param v Value to set in the cipherStrength field.
	 */
	public void setCipherStrength(String v) {
		cipherStrength = v;
	}

	/**
	 * Get the value of proxyServers.
	 */
	public Vector getProxyServers() {
		return proxyServers;
	}

	/**
	 * Set the value of proxyServers.
	 *
	 * @param v vector to set in the proxyServers field.
	 */
	public void setProxyServers(Vector v) {
		proxyServers = v;
	}

	/**
	 * Serialize this bean to an XML form.
	 */
	public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
    	// "CPDHttp" is the element name this bean is written under.
    	return axh.beanToXML(this, "CPDHttp");
	}

	/**
	 * Convert the XML text passed in the parameter to
	 * set fields in the bean.
	 *
	 * @param xml the XML text which is to be processed.
	 */
	public void XMLToBean(String xml) {
        AdminXMLHandler axh = new AdminXMLHandler();
    	axh.XMLToBean(xml,this);
	}
}
