// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.SystemRecoverableException (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

public class SystemRecoverableException extends Exception {
	private final String[] messages;

	public SystemRecoverableException(String message, String details) {
		super(message);
		messages = new String[] { message, details };
	}

	public String[] getMessages() {
		return messages;
	}
}
