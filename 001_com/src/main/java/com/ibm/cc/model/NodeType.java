package com.ibm.cc.model;

/** NodeType of the product's model. */
public class NodeType extends com.ibm.cc.model.generated.NodeType {

	public NodeType() {
	}
}
