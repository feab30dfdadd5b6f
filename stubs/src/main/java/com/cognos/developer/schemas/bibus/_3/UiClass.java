// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.UiClass: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class UiClass extends BaseClass {
	private BooleanProp hidden;

	public BooleanProp getHidden() {
		return hidden;
	}

	public void setHidden(BooleanProp hidden) {
		this.hidden = hidden;
	}
}
