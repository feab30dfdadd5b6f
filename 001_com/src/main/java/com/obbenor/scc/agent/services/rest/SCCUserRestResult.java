package com.obbenor.scc.agent.services.rest;

import java.io.Serializable;

/**
 * Serializable value object that holds a user id, that user's role as an SCCRoleRestResult, and an
 * active-alert threshold.
 */
public class SCCUserRestResult implements Serializable{
	
	private static final long serialVersionUID = 203148815697238932L;
	
	private String userID;
	private SCCRoleRestResult role;
	private int maxActiveAlertThreshold;

	public int getMaxActiveAlertThreshold() {
		return maxActiveAlertThreshold;
	}

	/**
	 * The parameter name differs from the field's, but the value is stored unchanged, with no
	 * range check.
	 */
	public void setMaxActiveAlertThreshold(int maxActiveAlerts) {
		this.maxActiveAlertThreshold = maxActiveAlerts;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public SCCRoleRestResult getRole() {
		return role;
	}

	public void setRole(SCCRoleRestResult role) {
		this.role = role;
	}
	
}
