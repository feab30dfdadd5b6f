package com.ibm.cc.model;

/** ServerMessageCategory of the product's model. */
public class ServerMessageCategory extends com.ibm.cc.model.generated.ServerMessageCategory {

	public ServerMessageCategory() {
	}
}
