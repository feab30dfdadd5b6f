package com.obbenor.scc.common;

import com.obbenor.scc.common.i18n.EngineMessage;

/**
 * Takes EngineMessage where other exceptions take Message. All text handling still happens in
 * SCCException.
 */
public class RuleException extends SCCException {
	
	/**
	 * Constructs a {@code RuleException}
	 *
	 */
	public RuleException() {
		super();
	}

	
	/**
	 * Constructs a {@code RuleException} message parameters
	 *
	 */
	public RuleException(EngineMessage msg) {
		// The message is stored rather than turned into plain detail text, so getMessage returns
		// its text.
		super(msg);
	}


	/**
	 * Constructs a {@code RuleException} with the message
	 * specified.
	 *
	 * @param msg The exception message.
	 */
	public RuleException(String msg) {
		super(msg);
	}


	/**
	 * Constructs a {@code RuleException} with a nested exception.
	 *
	 * @param nestedException
	 *         The nested exception.
	 */
	public RuleException(Throwable nestedException) {
		super(nestedException);
	}


	/**
	 * Constructs a {@code RuleException} with a nested
	 * exception and specified message.
	 *
	 * @param msg
	 *         The message.
	 *
	 * @param nestedException
	 *         The nested exception.
	 */
	public RuleException(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}
	
	/**
	 * Constructs a {@code RuleException} with a nested
	 * exception and specified message.
	 *
	 * @param msg
	 *         The message parameters.
	 *
	 * @param nestedException
	 *         The nested exception.
	 */
	public RuleException(EngineMessage msg, Throwable nestedException) {
		// The nested exception becomes the cause, while getMessage still returns msg's text.
		super(msg, nestedException);
	}

}
