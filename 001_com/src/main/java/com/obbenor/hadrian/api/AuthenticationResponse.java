package com.obbenor.hadrian.api;

import java.util.Properties;

/**
 * Outcome of an AuthenticationRequest: the message, the conversation and application outputs,
 * the password policy that applies to the user and the server access definition that was used.
 */
@SuppressWarnings("serial")
public class AuthenticationResponse extends AbstractAuthResponse
{
	private Properties passwordPolicy;
	private String serverAccessDefName;
	private boolean authenticated;

	public Properties getPasswordPolicy() {
		return passwordPolicy;
	}

	public void setPasswordPolicy(Properties passwordPolicy) {
		this.passwordPolicy = passwordPolicy;
	}

	public String getServerAccessDefName() {
		return serverAccessDefName;
	}

	public void setServerAccessDefName(String serverAccessDefName) {
		this.serverAccessDefName = serverAccessDefName;
	}

	/** Whether the user was authenticated. */
	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
}
