package com.obbenor.scc.agent.services.emailList;

import com.obbenor.scc.common.SCCObject;

import java.util.List;

/**
 * Maintains email list addresses and users allowed to use this email list
 */
public interface EmailList  extends SCCObject {

	/**
	 * All addresses in one string, separated by commas.
	 */
	String getEmailAddresses();
	
	public List getRoles();
	
	public boolean roleExists(String aRoleID);
}
