// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.MultilingualTokenProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class MultilingualTokenProp {
	private MultilingualToken[] value;

	public MultilingualToken[] getValue() {
		return value;
	}

	public void setValue(MultilingualToken[] value) {
		this.value = value;
	}
}
