package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Vector;

/**
 * The ProxyRecord API class represents the information related to a proxy record.
 * The member elements of this class are the properties of this proxy record.
 * The properties provide the proxy information used on the HTTP communications.
 * <p>
 */
public class ProxyRecord extends CommonBean implements CommonAttributes {

	/** proxyURL record */
	private String proxyurl;	

	/** require proxy logon record */		
	private boolean requireProxyLogon;	

	/** proxy user ID record  */	
	private String proxyUserID;	

	/** proxy password record  */	
	private String proxyPassword;	

	/** proxy pattern  */	
	private Vector proxyPatterns;	

	/** The request flag */
	private boolean reqFlag;



	/**
	 * Default ProxyRecord constructor.
	 */
	public ProxyRecord() {
	    proxyurl = "";	
	    requireProxyLogon =false;	
	    proxyUserID = "";	
	    proxyPassword = "";	
	    // Patterns start as an empty Vector. internalSetProxyPattern can later replace it with
	    // null, which setProxyPattern handles.
	    proxyPatterns = new Vector();		
	    reqFlag = false;
	}

	/**
	 * ProxyRecord constructor.
	 *
	 * @param pr the ProxyRecord to construct from
	 */
	public ProxyRecord(ProxyRecord pr) {
    // new String gives the copy its own String objects. It throws NullPointerException on null, so
    // the source's URL, password and user ID must be non-null, as must its pattern Vector.
    proxyurl = new String(pr.proxyurl);
		requireProxyLogon= pr.requireProxyLogon;
    proxyPassword	= new String(pr.proxyPassword);
    proxyUserID = new String(pr.proxyUserID);

  	// Patterns are copied one by one into a new Vector of the same size, so adding to one record's
  	// patterns never changes the other's. Each element must be a String.
  	proxyPatterns = new Vector(pr.proxyPatterns.size());
		for(int i = 0; i < pr.proxyPatterns.size(); i++)
			proxyPatterns.add(i, new String((String)pr.proxyPatterns.elementAt(i)));

		reqFlag = pr.reqFlag;
	}

    /**
     * Get the request flag for this record.
     *
     * @return <code>true</code> - this record was requested <code>false</code> - it wasn't
     */
    public boolean internalGetReqFlag() { return reqFlag; }


    /**
     * Set the request flag for this record.
     *
     * @param value The request flag
     */
    public void internalSetReqFlag(boolean value) { reqFlag = value; }

    /**
     * Add a ProxyPattern to this ProxyRecord; duplicates are ignored.
     *
     * @param v The new ProxyPattern
     */
    public void setProxyPattern(String v) 
	{	
		// Appends rather than replaces: each call adds at most one pattern.
		if (proxyPatterns == null)
			proxyPatterns = new Vector();

		for (int i=0; i<proxyPatterns.size(); ++i) {
			// Exact, case-sensitive match, so "*.a" and "*.A" are both kept. The scan is linear in
			// the number of patterns.
			if (((String)proxyPatterns.elementAt(i)).equals(v)) {
				AdminLogger.trace("Seeing duplicate add in setProxyPattern");
				return;
			}
		}
		proxyPatterns.add(v);
	}

    /**
     * Get the ProxyPattern for this ProxyRecord.
     *
     * @return String vector containing the ProxyPattern
     */
    public Vector getProxyPattern() 
	{
		// Returns the live Vector, not a copy; anything added through it skips the duplicate
		// check.
		return proxyPatterns;	
	}

  /**
	 * Get the proxy server URL
	 *
	 * @return The server URL
	 */
	public String getProxyServerURL() {
	    return proxyurl;
	}

	/**
	 * Sets the proxy server URL for this ProxyRecord.
	 *
	 * @param value The proxy server URL
	 */
	public void setProxyServerURL(String value) {
	    proxyurl  = value;
	}

	/**
	 * Get the proxy require logon 
	 *
	 * @return The proxy require logon
	 */
	public boolean getRequireProxyLogon() {
    return requireProxyLogon;
	}
	

	/**
	 * Sets the proxy require logon for this ProxyRecord.
	 *
	 * @param value The proxy require logon
	 */
	public void setRequireProxyLogon(boolean  value) {
	  requireProxyLogon = value;
	}



	/**
	 * Get the proxy user ID
	 *
	 * @return The proxy user ID
	 */
	public String getProxyUserID() {
    return proxyUserID;
	}

	/**
	 * Sets the proxy user ID for this ProxyRecord.
	 *
	 * @param value The proxy user ID
	 */
	public void setProxyUserID(String value) {
	  proxyUserID = value;
	}


	/**
	 * Sets the proxy proxyPatterns for this ProxyRecord.
	 *
	 * @param p The proxy proxyPatterns
	 */
	public void internalSetProxyPattern(Vector p) {
	  // Stored by reference with no duplicate check; p may be null.
	  proxyPatterns = p;
	}

	/**
	 * Get the proxy password 
	 *
	 * @return The proxy password
	 */
	public String getProxyPassword() {
    return proxyPassword;
	}

	/**
	 * Sets the proxy password for this ProxyRecord.
	 *
	 * @param value The proxy password
	 */
	public void setProxyPassword(String value) {
	  proxyPassword = value;
	}


	/**
     * Build an Admin XML String from this ProxyRecord
	 * @return String - The XML representation of the ProxyRecord
     */
    public String beanToXML() {
	AdminXMLHandler axh = new AdminXMLHandler();
	// "HTTPProxy" names the element this record is written as.
	return (axh.beanToXML(this, "HTTPProxy"));
    }

    /**
     * Build an ProxyRecord from this Admin XML String.
	 * @param xml - The XML String to process
     */
    public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();			
		axh.XMLToBean(xml, this);
	}

}
