// Stand-in for the tenx framework's common user interface texts (IBM, not served by any registry).
package com.ibm.tenx.ui;

public enum UIMessages {
	NAME("Name"), DESCRIPTION("Description");

	private final String text;

	UIMessages(String text) {
		this.text = text;
	}

	public String translate() {
		return text;
	}
}
