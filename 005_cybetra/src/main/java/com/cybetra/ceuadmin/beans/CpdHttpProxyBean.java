package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;
import com.cybetra.ceuadmin.servlet.AdminLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The bean representing the general configuration that applies to
 * HTTP/S proxy configuration.
 */

public class CpdHttpProxyBean extends CommonBean {
  /**
   * Set in the constructor. elementContents dereferences it, so it must be non-null when that is
   * called.
   */
  private AdminXMLElement element = null;

	/**
	 * The proxy server URL.
	 */
	private String proxyurl = "";

  /**
   * The list of proxy servers. This hold the ProxyRecord objects.
   */
  private Vector proxyServers = null;

	/**
	 * Flag to indicate server has started with increased limit of security protocol file.
	 */
	private boolean reqFlag = false;

  /**
   * Sets how the proxy is authenticated.
   */
	private boolean requireProxyLogon = false;

  /**
   * The authenticated user id.
   */
  private String proxyUserID = "";

  /**
   * The authenticated user password.
   */
  private String proxyPassword = "";

  /**
   * An enumeration of vector in proxyServer
   */
  private Enumeration enum_ = null;

  /**
   * The list of URL patterns associated with the current proxy.
   */
  private Vector proxypatterns = null;

  private String selectedPattern = null;

  private String currentPattern = null;

  private String oldPattern = null;
	
  private String operation = null;

  /**
   * Index of the current proxy record.
   */
  private int currentProxyRecordIndex = -1;
	
  /**
   * The current proxy record, used to restore the previous state.
   */
  private ProxyRecord currentProxyRecord = null;

  /**
   * Get the value of proxyindex.
   */
	public int internalGetCurrentProxyIndex() {
		return currentProxyRecordIndex;
	}

  /**
   * Set the value of proxyindex.
   */
	public void internalSetCurrentProxyIndex(int value) {
		// -1, the starting value, means no current record. internalRestoreProxyRecord does nothing
		// while the index is negative.
		currentProxyRecordIndex = value;
	}

  /**
   * Get the value of currentProxyRecord
   */
  public ProxyRecord internalGetCurrentProxyRecord(){
    return currentProxyRecord;
  }

