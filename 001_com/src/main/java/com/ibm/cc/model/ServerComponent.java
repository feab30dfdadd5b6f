package com.ibm.cc.model;

/** ServerComponent of the product's model. */
public class ServerComponent extends com.ibm.cc.model.generated.ServerComponent {

	public ServerComponent() {
	}
}
