// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BooleanProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BooleanProp {
	private boolean value;

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
