// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.ParmValueItem: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class ParmValueItem {
	private boolean inclusive;

	public boolean isInclusive() {
		return inclusive;
	}

	public void setInclusive(boolean inclusive) {
		this.inclusive = inclusive;
	}
}
