/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.obbenor.scc.client.gui.reporting.csvParser;

public class BadDelimiterException extends Exception {

	public BadDelimiterException() {
		super();
	}

	public BadDelimiterException(String message) {
		super(message);
	}

}
