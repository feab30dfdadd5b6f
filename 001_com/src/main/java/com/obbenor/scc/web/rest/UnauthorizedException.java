/*
 * Application exception whose getHttpStatusCode always reports 401 for the message it carries.
 */
package com.obbenor.scc.web.rest;

public class UnauthorizedException extends CCWebAppException {

	private static final long serialVersionUID = -5498331022076542498L;
	
	private int httpStatusCode = 401;

	public UnauthorizedException(String message) {
		super(message);
	}

	@Override
	public int getHttpStatusCode() {
		return this.httpStatusCode;
	}

}
