// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.OptionArrayProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class OptionArrayProp {
	private Option[] value;

	public Option[] getValue() {
		return value;
	}

	public void setValue(Option[] value) {
		this.value = value;
	}
}
