package com.ibm.cc.model;

/** DiscoveryNode of the product's model. */
public class DiscoveryNode extends com.ibm.cc.model.generated.DiscoveryNode {

	public DiscoveryNode() {
	}
}
