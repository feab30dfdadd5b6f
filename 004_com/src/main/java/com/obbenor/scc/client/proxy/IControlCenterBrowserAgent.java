package com.obbenor.scc.client.proxy;

/**
 * Agent interface for browser clients. It declares only sign-on, which takes the password in plain
 * text.
 */
public interface IControlCenterBrowserAgent 
{
	//	********************************************************************************
	//			Security API
	//	********************************************************************************
	/**
	 * Signon to Control Center.
	 * @param serverName - the server to sign on to
	 * @param ccUserId - the Id of the user to sign on with
	 * @param ccPassword - the password in plain text
	 * @param ccLocale - the locale setting for the user
	 * @param localPort - the local port to connect to
	 * @return the logon result
	 */
	public String logon(String serverName, String ccUserId, String ccPassword, String ccLocale, int localPort);
	
	
}
