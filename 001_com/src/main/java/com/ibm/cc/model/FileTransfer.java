package com.ibm.cc.model;

/** FileTransfer of the product's model. */
public class FileTransfer extends com.ibm.cc.model.generated.FileTransfer {

	public FileTransfer() {
	}
}
