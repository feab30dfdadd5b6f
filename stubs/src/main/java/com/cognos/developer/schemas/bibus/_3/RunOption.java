// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.RunOption: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class RunOption extends Option {
	private RunOptionEnum name;

	public RunOptionEnum getName() {
		return name;
	}

	public void setName(RunOptionEnum name) {
		this.name = name;
	}
}
