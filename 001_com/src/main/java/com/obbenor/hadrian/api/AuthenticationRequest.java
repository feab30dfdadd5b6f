package com.obbenor.hadrian.api;

/**
 * Asks the server to authenticate a user, by password or passphrase, optionally against a named
 * server access definition.
 */
public class AuthenticationRequest extends AbstractAuthRequest
{
	private String passphrase;
	private String serverAccessDefName;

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
}
