// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.NonNegativeIntegerProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class NonNegativeIntegerProp {
	private java.math.BigInteger value;

	public java.math.BigInteger getValue() {
		return value;
	}

	public void setValue(java.math.BigInteger value) {
		this.value = value;
	}
}
