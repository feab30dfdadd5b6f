// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DeliveryOptionString: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DeliveryOptionString extends DeliveryOption {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
