package com.obbenor.scc.web.rest;

import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.service.WebResult;

/**
 * Callers get their result object from createWebResult, then pass it to execute with an open
 * engine connection to fill in.
 */
public interface RestCallback {
	/**
	 * Creates an instance of the desired Web ResultObject, or one of it's
	 * subclasses.
	 */
	WebResult createWebResult();

	/**
	 * Performs the work of the callback; implementations provide this method.
	 */
	WebResult execute(WebResult result, WebEngineConnection conn)
			throws Exception;

}
