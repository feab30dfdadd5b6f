/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A sign-on that is refused (see AS400).
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {

	AS400SecurityException(String message) {
		super(message);
	}
}
