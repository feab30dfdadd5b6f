// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DeliveryOptionAddressSMTPArray: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DeliveryOptionAddressSMTPArray extends DeliveryOption {
	private AddressSMTP[] value;

	public AddressSMTP[] getValue() {
		return value;
	}

	public void setValue(AddressSMTP[] value) {
		this.value = value;
	}
}
