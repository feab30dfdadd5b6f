/*
 * Declares an empty class with no fields or methods.
 */
package com.obbenor.scc.web.rest.service;

public class RestServiceHelper {
}
