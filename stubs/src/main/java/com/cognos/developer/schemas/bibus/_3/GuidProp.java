// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.GuidProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class GuidProp {
	private Guid value;

	public Guid getValue() {
		return value;
	}

	public void setValue(Guid value) {
		this.value = value;
	}
}
