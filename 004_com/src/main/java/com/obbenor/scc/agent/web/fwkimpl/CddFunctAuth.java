package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.common.nodeconfig.UserAuth;

/**
 * This class contains  function authorization information
 *
 */
public class CddFunctAuth {

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private UserAuth userAuth = null;
	
	CddFunctAuth() {}
	
	CddFunctAuth(UserAuth userAuth) {
		this.userAuth = userAuth;
	}
}
