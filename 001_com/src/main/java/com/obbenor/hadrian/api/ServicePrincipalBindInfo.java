package com.obbenor.hadrian.api;

/**
 * LDAP bind settings of a service principal: the bind settings plus the principal (bind DN) and
 * password the server binds with. Like the other settings, principal and password fall back to
 * the defaults instance when unset here.
 */
public class ServicePrincipalBindInfo extends LdapBindInfo
{
	String principal;

	String password;

	public ServicePrincipalBindInfo()
	{
	}

	public ServicePrincipalBindInfo(LdapConnectionDef ldapConnectionDef)
	{
		super(ldapConnectionDef);
	}

	public static ServicePrincipalBindInfo makeInstanceFromUrl(String url)
	{
		ServicePrincipalBindInfo bindInfo = new ServicePrincipalBindInfo();
		bindInfo.setUrl(url);
		return bindInfo;
	}

	public String getPrincipal()
	{
		if (principal == null && defaults instanceof ServicePrincipalBindInfo)
			return ((ServicePrincipalBindInfo) defaults).principal;
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public String getPassword()
	{
		if (password == null && defaults instanceof ServicePrincipalBindInfo)
			return ((ServicePrincipalBindInfo) defaults).password;
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
