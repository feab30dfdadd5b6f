/*
 * Holds one business process's id, name, optional type and a sticky error flag, and owns the fixed
 * set of step basic status codes counted as non-errors. Equality and hash code use the id alone,
 * so entries with the same id but different names are equal.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**********************************************************************
* BpInfo
* 
* Simple data object mapping a Business Process ID to its Name and
* error state
* 
**********************************************************************/
public class BpInfo implements Serializable {

	private String bpName;
	private String bpId;
	private boolean inError;
	private String bpType;
    
	// Step basic status values that are not treated as errors
	private static Set nonErrorBasicStatii;
	static {
		// Membership is an exact string match.
		nonErrorBasicStatii = new HashSet();
		nonErrorBasicStatii.add("0");
		nonErrorBasicStatii.add("3");
		nonErrorBasicStatii.add("10");
		nonErrorBasicStatii.add("900");
		nonErrorBasicStatii.add("-1");
		nonErrorBasicStatii.add("10003");
		nonErrorBasicStatii.add("10010");
	}
	
	public BpInfo(String bpId, String bpName) {
		this.bpId = bpId;
		this.bpName = bpName;
		inError = false;
	}

	public String getBpId() {
		return bpId;
	}

	public String getBpName() {
		return bpName;
	}
	
	public String getBpType() {
		return bpType;
	}
	
	public void setBpType (String bpType) {
		this.bpType = bpType;
	}
	
	public boolean isInError() {
		return inError;
	}

	/**
	 * Only a true argument is stored, so once set the flag stays true for this object's life and a
	 * false argument is ignored.
	 */
	public void setInError(boolean inError) {
		// Don't allow an in error process to be reset to false
		if (inError) {
			this.inError = inError;
		}
	}
	
	/**
	 * Any status not in the set, null included, is reported as not okay.
	 */
	public static boolean isStepBasicStatusOkay(String stepBasicStatus) {
		return nonErrorBasicStatii.contains(stepBasicStatus);
	}

	public String toString() {
		return "[BP Id="+bpId+"  Name="+bpName+"  isInError="+Boolean.toString(inError)+"]";
	}
	
    public boolean equals(Object o) {
        if (o == this) { 
            return true;
        }
        if (!(o instanceof BpInfo)) {
            return false;
        }
        BpInfo bpInfo = (BpInfo) o;
        // bpId must be non-null, since both equals and hashCode dereference it.
        return bpId.equals(bpInfo.getBpId());
    }

    public int hashCode() {
        return bpId.hashCode();
    }
}
