package com.obbenor.scc.web.rest;

/**
 * This is exception class will be thrown by business classes when exceptional
 * conditions are found.
 */
public class InvalidParameterException extends CCWebAppException {
	private static final long serialVersionUID = 4435455760035349784L;

	/**
	 * This shadows the parent field, so the getter always returns 400 and setHttpStatusCode has no
	 * effect on it.
	 */
	private int httpStatusCode = 400;
	

    /**
     * Constructor for the exception.
     * 
     * @param message
     *            the detail message.
     */
    public InvalidParameterException(String message) {
        super(message);
    }
    
    @Override
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
