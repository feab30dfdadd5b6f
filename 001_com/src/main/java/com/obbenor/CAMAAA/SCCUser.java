/*
 * Holds the attributes of one user as read from SCC REST responses: an id, a role id, several
 * restriction and permission flags, and string values for dvgs, servers and a maximum active alert
 * threshold. Each field is read and written only through its own getter and setter, with no checks
 * or conversions, so values are kept exactly as the caller supplies them.
 */
package com.obbenor.CAMAAA;

/**
 * 
 * SCCUser represents logged in user info as returned by SCC Restful services
 *
 */
public class SCCUser {
	private String userID;
	private String roleID;
	private boolean isRestricted;
	private boolean isDvgRestricted;
	private boolean isProcessPermissionNone;
	private boolean isAlertPermissionNone;
	private boolean isWorkspaceAdministrator;
	private boolean isWorkspaceIndividual;
	/**
	 * Stored as a single string; nothing in this class splits or validates it, and the same holds
	 * for servers below.
	 */
	private String dvgs;
	private String servers;
	/**
	 * Held as a string, not a number, so no parsing or range check happens when it is set.
	 */
	private String maxActiveAlertThreshold;

	public String getMaxActiveAlertThreshold() {
		return maxActiveAlertThreshold;
	}
	public void setMaxActiveAlertThreshold(String maxActiveAlertThreshold) {
		this.maxActiveAlertThreshold = maxActiveAlertThreshold;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getRoleID() {
		return roleID;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public boolean isRestricted() {
		return isRestricted;
	}
	public void setRestricted(boolean isRestricted) {
		this.isRestricted = isRestricted;
	}
	public boolean isDvgRestricted() {
		return isDvgRestricted;
	}
	public void setDvgRestricted(boolean isDvgRestricted) {
		this.isDvgRestricted = isDvgRestricted;
	}
	public String getDvgs() {
		return dvgs;
	}
	public void setDvgs(String dvgs) {
		this.dvgs = dvgs;
	}
	public String getServers() {
		return servers;
	}
	public void setServers(String servers) {
		this.servers = servers;
	}
	public boolean isProcessPermissionNone() {
		return isProcessPermissionNone;
	}
	/**
	 * The setter is named setIsProcessPermissionNone, not setProcessPermissionNone, so callers
	 * must use this exact name; setIsAlertPermissionNone below follows the same pattern.
	 */
	public void setIsProcessPermissionNone(boolean isProcessPermissionNone) {
		this.isProcessPermissionNone = isProcessPermissionNone;
	}
	public boolean isAlertPermissionNone() {
		return isAlertPermissionNone;
	}
	public void setIsAlertPermissionNone(boolean isAlertPermissionNone) {
		this.isAlertPermissionNone = isAlertPermissionNone;
	}
	public boolean isWorkspaceAdministrator() {
		return isWorkspaceAdministrator;
	}
	public void setWorkspaceAdministrator(boolean isWorkspaceAdministrator) {
		this.isWorkspaceAdministrator = isWorkspaceAdministrator;
	}
	public boolean isWorkspaceIndividual() {
		return isWorkspaceIndividual;
	}
	public void setWorkspaceIndividual(boolean isWorkspaceIndividual) {
		this.isWorkspaceIndividual = isWorkspaceIndividual;
	}

	@Override
	public String toString() {
		// Builds a one-line summary for logging. isProcessPermissionNone and isAlertPermissionNone
		// are left out, and null strings appear as the text "null".
		String str = "UserID=" + userID + 
					" roleId=" + roleID + 
					" isDvgRestricted=" + isDvgRestricted + 
					" isRestricted=" + isRestricted +
					" isWorkspaceAdministrator=" + isWorkspaceAdministrator +
					" isWorkspaceIndividual=" + isWorkspaceIndividual +
					" dvgs=" + dvgs +
					" servers=" + servers + 
					" maxActiveAlertThreshold=" + maxActiveAlertThreshold;
		return str;
	}
}
