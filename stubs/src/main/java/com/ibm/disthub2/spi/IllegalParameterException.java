/*
 * Stand-in for the IBM MQ client (its publish/subscribe layer), a package of the product's maker that
 * is not fetched here: the exception for a parameter that is not allowed.
 */
package com.ibm.disthub2.spi;

public class IllegalParameterException extends Exception {

	public IllegalParameterException(String message) {
		super(message);
	}
}
