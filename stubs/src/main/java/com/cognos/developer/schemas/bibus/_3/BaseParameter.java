// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.BaseParameter: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class BaseParameter {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
