// Stand-in for the IBM Cognos SDK type com.cognos.developer.schemas.bibus._3.AsynchReply: only the members that the callers use.

package com.cognos.developer.schemas.bibus._3;

public class AsynchReply {
	private AsynchReplyStatusEnum status;
	private AsynchSecondaryRequest primaryRequest;
	private AsynchSecondaryRequest[] secondaryRequests;
	private AsynchDetail[] details;

	public AsynchReplyStatusEnum getStatus() {
		return status;
	}

	public void setStatus(AsynchReplyStatusEnum status) {
		this.status = status;
	}

	public AsynchSecondaryRequest getPrimaryRequest() {
		return primaryRequest;
	}

	public void setPrimaryRequest(AsynchSecondaryRequest primaryRequest) {
		this.primaryRequest = primaryRequest;
	}

	public AsynchSecondaryRequest[] getSecondaryRequests() {
		return secondaryRequests;
	}

	public void setSecondaryRequests(AsynchSecondaryRequest[] secondaryRequests) {
		this.secondaryRequests = secondaryRequests;
	}

	public AsynchDetail[] getDetails() {
		return details;
	}

	public void setDetails(AsynchDetail[] details) {
		this.details = details;
	}
}
