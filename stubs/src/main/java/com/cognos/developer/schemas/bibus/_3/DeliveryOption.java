// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DeliveryOption: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DeliveryOption extends Option {
	private DeliveryOptionEnum name;

	public DeliveryOptionEnum getName() {
		return name;
	}

	public void setName(DeliveryOptionEnum name) {
		this.name = name;
	}
}
