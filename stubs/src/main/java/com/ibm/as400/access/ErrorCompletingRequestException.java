/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. An error while the system completes a request, such as a system value that it does not hold.
 */
package com.ibm.as400.access;

public class ErrorCompletingRequestException extends Exception {

	ErrorCompletingRequestException(String message) {
		super(message);
	}
}
