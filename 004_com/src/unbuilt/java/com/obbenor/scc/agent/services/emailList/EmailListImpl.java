/*
 * Holds one email list as EmailListBuilder produces it: the raw XML definition alongside the
 * values parsed from it. The builder validates the id and every address before constructing this
 * object, so the constructor checks nothing.
 */
package com.obbenor.scc.agent.services.emailList;

import java.util.List;

/**
 * Implementation of a base email list.
 * 
 * 
 */
public class EmailListImpl implements EmailList {

	private String emailListDef;
	private String id;
	private String desc;
	/**
	 * Comma-delimited address string, kept unsplit as read from the definition.
	 */
	private String emailAddresses;
	/**
	 * Role ids from the definition; roleExists treats null as holding no roles.
	 */
	private List roles;
	/**
	 * True when the definition has no vistype element or its vistype equals "public".
	 */
	private boolean isPublic;

	public EmailListImpl(String emailListDef, String id, String desc, String emailAddresses, List roles, boolean isPublic) {
		this.emailListDef = emailListDef;
		this.id = id;
		this.desc = desc;
		this.emailAddresses = emailAddresses;
		this.roles = roles;
		this.isPublic = isPublic;
	}

	public String getDesc() {
		return desc;
	}

	public String getDef() {
		return emailListDef;
	}
	
	/**
	 * getDef keeps returning the definition given to the constructor.
	 */
	public void setDef(String aNewDef){
		// intentionally does nothing
	}
	
	public List getRoles() {
		return roles;
	}	

	
	public String getEmailAddresses() {
		return emailAddresses;
	}

	public String getId() {
		return id;
	}

	public boolean roleExists(String aRoleID){
		if( null == this.roles){
			return false;
		}
		else{
			return this.roles.contains(aRoleID);
		}
	}
	
	public boolean isPublic() {
		return isPublic;
	}
	
}
