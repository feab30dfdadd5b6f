package com.obbenor.hadrian.api;

/**
 * Receives the response to a dispatched request, as an object or as marshalled bytes.
 */
public interface ResponseHandler
{
	void handleResponse(Object response);
}
