/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: an error
 * while the system completes a request (never reached: no sign-on succeeds).
 */
package com.ibm.as400.access;

public class ErrorCompletingRequestException extends Exception {
}
