/*
 * Holds a user's assigned role and licensed role and answers permission checks from them. A
 * feature is viewable or manageable only when both roles are set and both grant it, and a user
 * with no assigned role counts as restricted.
 */
package com.obbenor.scc.client.web.client.data;

public class CCWUser extends CCWObject {
	
	CCWRole role;
	CCWRole licensedRole;

	public boolean isRestricted() {
		if (role == null) return true;
		return role.isRestricted();
	}
	
	public boolean canView(String feature) {
		if ((role != null) && (licensedRole != null)) {
			return role.canView(feature) && licensedRole.canView(feature);			
		}
		else {
			return false;
		}
	}

	public boolean canManage(String feature) {
		if ((role != null) && (licensedRole != null)) {
			return role.canManage(feature) && licensedRole.canManage(feature);		
		}
		else {
			return false;
		}
	}
	
	public CCWRole getRole() {
		return role;
	}
	
	public void setRole(CCWRole role) {
		this.role = role;
	}

	public CCWRole getLicensedRole() {
		return licensedRole;
	}
	
	public void setLicensedRole(CCWRole licensedRole) {
		this.licensedRole = licensedRole;
	}
	
	
}
