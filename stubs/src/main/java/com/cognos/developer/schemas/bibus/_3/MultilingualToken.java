// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.MultilingualToken: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class MultilingualToken {
	private String locale;
	private String value;

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
