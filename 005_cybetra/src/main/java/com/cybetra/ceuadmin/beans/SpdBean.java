package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Iterator;
import java.util.Vector;

/**
 * SPD settings bean. beanToXML and XMLToBean hand the bean to AdminXMLHandler under the element
 * name "SPD". Every value, including flags, is kept as a string.
 */
public class SpdBean extends CommonBean {
	private String securityPolicy;
	private String cipherStrength;
	private String cipherSuites;
	private String authType;
	private String SSLServerCCCPolicy;
	private String SSLClientCCCPolicy;
	private String rootCertFileName;
	private String rcKeyCertFileName;
	private String spdDir;
	private String verifyServerCommonName;
	private boolean reqFlag = false;

	public SpdBean() {
		super();
		// Defaults to the string "true" until a caller or XMLToBean sets it.
		verifyServerCommonName = "true";
	}
	
	public void internalSetReqFlag(boolean value) {
		reqFlag = value;
	}
	
	public boolean internalGetReqFlag() {
		return reqFlag;
	}

	/**
	 * @return the securityPolicy
	 */
	public String getSecurityPolicy() {
		return securityPolicy;
	}

	/**
	 * @param value the securityPolicy to set
	 */
	public void setSecurityPolicy(String value) {
		this.securityPolicy = value;
	}

	/**
	 * @return the cipherStrength
	 */
	public String getCipherStrength() {
		return cipherStrength;
	}

	/**
	 * @param value the cipherStrength to set
	 */
	public void setCipherStrength(String value) {
		this.cipherStrength = value;
	}

	/**
	 * @return the cipherSuites
	 */
	public String getCipherSuites() {
		return cipherSuites;
	}

	/**
	 * @param value the cipherSuites to set
	 */
	public void setCipherSuites(String value) {
		this.cipherSuites = value;
	}

	/**
	 * @return the authType
	 */
	public String getAuthType() {
		return authType;
	}

	/**
	 * @param value the authType to set
	 */
	public void setAuthType(String value) {
		this.authType = value;
	}

	/**
	 * @return the sSLServerCCCPolicy
	 */
	public String getSSLServerCCCPolicy() {
		return SSLServerCCCPolicy;
	}

	/**
	 * @param value the sSLServerCCCPolicy to set
	 */
	public void setSSLServerCCCPolicy(String value) {
		SSLServerCCCPolicy = value;
	}

	/**
	 * @return the sSLClientCCCPolicy
	 */
	public String getSSLClientCCCPolicy() {
		return SSLClientCCCPolicy;
	}

	/**
	 * @param value the sSLClientCCCPolicy to set
	 */
	public void setSSLClientCCCPolicy(String value) {
		SSLClientCCCPolicy = value;
	}

	/**
	 * @return the rootCertFileName
	 */
	public String getRootCertFileName() {
		return rootCertFileName;
	}

	/**
	 * @param value the rootCertFileName to set
	 */
	public void setRootCertFileName(String value) {
		this.rootCertFileName = value;
	}

	/**
	 * @return the rcKeyCertFileName
	 */
	public String getRcKeyCertFileName() {
		return rcKeyCertFileName;
	}

	/**
	 * @param value the rcKeyCertFileName to set
	 */
	public void setRcKeyCertFileName(String value) {
		this.rcKeyCertFileName = value;
	}
	
	/**
	 * Joins all cipher suites of the vector into one string, separated
	 * by colons, and stores it as the cipher suites value.
	 */
	public void internalSetCipherSuites(Vector v) {
		// Example: a vector of "A" and "B" gives "A:B". An empty vector gives an empty string.
		// A null element is appended as "null".
		StringBuffer buf = new StringBuffer();
		Iterator iter = v.iterator();
		while(iter.hasNext()) {
			buf.append((String)iter.next()+":");
		}
		// Cuts off the colon appended after the last suite.
		setCipherSuites(buf.length() > 0 ? buf.toString().substring(0, buf.toString().length()-1) : "");
	}
	
	/**
	 * If the cipher suites has a ":" in it, it is split into its individual cipher suites and
	 * each of those cipher suites is put as a separate entry in an array of 16 entries.
	 */
	public String[] internalGetCipherSuites() {
		// Example: "A:B:C" gives {"A","B","C", null, ...}. Slots that are not filled stay null.
		// More than 16 parts throws ArrayIndexOutOfBoundsException.
		if(cipherSuites == null)
			return null;
		String[] array = new String[16];
		int i = 0;
		String temp = null;
		int n = 0;
		String cSuites = cipherSuites;
		// The test is > 0, so a colon at position 0 ends the split and the rest is kept as a
		// single last entry.
		while((n=cSuites.indexOf(":"))>0){
			array[i++] = cSuites.substring(0, n).trim();
			cSuites = cSuites.substring(n+1, cSuites.length());
		}
		// Unlike the earlier entries, the last part is not trimmed.
		array[i] = cSuites;
		return array;
	}
	
	
	/**
	 * This method returns spdDir
	 * 
	 * @return String: the spdDir
	 * 
	 */
	public String internalGetSpdDir() {
		return (spdDir);
	}
	
	/**
	 * This method sets the spdDir
	 *
	 * @param value: String: the spdDir
	 * 
	 */
	public void internalSetSpdDir(String value) {
		spdDir = value;
	}

	/**
	 * @return the verifyServerCommonName
	 */
	public String getVerifyServerCommonName() {
		return this.verifyServerCommonName;
	}

	/**
	 * @param value the verifyServerCommonName to set
	 */
	public void setVerifyServerCommonName( String value ) {
		this.verifyServerCommonName = value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cybetra.ceuadmin.beans.CommonBean#beanToXML()
	 */
	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return(axh.beanToXML(this,"SPD"));
	} // beanToXML

	/*
	 * (non-Javadoc)
	 * @see com.cybetra.ceuadmin.beans.CommonBean#XMLToBean()
	 */
	public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml,this);
	}

}
