package com.obbenor.security.ap;

/**
* APException is a class that catches all the exceptions thrown by License Management.
*
*/

public class APException extends Exception {

	private static final String header = 
        "License Management: ";
				
	/**
	*  Constructs a License Management exception with a detail message
	*  @param message
	*/
	
	public APException (String message) {
		// Every message gets the "License Management: " prefix ahead of the caller's text.
		super(header + message);
	}

}
