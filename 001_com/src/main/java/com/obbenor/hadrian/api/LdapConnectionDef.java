package com.obbenor.hadrian.api;

import com.obbenor.component.common.util.StringUtil;

import java.util.Objects;
import java.util.Properties;

/**
 * LDAP connection settings: version, referral, auth method, StartTLS, base DN and credentials,
 * added to the inherited connection fields.
 */
public class LdapConnectionDef extends ConnectionDef implements Cloneable
{
	private String ldapVer;

	private String referral;

	private String authMethod;

	private Properties properties;

	private String startTls;
	
	/**
	 * The password used when connecting to the LDAP server.
	 */
	private String password;
	
	/**
	 * The principal (or "user") used when connecting to the LDAP server.
	 */
	private String principal;

	private String baseDn;
	
	/**
	 * Creates a new <code>LdapConnectionDef</code> instance.
	 */
	public LdapConnectionDef()
	{
	}

	/**
	 * Creates a new <code>LdapConnectionDef</code> instance with the given
	 * url.
	 * 
	 * @param url
	 *            the url.
	 */
	public LdapConnectionDef(String url)
	{
		super(url);
	}

	// =======================================================================

	/**
	 * Get the authMethod.
	 * 
	 * @return the authMethod.
	 */
	public String getAuthMethod()
	{
		return authMethod;
	}

	/**
	 * Set the authMethod.
	 * 
	 * @param authMethod
	 *            The auth method to set.
	 */
	public void setAuthMethod(String authMethod)
	{
		this.authMethod = authMethod;
	}

	// =======================================================================

	/**
	 * @return Returns the ldapVersion.
	 */
	public String getLdapVer()
	{
		return ldapVer;
	}

	/**
	 * @param ldapVersion
	 *            The ldapVersion to set.
	 */
	public void setLdapVer(String ldapVersion)
	{
		this.ldapVer = ldapVersion;
	}

	// =======================================================================

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	// =======================================================================

	/**
	 * @return Returns the referral.
	 */
	public String getReferral()
	{
		return referral;
	}

	/**
	 * @param referral
	 *            The referral to set.
	 */
	public void setReferral(String referral)
	{
		this.referral = referral;
	}
	
	// =======================================================================

	public String getStartTls()
	{
		return startTls;
	}

	public void setStartTls(String startTls)
	{
		this.startTls = startTls;
	}
	
	// =======================================================================

	public String getBaseDn()
	{		
		return baseDn;
	}
	
	public void setBaseDn(String baseDn)
	{
		this.baseDn = baseDn;
	}
	
	// =======================================================================
	
	public String protocol()
	{
		// Returns the inherited field as stored, with no default. LdapQueryDef falls back to
		// "ldap" instead.
		return protocol;
	}
	
	// =======================================================================

	/**
	 * Get the password passed in. This may be null.
	 * 
	 * @return the password passed in or null.
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Set the LDAP server password.
	 * 
	 * @param password
	 *            the user password
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	// =======================================================================

	/**
	 * Get the principal passed in. This may be null.
	 * 
	 * @return the principal passed in or null.
	 */
	public String getPrincipal()
	{
		return principal;
	}

	
	/**
	 * Set the principal used when connecting to the LDAP server.
	 * 
	 * @param principal
	 *            the user principal
	 */
	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	// =======================================================================
	
	   public String toString()
	   {
	       // May return null when no name is set.
	       return name;
	   }
	   
	   /**
	    * Only the fields declared in this class are compared. Inherited fields such as name and
	    * url are not.
	    */
	   public boolean equals(Object obj)
	   {
		  if (!equalsHelper(obj))
		  {
			  return false;
		  }

		  return true;
	   }

	   private boolean equalsHelper(Object obj)
	   {
		  if (this == obj)
		  {
			 return true;
		  }
		  if (!(obj instanceof LdapConnectionDef))
		  {
			 return false;
		  }

		  LdapConnectionDef ldapConnectionDef = (LdapConnectionDef) obj;

		  return StringUtil.areEqual(this.ldapVer, ldapConnectionDef.ldapVer)
			 && StringUtil.areEqual(this.referral, ldapConnectionDef.referral)
			 && StringUtil.areEqual(this.authMethod, ldapConnectionDef.authMethod)
			 && StringUtil.areEqual(this.properties, ldapConnectionDef.properties)
			 && StringUtil.areEqual(this.startTls, ldapConnectionDef.startTls)
			 && StringUtil.areEqual(this.baseDn, ldapConnectionDef.baseDn)
			 && StringUtil.areEqual(this.password, ldapConnectionDef.password)
			 && StringUtil.areEqual(this.principal, ldapConnectionDef.principal)
			 ;
	   }

	   public int hashCode()
	   {
		   return Objects.hash(ldapVer, referral, authMethod, properties, startTls, baseDn, password, principal);
	   }

	   public Object clone()
	   {
		  Object clonedObject;
		  try
		  {
			 // Shallow copy: properties is shared between the original and the clone.
			 LdapConnectionDef ldapConnectionDef = (LdapConnectionDef) super.clone();
			 clonedObject = ldapConnectionDef;
		  }
		  catch (CloneNotSupportedException ex)
		  {
			 // A failed clone returns null rather than throwing.
			 clonedObject = null;
		  }
		  return (clonedObject);
	   }
}
