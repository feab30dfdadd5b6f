// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.RunOptionInt: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class RunOptionInt extends RunOption {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
