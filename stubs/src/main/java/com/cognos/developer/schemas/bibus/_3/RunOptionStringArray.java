// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.RunOptionStringArray: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class RunOptionStringArray extends RunOption {
	private String[] value;

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
