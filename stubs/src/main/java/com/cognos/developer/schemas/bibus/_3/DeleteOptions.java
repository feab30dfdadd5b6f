// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DeleteOptions: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DeleteOptions {
	private boolean force;
	private boolean recursive;
	private boolean faultIfObjectReferenced;

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isFaultIfObjectReferenced() {
		return faultIfObjectReferenced;
	}

	public void setFaultIfObjectReferenced(boolean faultIfObjectReferenced) {
		this.faultIfObjectReferenced = faultIfObjectReferenced;
	}
}
