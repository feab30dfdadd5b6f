/*
 * Role with no restrictions. Every view, manage, admin and superset check answers true, except
 * auto-refresh management, which depends on the autorefresh attribute.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCSystemRole extends CCRole {

	/**
	 * @param attributes
	 */
	public CCSystemRole(Map attributes) {
		super(attributes);
	}

	/**
	 * @param values
	 * @return the system role
	 */
	public static CCRole createRole(Map values) {
		// Writes into the caller's map, so every system role gets the id "systemRole".
		values.put("id", "systemRole");
		CCRole role = new CCSystemRole(values);
		return role;
	}

	@Override
	public boolean isRestricted() {
		return false;
	}

	@Override
	public boolean canView(String objectType) {
		return true;
	}

	@Override
	public boolean canManage(String objectType) {
		return true;
	}

	@Override
	public boolean autoRefreshCanManage() {
		String ar = getAttribute("autorefresh");
		// Substring test: any value containing "arman", such as "arman,x", enables it, and a
		// missing attribute gives false.
		if (ar != null && ar.indexOf("arman")>-1 ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isRoleAdmin() {
		boolean admin = true;
		return admin;
	}

	@Override
	public boolean isSuperSetOf(CCRole role) {
		boolean isSuperSet = true;
		return isSuperSet;
	}

}
