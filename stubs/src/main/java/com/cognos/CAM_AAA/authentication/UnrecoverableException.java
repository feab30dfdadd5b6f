// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.UnrecoverableException (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public class UnrecoverableException extends Exception {
	private final String[] messages;

	public UnrecoverableException(String message, String details) {
		super(message);
		messages = new String[] { message, details };
	}

	public String[] getMessages() {
		return messages;
	}
}
