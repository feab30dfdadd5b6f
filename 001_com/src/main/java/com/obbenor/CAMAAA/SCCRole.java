package com.obbenor.CAMAAA;

/**
 * Role data read from REST by getSCCRoleFromJSON. Both flags default to false, and dvgs and
 * servers may be null.
 */
public class SCCRole {
    private String roleID;
	private boolean isRestricted;
	private boolean isDvgRestricted;
	private String dvgs;
	private String servers;
	
    /**
     * @return the roleID
     */
    public String getRoleID() {
		return roleID;
	}
    /**
     * @param roleID the roleID to set
     */
    public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
    /**
     * @return the isRestricted
     */
    public boolean isRestricted() {
		return isRestricted;
	}
    /**
     * @param isRestricted the isRestricted to set
     */
    public void setRestricted(boolean isRestricted) {
		this.isRestricted = isRestricted;
	}
    /**
     * @return the isDvgRestricted
     */
    public boolean isDvgRestricted() {
		return isDvgRestricted;
	}
    /**
     * @param isDvgRestricted the isDvgRestricted to set
     */
    public void setDvgRestricted(boolean isDvgRestricted) {
		this.isDvgRestricted = isDvgRestricted;
	}
    /**
     * @return the dvgs
     */
    public String getDvgs() {
		return dvgs;
	}
    /**
     * @param dvgs the dvgs to set
     */
    public void setDvgs(String dvgs) {
		this.dvgs = dvgs;
	}
    /**
     * @return the servers
     */
    public String getServers() {
		return servers;
	}
    /**
     * @param servers the servers to set
     */
    public void setServers(String servers) {
		this.servers = servers;
	}

}
