// Stand-in for the Connect:Express SDK's CxActiveTransfer (com.obbenor.cx.sdk, the maker's): the
// progress of one transfer in progress, as CxServer.getActiveTransfer returns it.
package com.obbenor.cx.sdk;

public class CxActiveTransfer {

	private final int fileBytes;
	private final int fileSize;

	public CxActiveTransfer(int fileBytes, int fileSize) {
		this.fileBytes = fileBytes;
		this.fileSize = fileSize;
	}

	/** The bytes transferred so far. */
	public int getFileBytes() {
		return fileBytes;
	}

	public int getFileSize() {
		return fileSize;
	}
}
