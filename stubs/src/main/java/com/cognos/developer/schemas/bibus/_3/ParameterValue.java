// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.ParameterValue: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class ParameterValue {
	private String name;
	private ParmValueItem[] value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ParmValueItem[] getValue() {
		return value;
	}

	public void setValue(ParmValueItem[] value) {
		this.value = value;
	}
}
