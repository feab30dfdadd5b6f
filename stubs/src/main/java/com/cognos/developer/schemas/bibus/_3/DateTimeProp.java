// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DateTimeProp: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DateTimeProp {
	private java.util.Calendar value;

	public java.util.Calendar getValue() {
		return value;
	}

	public void setValue(java.util.Calendar value) {
		this.value = value;
	}
}
