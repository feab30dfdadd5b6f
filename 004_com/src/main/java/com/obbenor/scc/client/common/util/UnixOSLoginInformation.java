package com.obbenor.scc.client.common.util;

import java.util.ResourceBundle;

public class UnixOSLoginInformation extends AOSLoginInformation {
	UnixOSLoginInformation(ResourceBundle res, String aixObjName) {
		super(res, aixObjName);
	}
	
	/**
	 * Gets UNIX login info
	 */
	public void init(){
		// Passes the two accessor names the shared init uses to fill in the login fields on UNIX.
		init("getUsername", "getGid");
	}

	/**
	 * Get the login principal, which may be user name or something else. It
	 * will not have an entry if aixobj failed.
	 * 
	 * @return String[] containing [principal, empty, host name, host address], or null on failure
	 */
	public String[] getPrincipal(){
		// Returns null until init has succeeded; the second entry is always an empty string.
		if (success)
			return new String[] { uid, "", hostName, hostAddr };
		return null;
	}
}
