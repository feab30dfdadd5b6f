/*
 * Holds one LDAP access definition as mostly plain strings: settings for a default bind, a user
 * bind and a service principal, search parameters, and password-change options. Three list-valued
 * settings are kept twice, once as a Vector and once as an AdminXMLElement tree for XML exchange.
 * The public element setters parse the tree into the Vector. The public element getters rebuild
 * the tree from the Vector, so the Vector is what those getters report. beanToXML and XMLToBean
 * hand the whole bean to AdminXMLHandler under the root name LDAPACCESS.
 */
package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class LdapAccessBean extends CommonBean {

	private String name;
	private String authStrategy;
	private String userPasswdAttr;
	private String derefLinkFlag;
	private String timeLimitInMs;
	private String principalResolver;
	private String baseDN;
	private String userIdAttr;
	private String scope;
	private String searchString;
	private String principalFormula;
	/**
	 * Tree form of the match attributes. It is replaced by a new element on every getMatchAttrs
	 * call, so a reference a caller already holds no longer matches the field after the next call.
	 */
	private AdminXMLElement matchAttrs;
	private String defaultUrl;
	private String defaultAuthMethod;
	private String defaultLdapVer;
	private String defaultReferral;
	private AdminXMLElement defaultProperties;
	private String userUrl;
	private String userAuthMethod;
	private String userLdapVer;
	private String userReferral;
	private AdminXMLElement principalProperties;
	private String principal;
	private String password;
	private String principalAuthMethod;
	private String principalLdapVer;
	private String principalReferral;
	private String principalUrl;
	/**
	 * Defaults to defaultBindInfo, so the getter returns null only if a caller sets null.
	 */
	private String bindInfoName="defaultBindInfo";
    private String startTls;
	private String principalStartTls;
	private String keycertAlias;
	private String principalKeycertAlias;
    private String passwordChangeStrategy;
	private String passwordEncryptionScheme;
	private String useServicePrincipalForPasswordChange;
	
	private boolean reqFlag = false;
	/**
	 * Vector forms of the three list settings: match holds Strings, while property and uProperty
	 * hold NameValueBean objects. The internal*Vector methods append to them and the public
	 * element getters read them.
	 */
	private Vector match=new Vector();
	private Vector property=new Vector();
	private Vector uProperty = new Vector();

	private String verStamp;
	private String correlator;

	/**
	 * Starts the three trees empty and sets principalFormula and searchString to empty strings.
	 * Every other String field except bindInfoName stays null until it is set.
	 */
	public LdapAccessBean() {
		this.defaultProperties = new AdminXMLElement();
		this.principalProperties = new AdminXMLElement();
		this.matchAttrs = new AdminXMLElement();
		this.principalFormula="";
		this.searchString="";
	}

	/**
	 * Methods prefixed with internal are not JavaBeans getters or setters by name, since they do
	 * not start with get, set or is.
	 */
	public void internalSetReqFlag(boolean value) {
		this.reqFlag = value;
	}
	public boolean internalGetReqFlag() {
		return this.reqFlag;
	}
	public String internalGetName() {
		return this.name;
	}
	public void internalSetName(String value) {
		this.name = value;
	}
	public String getVerStamp() {
		return this.verStamp;
	}
	public void setVerStamp(String value) {
		this.verStamp = value;
	}
	public String getCorrelator() {
		return this.correlator;
	}
	public void setCorrelator(String value) {
		this.correlator = value;
	}
	public String getAuthStrategy() {
		return this.authStrategy;
	}
	public void setAuthStrategy(String value) {
		this.authStrategy = value;
	}
	public String getUserPasswdAttr() {
		return this.userPasswdAttr;
	}
	public void setUserPasswdAttr(String value) {
		this.userPasswdAttr = value;
	}
	public String getDerefLinkFlag() {
		return this.derefLinkFlag;
	}
	public void setDerefLinkFlag(String value) {
		this.derefLinkFlag = value;
	}
	public String getTimeLimitInMs() {
		return this.timeLimitInMs;
	}
	public void setTimeLimitInMs(String value) {
		this.timeLimitInMs = value;
	}
	public String getPrincipalResolver() {
		return this.principalResolver;
	}
	public void setPrincipalResolver(String value) {
		this.principalResolver = value;
	}
	public String getBaseDN() {
		return this.baseDN;
	}
	public void setBaseDN(String value) {
		this.baseDN = value;
	}
	public String getUserIdAttr() {
		return this.userIdAttr;
	}
	public void setUserIdAttr(String value) {
		this.userIdAttr = value;
	}
	public String getScope() {
		return this.scope;
	}
	public void setScope(String value) {
		this.scope = value;
	}
	public String getSearchString() {
		return this.searchString;
	}
	public void setSearchString(String value) {
		this.searchString = value;
	}
	public String getPrincipalFormula() {
		return this.principalFormula;
	}
	public void setPrincipalFormula(String value) {
		this.principalFormula = value;
	}
	public AdminXMLElement getMatchAttrs() {
		// Discards the previous tree and builds a new one in which each String in match becomes a
		// child named matchAttr with that String as its item value. For example, match [uid, mail]
		// gives two matchAttr children with the values uid and mail.
		this.matchAttrs =  new AdminXMLElement();
		Iterator iter = this.match.iterator();
		while (iter.hasNext()){
		AdminXMLElement item =new AdminXMLElement();
		item.setItemName("matchAttr");
		item.setItemValue((String) iter.next());
		this.matchAttrs.addChild(item);
		}
		return this.matchAttrs;
	}
	public void setMatchAttrs(AdminXMLElement value) {
		// The tree is stored before internalSetMatchVector runs because that method reads
		// this.matchAttrs, not the argument. A null argument raises NullPointerException there,
		// and entries already in match stay in place.
		this.matchAttrs = value;
		internalSetMatchVector();
	}
	public Vector internalGetMatchAttrs() {
		return this.match;
	}
	/**
	 * Replaces the list wholesale. The next getMatchAttrs reflects the new list, but the tree
	 * returned by internalGetMatchElement keeps its old content until then.
	 */
	public void internalSetMatchAttrs(Vector value) {
		this.match = value;
	}
	public String getDefaultUrl() {
		return this.defaultUrl;
	}
	public void setDefaultUrl(String value) {
		this.defaultUrl = value;
	}
	public String getDefaultAuthMethod() {
		return this.defaultAuthMethod;
	}
	public void setDefaultAuthMethod(String value) {
		this.defaultAuthMethod = value;
	}
	public String getBindInfoName() {
		return this.bindInfoName;
	}
	public void setBindInfoName(String value) {
		this.bindInfoName = value;
	}
	public String getDefaultLdapVer() {
		return this.defaultLdapVer;
	}

	public void setDefaultLdapVer(String value) {
		this.defaultLdapVer = value;
	}
	public String getDefaultReferral() {
		return this.defaultReferral;
	}
	public void setDefaultReferral(String value) {
		this.defaultReferral = value;
	}
	public AdminXMLElement getDefaultProperties() {
		// Rebuilds the tree from property: each NameValueBean becomes a child named property
		// carrying name and value attributes. For example, a bean with name timeout and value 30
		// gives a property child with name=timeout and value=30.
		this.defaultProperties =  new AdminXMLElement();
		Iterator iter = this.property.iterator();
		while (iter.hasNext()){
			NameValueBean bean = (NameValueBean)iter.next();
			String key = bean.getName();
			String value = bean.getValue();
			AdminXMLElement item = new AdminXMLElement();
			item.setItemName("property");
			item.addAttribute("name",key);
			item.addAttribute("value",value);
			this.defaultProperties.addChild(item);
		}
		return this.defaultProperties;
	}
	public void setDefaultProperties(AdminXMLElement value) {
		// Stored first because internalSetPropVector reads this.defaultProperties rather than the
		// argument.
		this.defaultProperties = value;
		internalSetPropVector();
	}
	public Vector internalGetDefaultProperties() {
		return this.property;
	}
	public void internalSetDefaultProperties(Vector value) {
		this.property = value;
	}
	public String getUserUrl() {
		return this.userUrl;
	}
	public void setUserUrl(String value) {
		this.userUrl = value;
	}
	public String getUserAuthMethod() {
		return this.userAuthMethod;
	}
	public void setUserAuthMethod(String value) {
		this.userAuthMethod = value;
	}
	public String getUserLdapVer() {
		return this.userLdapVer;
	}
	public void setUserLdapVer(String value) {
		this.userLdapVer = value;
	}
	public String getUserReferral() {
		return this.userReferral;
	}
	public void setUserReferral(String value) {
		this.userReferral = value;
	}
	public AdminXMLElement getPrincipalProperties() {
		// Same rebuild as getDefaultProperties, but it reads uProperty.
		this.principalProperties =  new AdminXMLElement();
		Iterator iter = this.uProperty.iterator();
		while (iter.hasNext()){
			NameValueBean bean = (NameValueBean)iter.next();
			String key = bean.getName();
			String value = bean.getValue();
			AdminXMLElement item = new AdminXMLElement();
			item.setItemName("property");
			item.addAttribute("name",key);
			item.addAttribute("value",value);
			this.principalProperties.addChild(item);
		}
		return this.principalProperties;
	}
	public void setPrincipalProperties(AdminXMLElement value) {
		// Stored first because internalSetUserPropVector reads this.principalProperties.
		this.principalProperties = value;
		internalSetUserPropVector();
	}
	public Vector internalGetUserProperties() {
		return this.uProperty;
	}
	public void internalSetUserProperties(Vector value) {
		this.uProperty = value;
	}
	public String getPrincipal() {
		return this.principal;
	}
	public void setPrincipal(String value) {
		this.principal = value;
	}
	public String getPassword() {
		return this.password;
	}
	public void setPassword(String value) {
		this.password = value;
	}
	public String getPrincipalAuthMethod() {
		return this.principalAuthMethod;
	}
	public void setPrincipalAuthMethod(String value) {
		this.principalAuthMethod = value;
	}
	public String getPrincipalLdapVer() {
		return this.principalLdapVer;
	}
	public void setPrincipalLdapVer(String value) {
		this.principalLdapVer = value;
	}
	public String getPrincipalReferral() {
		return this.principalReferral;
	}
	public void setPrincipalReferral(String value) {
		this.principalReferral = value;
	}
	
	public String getPrincipalUrl() {
		return this.principalUrl;
	}
	public void setPrincipalUrl(String value) {
		this.principalUrl = value;
	}

	
	public String getStartTls() {
		return this.startTls;
	}
	public void setStartTls(String value) {
		this.startTls = value;
	}

	public String getPrincipalStartTls() {
		return this.principalStartTls;
	}
	public void setPrincipalStartTls(String value) {
		this.principalStartTls = value;
	}
	

	public String getKeycertAlias() {
		return this.keycertAlias;
	}
	public void setKeycertAlias(String value) {
		this.keycertAlias = value;
	}
	
	public String getPrincipalKeycertAlias() {
		return this.principalKeycertAlias;
	}
	public void setPrincipalKeycertAlias(String value) {
		this.principalKeycertAlias = value;
	}
	

	public String getPasswordChangeStrategy() {
		return this.passwordChangeStrategy;
	}
	public void setPasswordChangeStrategy(String value) {
		this.passwordChangeStrategy = value;
	}

	public String getPasswordEncryptionScheme() {
		return this.passwordEncryptionScheme;
	}
	public void setPasswordEncryptionScheme(String value) {
		this.passwordEncryptionScheme = value;
	}
	
	public String getUseServicePrincipalForPasswordChange() {
		return this.useServicePrincipalForPasswordChange;
	}
	public void setUseServicePrincipalForPasswordChange(String value) {
		this.useServicePrincipalForPasswordChange = value;
	}
	
	/**
	 * Returns the tree exactly as last built by getPrincipalProperties or passed to
	 * setPrincipalProperties, without rebuilding it from uProperty.
	 */
	public AdminXMLElement internalGetUserProptiesElement(){
		return this.principalProperties;
	}
	
	/**
	 * Returns the stored tree without rebuilding it from property.
	 */
	public AdminXMLElement internalGetDefaultProptiesElement(){
		return this.defaultProperties;
	}

	public AdminXMLElement internalGetMatchElement() {
		return this.matchAttrs;
	}

	public void internalSetMatchVector(){
	    // Takes each child's item value regardless of the child's item name. An empty tree leaves
	    // match unchanged.
	    Vector v = this.matchAttrs.getElements();
	    if (!v.isEmpty()){
	       Iterator iter = v.iterator();
	       while (iter.hasNext()){
	           AdminXMLElement x2 = (AdminXMLElement)iter.next();
	           this.match.add(x2.getItemValue());
	       }
	    }
	}

	public void internalSetPropVector(){
		String value;
		Vector v = this.defaultProperties.getElements();
		
		if (!v.isEmpty()){
			Iterator iter = v.iterator();
			while (iter.hasNext()){
				AdminXMLElement x2 = (AdminXMLElement)iter.next();

		        // Walks the attribute names: name fills the bean's name, value fills its value,
		        // and any other attribute is ignored. A missing attribute leaves that half of the
		        // bean as the no-arg constructor made it.
		        Enumeration emu = x2.getAttributes();
			    NameValueBean nb = new NameValueBean();
			    while (emu.hasMoreElements()) {
		  	    	String key = (String)emu.nextElement();
					if (key.equals("name")){
						value = (String)x2.getAttribute(key);
						nb.setName(value);
				    }
				    if (key.equals("value")){
					    value = (String)x2.getAttribute(key);
						nb.setValue(value);						
					}
				}
				// One bean is added per child even when neither attribute is present, so entries
				// follow the order of the tree's children.
				this.property.add(nb);
			}
		}
	}

	public void internalSetUserPropVector(){
		String key;
		String value;
		// Parses principalProperties into uProperty the same way internalSetPropVector handles
		// defaultProperties, appending to the existing entries.
		Vector v = this.principalProperties.getElements();
		
		if (!v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				AdminXMLElement x2 = (AdminXMLElement)iter.next();
			    
			    Enumeration emu = x2.getAttributes();
			    NameValueBean nb = new NameValueBean();
    		    while (emu.hasMoreElements()) {
		  	    	key = (String)emu.nextElement();
                    if (key.equals("name")) {
		    		    value = (String)x2.getAttribute(key);
	                    nb.setName(value);
				    }
				    if (key.equals("value")) {
					    value = (String)x2.getAttribute(key);
		                nb.setValue(value);						
					}
				}
				this.uProperty.add(nb);
			}
		}
	}

	/**
	 * Creates a new AdminXMLHandler on each call and serializes this bean under the root name
	 * LDAPACCESS.
	 */
	public String beanToXML() {
		AdminXMLHandler axh = new AdminXMLHandler();
		return axh.beanToXML(this, "LDAPACCESS");
	}

	/**
	 * Populates this bean from the given XML through a new AdminXMLHandler.
	 */
	public void XMLToBean(String xml) {
		AdminXMLHandler axh = new AdminXMLHandler();
		axh.XMLToBean(xml, this);
	}

}
