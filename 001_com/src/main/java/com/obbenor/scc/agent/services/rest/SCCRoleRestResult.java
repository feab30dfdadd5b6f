package com.obbenor.scc.agent.services.rest;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable value object that describes a role for REST results: its id, whether it is
 * restricted and whether it is restricted by dvg, which permission areas are set to none, and two
 * workspace flags. Every field is set through a setter and read through a getter, with no checks.
 */
public class SCCRoleRestResult implements Serializable{

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 4540878604299365398L;

	private String roleID;
	private boolean isRestricted;
	private boolean isDvgRestricted;
	
	private boolean isServersPermissionNone;
	private boolean isProcessPermissionNone;
	private boolean isAlertPermissionNone;
	/**
	 * Set false explicitly here; the other booleans are also false by default.
	 */
	private boolean isWorkspaceAministartor = false;
	private boolean isWorkspaceIndividual = false;
	
	/**
	 * Setters store the given list reference as is, so later changes by the caller show through
	 * getDvgs and getServers, and null stays null.
	 */
	private List<String> dvgs;
	private List<String> servers;

	public boolean isWorkspaceAministartor() {
		return isWorkspaceAministartor;
	}

	public void setWorkspaceAministartor(boolean isWorkspaceAministartor) {
		this.isWorkspaceAministartor = isWorkspaceAministartor;
	}

	public boolean isWorkspaceIndividual() {
		return isWorkspaceIndividual;
	}

	public void setWorkspaceIndividual(boolean isWorkspaceIndividual) {
		this.isWorkspaceIndividual = isWorkspaceIndividual;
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

	public List<String> getDvgs() {
		return dvgs;
	}

	public void setDvgs(List<String> dvgs) {
		this.dvgs = dvgs;
	}

	public List<String> getServers() {
		return servers;
	}

	public void setServers(List<String> servers) {
		this.servers = servers;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public boolean isServersPermissionNone() {
		return isServersPermissionNone;
	}

	/**
	 * Because this setter is named setIs…, JavaBeans introspection reads its property as
	 * isServersPermissionNone, but reads the getter's as serversPermissionNone. The process and
	 * alert setters below follow the same pattern.
	 */
	public void setIsServersPermissionNone(boolean isServersPermissionNone) {
		this.isServersPermissionNone = isServersPermissionNone;
	}

	public boolean isProcessPermissionNone() {
		return isProcessPermissionNone;
	}

	public void setIsProcessPermissionNone(boolean isProcessPermissionNone) {
		this.isProcessPermissionNone = isProcessPermissionNone;
	}

	public boolean isAlertPermissionNone() {
		return isAlertPermissionNone;
	}

	public void setIsAlertPermissionNone(boolean isAlertPermissionNone) {
		this.isAlertPermissionNone = isAlertPermissionNone;
	}
	
}
