package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.hadrian.common.net.LdapUrl;
import com.obbenor.hadrian.common.util.ToString;

import java.util.Properties;

/**
 * Bind settings that fall back to a second LdapBindInfo held in defaults. A getter returns its own
 * field when it is non-null, otherwise the same field of defaults. defaults is never null: it
 * points at this instance unless another one is set.
 */
public class LdapBindInfo implements Cloneable
{
	String referral;

	String authMethod;

	Properties properties;

	String url;

	String ldapVer;

	String name;

	String startTls;

	com.obbenor.hadrian.common.net.SslInfo sslInfo;
	
	/**
	 * Contains a reference to the default instance
	 */
	LdapBindInfo defaults;

	/**
	 * Helper property for preventing recursion in the toString method.
	 */
	private boolean inToString = false;

	private LdapUrl ldapUrl = new LdapUrl();
	
	String connectionDefName;
	
	/**
	 * Creates a new <code>LdapBindInfo</code> instance.
	 */
	public LdapBindInfo()
	{
		// Set self-reference as the default instance.
		setDefaults(null);
	}

	public LdapBindInfo(LdapConnectionDef ldapConnectionDef)
	{
		// Must run first. It makes defaults point at this instance, so the fallback getters never
		// dereference null, even when the definition is null.
		this();
		// A null definition leaves every setting unset.
		if (ldapConnectionDef == null)
			return;
		
		this.ldapVer = ldapConnectionDef.getLdapVer();
		this.sslInfo = ldapConnectionDef.getSslInfo();
		this.referral = ldapConnectionDef.getReferral();
		this.startTls = ldapConnectionDef.getStartTls();
		this.authMethod = ldapConnectionDef.getAuthMethod();
		this.properties = ldapConnectionDef.getProperties();
		// url and name are not taken from the definition; they stay unset until set directly.
		this.localBindAddress = ldapConnectionDef.getBindAddress();
		
		this.connectionDefName = ldapConnectionDef.getName();
	}
	
	// ======================================================================
	/**
	 * @return Returns the authMethod.
	 */
	public String getAuthMethod()
	{
		// The fallback is one level deep. It reads the defaults' field, not its getter. Example:
		// if A.defaults is B, B.defaults is C, and both A and B have a null authMethod, A returns
		// null and never reaches C.
		return authMethod == null ? defaults.authMethod : authMethod;
	}

	/**
	 * @param authMethod
	 *            The authMethod to set.
	 */
	public void setAuthMethod(String authMethod)
	{
		this.authMethod = authMethod;
	}

	// ======================================================================
	/**
	 * @return Returns the ldapVersion.
	 */
	public String getLdapVer()
	{
		return ldapVer == null ? defaults.ldapVer : ldapVer;
	}

	/**
	 * @param ldapVersion
	 *            The ldapVersion to set.
	 */
	public void setLdapVer(String ldapVersion)
	{
		this.ldapVer = ldapVersion;
	}

	// ======================================================================
	/**
	 * @return Returns the properties.
	 */
	public Properties getProperties()
	{
		return properties == null ? defaults.properties : properties;
	}

	/**
	 * @param properties
	 *            The properties to set.
	 */
	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	// ======================================================================
	/**
	 * @return Returns the referral.
	 */
	public String getReferral()
	{
		return referral == null ? defaults.referral : referral;
	}

	/**
	 * @param referral
	 *            The referral to set.
	 */
	public void setReferral(String referral)
	{
		this.referral = referral;
	}

	
	// ======================================================================
	// BEGIN: url handling

	/**
	 * @return Returns the url.
	 */
	public String getUrl()
	{
		return url == null ? defaults.url : url;
	}

	/**
	 * @param url
	 *            The url to set.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Get the ldapUrl instance. Don't call this unless you already know that a
	 * parse and assemble have been done.
	 * 
	 * @return the ldapUrl instance.
	 */
	public LdapUrl appGetLdapUrl()
	{
		// Returns the instance this object holds, so changes made through it affect later appGet
		// calls.
		return ldapUrl;
	}

	/**
	 * @return the full url from the ldapUrl, forwarded here for convenience
	 */
	public String appGetUrl()
	{
		return ldapUrl.getUrlWithoutQuery();
	}

