package com.obbenor.security.provider;

/**
 * This class is a general class to define security provider related exeception.
 *
 *
 */
public class SCIProviderException extends Exception {
	/**
	 * Construct a SCIProviderException with msg.
	 *
	 * @param msg		message to be appended to the standard prefix.
	 */
	public SCIProviderException (String msg) {
		super ("SCIProvider Exception:" + msg);
	}
}
