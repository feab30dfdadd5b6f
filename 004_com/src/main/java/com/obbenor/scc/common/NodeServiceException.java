/*
 * Checked exception type with no fields of its own; each of its constructors hands its string,
 * Message or cause unchanged to the matching SCCException constructor, which decides what
 * getMessage returns.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.i18n.Message;

public class NodeServiceException extends SCCException {

	public NodeServiceException() {
	}

	public NodeServiceException(String msg) {

		super(msg);
	}

	public NodeServiceException(Message msg) {

		super(msg);
	}
	
	public NodeServiceException (Throwable nestedException) {
		
		super (nestedException);
	}
	
	public NodeServiceException (String msg, Throwable nestedException) {
		
		super (msg, nestedException);
	}
	
	public NodeServiceException (Message msg, Throwable nestedException) {
		
		super (msg, nestedException);
	}
}
