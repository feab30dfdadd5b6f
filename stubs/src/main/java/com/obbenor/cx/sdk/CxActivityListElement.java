// Stand-in for the Connect:Express SDK's CxActivityListElement (com.obbenor.cx.sdk, the maker's):
// one request of a server's activity list, as CxServer.selectActivity returns it.
package com.obbenor.cx.sdk;

public class CxActivityListElement {

	private final String requestNumber;
	private final String fileName;
	private final String transferDirection;
	private final String requestor;
	private final char status;

	public CxActivityListElement(String requestNumber, String fileName, String transferDirection,
			String requestor, char status) {
		this.requestNumber = requestNumber;
		this.fileName = fileName;
		this.transferDirection = transferDirection;
		this.requestor = requestor;
		this.status = status;
	}

	public String getRequestNumber() {
		return requestNumber;
	}

	public String getFileName() {
		return fileName;
	}

	/** "R" for a received file, "T" for a transmitted one. */
	public String getTransferDirection() {
		return transferDirection;
	}

	public String getRequestor() {
		return requestor;
	}

	/** The request's state code, such as 'C' for a transfer in progress. */
	public char getStatus() {
		return status;
	}
}
