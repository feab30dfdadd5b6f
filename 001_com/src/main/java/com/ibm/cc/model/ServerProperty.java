package com.ibm.cc.model;

/** ServerProperty of the product's model. */
public class ServerProperty extends com.ibm.cc.model.generated.ServerProperty {

	public ServerProperty() {
	}
}
