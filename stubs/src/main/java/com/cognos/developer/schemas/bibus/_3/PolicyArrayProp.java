// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.PolicyArrayProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class PolicyArrayProp {
	private Policy[] value;

	public Policy[] getValue() {
		return value;
	}

	public void setValue(Policy[] value) {
		this.value = value;
	}
}
