package com.ibm.cc.model;

/** ServerGroup of the product's model. */
public class ServerGroup extends com.ibm.cc.model.generated.ServerGroup {

	public ServerGroup() {
	}
}
