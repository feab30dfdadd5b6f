// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.SimpleParmValueItem: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class SimpleParmValueItem extends ParmValueItem {
	private String display;
	private String use;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}
}
