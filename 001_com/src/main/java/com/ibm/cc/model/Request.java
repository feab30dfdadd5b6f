package com.ibm.cc.model;

/** Request of the product's model. */
public class Request extends com.ibm.cc.model.generated.Request {

	public Request() {
	}
}
