package com.ibm.cc.model;

/** Server of the product's model. */
public class Server extends com.ibm.cc.model.generated.Server {

	public Server() {
	}
}
