// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.CopyOptions: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class CopyOptions {
	private boolean recursive;
	private UpdateActionEnum updateAction;

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public UpdateActionEnum getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActionEnum updateAction) {
		this.updateAction = updateAction;
	}
}
