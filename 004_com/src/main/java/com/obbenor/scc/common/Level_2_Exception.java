package com.obbenor.scc.common;

/**
 * Package-private; every constructor only forwards to the matching SCCException constructor and
 * adds no state of its own.
 */
class Level_2_Exception extends SCCException {

	/**
	 * Empty Constructor.
	 */
	public Level_2_Exception() {
	}

	/**
	 * Exception with a message.
	 * 
	 * @param msg
	 *            Message describing the exception.
	 */
	public Level_2_Exception(String msg) {
		super(msg);
	}

	/**
	 * Nested exception.
	 * 
	 * @param nestedException
	 *            A lower-level exception nested in this one.
	 */
	public Level_2_Exception(Throwable nestedException) {
		super(nestedException);
	}

	/**
	 * Exception with a message and nested exception.
	 * 
	 * @param msg
	 *            Message describing the exception.
	 * @param nestedException
	 *            A lower-level exception nested in this one.
	 */
	public Level_2_Exception(String msg, Throwable nestedException) {
		super(msg, nestedException);
	}
}
