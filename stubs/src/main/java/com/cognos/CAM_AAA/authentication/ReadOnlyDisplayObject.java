// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.ReadOnlyDisplayObject (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public class ReadOnlyDisplayObject {
	private final String label;
	private final String name;
	private final String value;

	public ReadOnlyDisplayObject(String label, String name, String value) {
		this.label = label;
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return label + " " + name + "=" + value;
	}
}
