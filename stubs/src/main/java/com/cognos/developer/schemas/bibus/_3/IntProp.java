// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.IntProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class IntProp {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
