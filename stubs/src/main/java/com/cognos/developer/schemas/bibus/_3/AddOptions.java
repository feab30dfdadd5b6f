// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.AddOptions: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class AddOptions {
	private UpdateActionEnum updateAction;
	private PropEnum[] returnProperties;

	public UpdateActionEnum getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActionEnum updateAction) {
		this.updateAction = updateAction;
	}

	public PropEnum[] getReturnProperties() {
		return returnProperties;
	}

	public void setReturnProperties(PropEnum[] returnProperties) {
		this.returnProperties = returnProperties;
	}
}
