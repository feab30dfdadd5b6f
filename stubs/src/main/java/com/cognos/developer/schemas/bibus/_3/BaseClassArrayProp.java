// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BaseClassArrayProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BaseClassArrayProp {
	private BaseClass[] value;

	public BaseClass[] getValue() {
		return value;
	}

	public void setValue(BaseClass[] value) {
		this.value = value;
	}
}
