package com.obbenor.scc.web.rest;

/**
 * This is exception class will be thrown by business classes when exceptional
 * conditions are found.
 */
public class ForbiddenAccessException extends CCWebAppException {
	private static final long serialVersionUID = 3511352823642803771L;

	/**
	 * This shadows the parent field, so the getter always returns 403 and setHttpStatusCode has no
	 * effect on it.
	 */
	private int httpStatusCode = 403;
	

    /**
     * Constructor for the exception.
     * 
     * @param message
     *            the detail message.
     */
    public ForbiddenAccessException(String message) {
        super(message);
    }
    
    @Override
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
