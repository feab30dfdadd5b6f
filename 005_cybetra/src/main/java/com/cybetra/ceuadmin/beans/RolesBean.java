package com.cybetra.ceuadmin.beans;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The map of roles starts empty, not null.
 */
public class RolesBean implements Serializable{
	
	//roles
	private HashMap roles = new HashMap();
	
	public RolesBean()
	{
		
	}
	
	/** Method		:		getRoles
	 * Description	: 		returns the roles
	 * Input		:		(none)
	 * Output		: 		(none)
	 * Return		:		HashMap
	 */
	public HashMap getRoles()
	{
		// Returns the map itself, so changes made by callers show in this bean.
		return roles;
	}
	
	/** Method		:		setRoles
	 * Description	: 		sets the roles
	 * Input		:		HashMap<br>
	 * Output		: 		(none)<br>
	 * Return		:		(none)<br>
	 * @param roles
	 */
	public void setRoles(HashMap roles)
	{
		// Replaces the map outright and accepts null.
		this.roles = roles;
	}

}
