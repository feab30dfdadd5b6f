package com.obbenor.component.dispatcher;

import com.obbenor.hadrian.api.ResponseHandler;
import com.obbenor.hadrian.common.haas.HaasSubject;

/**
 * What travels with a request through the dispatch filters: who sent it, where it came from, and
 * the handler that receives its response. A filter may wrap the handler.
 */
public class DispatchContext {
	private HaasSubject subject;
	private Object source;
	private ResponseHandler responseHandler;

	public DispatchContext(Object source, HaasSubject subject, ResponseHandler responseHandler) {
		this.source = source;
		this.subject = subject;
		this.responseHandler = responseHandler;
	}

	public HaasSubject getSubject() {
		return subject;
	}

	public Object getSource() {
		return source;
	}

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}
}
