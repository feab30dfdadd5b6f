package com.obbenor.scc.agent.services.cognos;

/**
 * A Cognos failure that carries a code, such as the dispatcher not being ready yet.
 */
public class SCCCognosException extends Exception {
	private final String errorCode;

	public SCCCognosException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
