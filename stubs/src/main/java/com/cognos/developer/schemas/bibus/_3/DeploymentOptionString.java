// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.DeploymentOptionString: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class DeploymentOptionString extends Option {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
