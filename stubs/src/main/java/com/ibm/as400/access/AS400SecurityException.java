/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: a sign-on
 * that is refused.
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {

	AS400SecurityException(String message) {
		super(message);
	}
}
