package com.obbenor.scc.agent.services.node.gis;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a bp in BpList.
 * 
 * Has getters for bp id and bp name, and tracks whether the bp is in error.
 */
public class BpInfo implements Serializable{
	private static final long serialVersionUID = 3038169911117270358L;
	private String bpName;
	private String bpId;
	private boolean inError; // whether this bp is in error
	private String bpType;
	// basic status codes that do not indicate an error
	private static Set nonErrorBasicStatii = new HashSet();
	static {
		// Only these basic statuses count as non-error. Any other value, including null, makes
		// isStepBasicStatusOkay return false.
		nonErrorBasicStatii.add("0");
		nonErrorBasicStatii.add("3");
		nonErrorBasicStatii.add("10");
		nonErrorBasicStatii.add("11");
		nonErrorBasicStatii.add("12");
		nonErrorBasicStatii.add("900");
		nonErrorBasicStatii.add("-1");
		nonErrorBasicStatii.add("10003");
		nonErrorBasicStatii.add("10010");
	}
	public BpInfo(String bpId, String bpName) {
		this.bpId = bpId;
		this.bpName = bpName;
		this.inError = false;
	}
	
	public String getBpId() {
		return bpId;
	}
	public String getBpName() {
		return bpName;
	}
	public String getBpType() {
		return this.bpType;
	}
	public void setBpType(String type) {
		this.bpType = type;
	}
	public boolean isInError() {
		return this.inError;
	}
	/**
	 * setInError(false) is ignored. A BP leaves the error state only when its BpInfo is replaced.
	 */
	public void setInError(boolean inError) {
		// inError only goes one way, from non-error status to error
		if (inError) {
			this.inError = inError;
		}
	}
	/**
	 * @param stepBasicStatus basic status of a step
	 * @return true if the basic status is a non-error status
	 */
	public static boolean isStepBasicStatusOkay(String stepBasicStatus) {
		return nonErrorBasicStatii.contains(stepBasicStatus);
	}
	
	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {
		return "[BP Id=" + this.bpId + "  Name=" + this.bpName + "  isInError=" + Boolean.toString(this.inError) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof BpInfo)) {
			return false;
		}
		BpInfo bpInfo = (BpInfo) o;
		// Equality and hash use only bpId. Infos with the same id are equal even if their name or
		// error state differ.
		return this.bpId.equals(bpInfo.getBpId());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return this.bpId.hashCode();
	}
}