	/**
	 * @return the protocol/host/port portion of the url, forwarded here for convenience
	 */
	public String appGetProtoHostPortAsUrl()
	{
		return ldapUrl.getUrlWithoutPath();
	}

	/**
	 * @return the host, forwarded here for convenience
	 */
	public String appGetHost()
	{
		return ldapUrl.getHost();
	}

	/**
	 * @return the port, forwarded here for convenience
	 */
	public String appGetPort()
	{
		return Integer.toString(ldapUrl.getPortAsInt());
	}

	/**
	 * @return true if this needs to be an ldaps connection, forwarded here for
	 *         convenience
	 */
	public boolean appIsLdaps()
	{
		return ldapUrl.isLdaps();
	}

	/**
	 * @return true if this ldapUrl has been parsed, false otherwise
	 */
	public boolean urlIsParsed()
	{
		return ldapUrl.isParsed();
	}

	/**
	 * Validate this ldapUrl. This will make sure it has been parsed, then call
	 * validate on it.
	 */
	public void validateUrl()
	{
		// Parses only when the url has not yet been parsed and assembled. A url set after that is
		// picked up only by calling parseUrl.
		if (!ldapUrl.isParsedAndAssembled())
			parseUrl();

		ldapUrl.validate();
	}

	/**
	 * Do the parse on the ldapUrl. Sometimes we need this to happen outside the
	 * validate method so we'll expose it.
	 */
	public LdapUrl parseUrl()
	{
		// Uses getUrl, so the defaults' url is parsed when this instance has none.
		ldapUrl.setUrl(getUrl());
		ldapUrl.parse();
		return ldapUrl;
	}

	/**
	 * Forwarded here for convenience.
	 */
	public String getAttrs()
	{
		return ldapUrl.getAttrs();
	}

	/**
	 * Forwarded here for convenience.
	 */
	public String getBaseDn()
	{
		return ldapUrl.getBaseDn();
	}

	/**
	 * Forwarded here for convenience.
	 */
	public String getScope()
	{
		return ldapUrl.getScope();
	}

	/**
	 * Forwarded here for convenience.
	 */
	public String getSearchExpr()
	{
		return ldapUrl.getSearchExpr();
	}

	// END: url handling
	// ======================================================================

	
	
	/**
	 * Sets the default instance reference. If the argument is <code>null</code>,
	 * this instance's self-reference is set. Otherwise the reference to the
	 * passed instance is set.
	 * 
	 * @param defaults
	 *            the default instance reference.
	 */
	public void setDefaults(LdapBindInfo defaults)
	{
		// Null means self-reference, which makes every fallback return this instance's own field.
		this.defaults = (defaults == null ? this : defaults);
	}

	/**
	 * Clears the default instance reference by setting it to this instance.
	 */
	private void clearDefaults()
	{
		this.defaults = this;
	}

	
	/**
	 * No defaults fallback here, nor for connectionDefName.
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String parentReferenceName)
	{
		name = parentReferenceName;
	}
	
	public com.obbenor.hadrian.common.net.SslInfo getSslInfo()
	{
		return sslInfo == null ? defaults.sslInfo : sslInfo;
	}

	public void setSslInfo(com.obbenor.hadrian.common.net.SslInfo sslInfo)
	{
		this.sslInfo = sslInfo;
	}

	public String getStartTls()
	{
		return startTls == null ? defaults.startTls : startTls;
	}

	public void setStartTls(String startTls)
	{
		this.startTls = startTls;
	}
	
	public String appGetConnectionDefName()
	{	
		return connectionDefName;
	}
	
	public void setConnectionDefName(String connectionDefName)
	{
		this.connectionDefName = connectionDefName;
	}

	String localBindAddress;
	public String getLocalBindAddress()
	{
		return localBindAddress == null ? defaults.localBindAddress : localBindAddress;
	}

	public void setLocalBindAddress(String localBindAddress)
	{
		this.localBindAddress = localBindAddress;
	}

	/**
	 * Compares the raw fields of both instances, then the raw fields of their defaults. Values
	 * resolved through the getters are not compared.
	 */
	public boolean equals(Object obj)
	{
		if (!equalsHelper(obj))
		{
			return false;
		}

		LdapBindInfo ldapBindInfo = ((LdapBindInfo)obj);
		if (!defaults.equalsHelper(ldapBindInfo.defaults))
		{
			return false;
		}
		
		return(true);
	}
	
