// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.Model: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class Model extends BaseClass {
	private OptionArrayProp options;

	public OptionArrayProp getOptions() {
		return options;
	}

	public void setOptions(OptionArrayProp options) {
		this.options = options;
	}
}