  /**
   * Set the value of currentProxyRecord
   */
  public void internalSetCurrentProxyRecord(ProxyRecord value) {
		currentProxyRecord = value;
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

  public void internalSetPrePattern(String value)
  {
   oldPattern=value;
  }

  public String internalGetPrePattern(String value)
  {
   return oldPattern;
  }
  
  public void internalSetOperation(String operation) {
  	this.operation = operation;
  }
  
  public String internalGetOperation() {
  	return operation;
  }

	public CpdHttpProxyBean() {
        element = new AdminXMLElement();
    }

	/**
	 * Get the value of proxyServerURL.
	 */
	public String getProxyServerURL() {
		return proxyurl;
	}

	/**
	 * Set the value of proxyServerURL.
	 *
	 * @param v Value to set in the proxyServerURL field.
	 */
	public void setProxyServerURL(String v) {
		proxyurl = v;
	}

    /**
	 * Get the value of requireProxyLogon.
	 */
	public boolean getRequireProxyLogon() {
		return requireProxyLogon;
	}

	/**
	 * Set the value of requireProxyLogon.
	 *
	 * @param v Value to set in the requireProxyLogon field.
	 */
	public void setRequireProxyLogon(boolean v) {
		requireProxyLogon = v;
	}

  /**
   * Return all the proxypatterns as a string of patterns. The patterns are separated
   * by a ';'.
   */
	public String getURLPattern() {
    // Each pattern is followed by ';', the last one too, so ["a","b"] gives "a;b;". A null or
    // empty list gives "".
    StringBuffer sb = new StringBuffer();
		for(int i = 0; proxypatterns != null &&
              i < proxypatterns.size();i++){
      sb.append((String)proxypatterns.elementAt(i) + ";");
    }

    return sb.toString();
  }

  /**
   * Deletes the given pattern.
   */
  public void deleteProxyPatterns(String pattern){
    if(proxypatterns == null){
      return;
    }
    for(int i=0;i < proxypatterns.size();i++){
      // Matches ignoring case. pattern must not be null when the list has elements, or
      // equalsIgnoreCase is called on null.
      if(pattern.equalsIgnoreCase((String)proxypatterns.elementAt(i))){
        proxypatterns.removeElementAt(i);
        i--;
      }
    }
  }

  public void setProxyPattern(Vector pattern){
    proxypatterns = pattern;
  }

  /**
   * Adds the given pattern unless it is already present (case-insensitive).
   */
  public void addProxyPatterns(String pattern){
    // Null or empty patterns are ignored. The duplicate test ignores case, so after "A" is added,
    // "a" is not, and the first spelling is kept.
    if(pattern == null || pattern.length() == 0){
      return;
    }
    if(proxypatterns == null){
      proxypatterns = new Vector();
    }
    for(int i=0;i < proxypatterns.size();i++){
      if(pattern.equalsIgnoreCase((String)proxypatterns.elementAt(i))){
        return;
      }
    }
    proxypatterns.add(pattern);
  }

  /**
   * Call this method to restore a proxy record from
   * the previous state.
   */
  public void internalRestoreProxyRecord(){
    // Puts the saved record back at its saved index. This only happens when the list, the index
    // and the record are all set. The index must also be below the list size, or setElementAt
    // throws ArrayIndexOutOfBoundsException.
    if(proxyServers == null){
      return;
    }
    if(currentProxyRecordIndex < 0){
      return;
    }
    if(currentProxyRecord == null){
      return;
    }
    proxyServers.setElementAt(currentProxyRecord,currentProxyRecordIndex);
  }

  /**
   * Updates the record for the current proxy URL, replacing oldPattern
   * with newPattern, or adds a new record if none matches.
   */
	public void internalUpdate(String oldPattern, String newPattern){
		// The parameter oldPattern shadows the field of the same name. Records are matched on the
		// URL with case-sensitive equals, and every matching record is updated. Each record's
		// getProxyServerURL must be non-null.
		if(proxyServers == null){
				proxyServers = new Vector();
		}
		ProxyRecord p;
		boolean found = false;
		AdminLogger.trace("proxyServer size "+proxyServers.size());
		for(int i=0;i < proxyServers.size();i++){
			p = (ProxyRecord)proxyServers.elementAt(i);
			if(p.getProxyServerURL().equals(proxyurl)){
				AdminLogger.trace("Updating record "+proxyurl);
				p.setProxyUserID(proxyUserID);
				p.setProxyPassword(proxyPassword);
				p.setRequireProxyLogon(requireProxyLogon);
				Vector v = new Vector();
				// The pattern is replaced using exact equals, although add and delete ignore case:
				// ["a","b"] with old "b" and new "c" becomes ["a","c"]. When oldPattern is null or
				// empty, v stays empty, so the patterns are cleared.
				if(oldPattern != null && oldPattern.length() > 0){
					for(int j = 0;proxypatterns != null && j < proxypatterns.size();j++){
						if(proxypatterns.elementAt(j).equals(oldPattern)){
							v.add(newPattern);
						}else{
							v.add(proxypatterns.elementAt(j));
						}
					}
				}
        // The bean's own pattern list is replaced by the rebuilt one before it is given to the
        // record, so both refer to the same vector.
        proxypatterns = v;
				p.internalSetProxyPattern(proxypatterns);
				found = true;
			}
      AdminLogger.trace("replace with new at "+i);
      proxyServers.setElementAt(p,i);
		}
		// With no URL match, a new record is appended carrying the current patterns, which may be
		// null.
		if(!found){
			p = new ProxyRecord();
			p.setProxyServerURL(proxyurl);
			p.setProxyUserID(proxyUserID);
			p.setProxyPassword(proxyPassword);
			p.internalSetProxyPattern(proxypatterns);
			p.setRequireProxyLogon(requireProxyLogon);
			proxyServers.add(p);
		}
	}

  /**
   * Updates the record for the current proxy URL, or adds a new record
   * if none matches.
   */
  public void internalUpdate(){
    // Same as the two-argument form but the pattern list is passed on unchanged. Matching is
    // case-sensitive on the URL and every matching record is updated.
    if(proxyServers == null){
        proxyServers = new Vector();
    }
    ProxyRecord p;
    boolean found = false;
    AdminLogger.trace("proxyServer size "+proxyServers.size());
    for(int i=0;i < proxyServers.size();i++){
      p = (ProxyRecord)proxyServers.elementAt(i);
      if(p.getProxyServerURL().equals(proxyurl)){
        AdminLogger.trace("Updating record "+proxyurl);
        p.setProxyUserID(proxyUserID);
        p.setProxyPassword(proxyPassword);
        p.setRequireProxyLogon(requireProxyLogon);
        p.internalSetProxyPattern(proxypatterns);
        found = true;
      }
      AdminLogger.trace("replace with new at "+i);
      proxyServers.setElementAt(p,i);
    }
    if(!found){
      p = new ProxyRecord();
      p.setProxyServerURL(proxyurl);
      p.setProxyUserID(proxyUserID);
      p.setProxyPassword(proxyPassword);
      p.internalSetProxyPattern(proxypatterns);
      p.setRequireProxyLogon(requireProxyLogon);
      proxyServers.add(p);
    }
  }

  /**
   * Returns the internally stored vector of patterns.
   */
  public Vector internalGetURLPatterns(){
    return proxypatterns;
  }

  public String internalGetSelectedPattern() {
    return selectedPattern;
  }
  public void internalSetSelectedPattern(String selectedPattern) {
		this.selectedPattern = selectedPattern;
	}


  public String internalGetCurrentPattern() {
		return currentPattern;
	}
	public void internalSetCurrentPattern(String currentPattern) {
		this.currentPattern = currentPattern;
	}

  /**
   * Get the value of proxyUserID.
   */
	public String getProxyUserID() {
		return proxyUserID;
	}

	/**
	 * Set the value of proxyUserID.
	 *
	 * @param v Value to set in the proxyUserID field.
	 */
	public void setProxyUserID(String v) {
		proxyUserID = v;
	}

	  /**
   * Get the value of proxyPassword.
   */
	public String getProxyPassword() {
		return proxyPassword;
	}

	/**
	 * Set the value of proxyPassword.
	 *
	 * @param v Value to set in the proxyPassword field.
	 */
	public void setProxyPassword(String v) {
		proxyPassword = v;
	}

	/**
	 * Appends without checking for an existing record with the same URL, unlike internalUpdate.
	 */
	public void addProxyServer(ProxyRecord p){
    if(proxyServers == null){
      proxyServers = new Vector();
    }
    proxyServers.add(p);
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
	 * @param v Value to set in the proxyServers field.
	 */
	public void setProxyServers(Vector v) {
		proxyServers = v;
	}

	/**
	 * Serialize this bean to an XML form.
	 */
	public String beanToXML() {
        AdminXMLHandler axh = new AdminXMLHandler();
    	// "HTTPProxy" is the element name this bean is written under.
    	return axh.beanToXML(this, "HTTPProxy");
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


	/**
	 * Get an enumeration of the children of the contained xml element.
	 *
	 * @return  Returns an enumeration  of the element contents.
	 */
	public Enumeration elementContents(){
    return element.getChildren();
  }

	/**
	 * direct access to the contained xml element object.
	 */
	public AdminXMLElement internalGetElement(){
    return element;
  }
  /**
   * direct modifies access to the contained xml element object.
   */
  public void setElement(AdminXMLElement e){
    element = e;
  }
}
