package com.obbenor.hadrian.api;

/**
 * Request to the system endpoint: an operation such as "authenticate" or "shutdown", with the data
 * it needs.
 */
public class SystemRequest extends AbstractRequest
{
	private String operation;
	private Object requestData;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}
}
