/*
 * Checked exception that can be created with no cause or wrapping a nested cause.
 */
package com.obbenor.scc.client.proxy;

public class InvalidSearchCriteriaException extends Exception {
	public InvalidSearchCriteriaException() {
		super();
	}
	
	public InvalidSearchCriteriaException(Throwable nestedException) {
		super(nestedException);
	}
}
