package com.ibm.cc.model;

/** ServerMessage of the product's model. */
public class ServerMessage extends com.ibm.cc.model.generated.ServerMessage {

	public ServerMessage() {
	}
}