	private boolean equalsHelper(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof LdapBindInfo))
		{
			return false;
		}

		LdapBindInfo ldapBindInfo = (LdapBindInfo) obj;

		// ldapUrl and its parse state are not part of equality.
		return StringUtil.areEqual(this.ldapVer, ldapBindInfo.ldapVer)
			&& StringUtil.areEqual(this.url, ldapBindInfo.url)
			&& StringUtil.areEqual(this.name, ldapBindInfo.name)
			&& StringUtil.areEqual(this.referral, ldapBindInfo.referral)
			&& StringUtil.areEqual(this.authMethod, ldapBindInfo.authMethod)
			&& StringUtil.areEqual(this.properties, ldapBindInfo.properties)
			&& StringUtil.areEqual(this.localBindAddress, ldapBindInfo.localBindAddress)
			&& StringUtil.areEqual(this.connectionDefName, ldapBindInfo.connectionDefName)
			&& StringUtil.areEqual(this.startTls, ldapBindInfo.startTls)
			&& StringUtil.areEqual(this.sslInfo, ldapBindInfo.sslInfo)
			;
	}
	/**
	* Returns true if all which we expect to have the same values have the same
	* values. We do not compare principal and password.
	*/
	public boolean equivalent(Object obj)
	{
	   if (this == obj)
	   {
		  return true;
	   }
	   if (!(obj instanceof LdapBindInfo))
	   {
		  return false;
	   }

	   LdapBindInfo ldapBindInfo = (LdapBindInfo) obj;
 
	   // Uses the getters, so defaults are resolved before comparing. name, connectionDefName,
	   // startTls and sslInfo are not compared.
	   return StringUtil.areEqual(getLdapVer(), ldapBindInfo.getLdapVer())
		  && StringUtil.areEqual(getUrl(), ldapBindInfo.getUrl())
		  && StringUtil.areEqual(getReferral(), ldapBindInfo.getReferral())
		  && StringUtil.areEqual(getAuthMethod(), ldapBindInfo.getAuthMethod())
		  && StringUtil.areEqual(getLocalBindAddress(), ldapBindInfo.getLocalBindAddress())
		  && StringUtil.areEqual(getProperties(), ldapBindInfo.getProperties())
		  ;
	}


	   public String toString()
	   {
		   String retValue = "";
		   // Re-entry on the same instance returns an empty string instead of recursing through
		   // byGetters. A clone made during this call copies the flag as true.
		   if (inToString == false)
		   {
			   inToString = true;
			   retValue = ToString.byGetters(this);
			   inToString = false;
		   }
		   return retValue;
	   } 
	
	/**
	 * Uses only the raw authMethod. equals also compares that field, so equal instances hash
	 * alike.
	 */
	public int hashCode()
	{
		return(authMethod == null ? 0 : authMethod.hashCode());
	}
	
	public Object clone()
	{
		Object clonedObject;
		try
		{
			LdapBindInfo ldapBindInfo = (LdapBindInfo) super.clone();
			// ldapUrl is copied so that parsing the clone leaves this instance's parse state
			// alone. A self-referencing defaults is pointed at the clone. All other fields,
			// including properties, sslInfo and any other defaults, are shared with the clone.
			ldapBindInfo.ldapUrl = (LdapUrl) this.ldapUrl.clone();
			if (this.defaults == this)
				ldapBindInfo.defaults = ldapBindInfo;
			clonedObject = ldapBindInfo;
		}
		catch (CloneNotSupportedException ex)
		{
			// Should never happen since we implement the marker
			// interface Cloneable.
			clonedObject = null;
		}
		return (clonedObject);
	}

	/**
	 * A copy whose getters report only values set on it directly, with no fallback to defaults.
	 */
	public LdapBindInfo getOriginal()
	{
		LdapBindInfo clonedInfo = (LdapBindInfo)clone();
		clonedInfo.clearDefaults();
		return clonedInfo;
	}

}
