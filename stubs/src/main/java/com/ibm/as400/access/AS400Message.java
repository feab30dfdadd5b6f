/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A message that a command returns (see CommandCall): its ID and its text.
 */
package com.ibm.as400.access;

public class AS400Message {

	private final String id;
	private final String text;

	AS400Message(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getID() {
		return id;
	}

	public String getText() {
		return text;
	}
}
