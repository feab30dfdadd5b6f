package com.obbenor.cdbrowser.servlet;

/**
 * Marks the classes that CDServlet hands a request to: each builds one page or one step of the
 * browser from the posted parameters.
 */
public interface CDAttribute {
}
