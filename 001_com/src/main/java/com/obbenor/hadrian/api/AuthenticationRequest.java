package com.obbenor.hadrian.api;

/**
 * Asks the server to authenticate a user, by password or passphrase, optionally against a named
 * server access definition.
 */
public class AuthenticationRequest extends AbstractAuthRequest
{
	private String passphrase;
	private String serverAccessDefName;
	private String principal;

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public String getServerAccessDefName() {
		return serverAccessDefName;
	}

	public void setServerAccessDefName(String serverAccessDefName) {
		this.serverAccessDefName = serverAccessDefName;
	}

	/** The name the authenticator binds as, resolved from the user id (a DN for LDAP). */
	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}
}
