// Stand-in for the IBM Cognos SDK type com.cognos.CAM_AAA.authentication.UserRecoverableException (the authentication provider interface that a Cognos
// server hands to its plug-ins): only the members that the callers use.
package com.cognos.CAM_AAA.authentication;

import java.util.ArrayList;
import java.util.List;

public class UserRecoverableException extends Exception {
	private final String[] messages;
	private final List<ReadOnlyDisplayObject> displayObjects = new ArrayList<ReadOnlyDisplayObject>();

	public UserRecoverableException(String message, String details) {
		super(message);
		messages = new String[] { message, details };
	}

	public String[] getMessages() {
		return messages;
	}

	public void addDisplayObject(ReadOnlyDisplayObject displayObject) {
		displayObjects.add(displayObject);
	}
}
