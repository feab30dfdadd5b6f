package com.ibm.cc.model;

/** ClusterEvent of the product's model. */
public class ClusterEvent extends com.ibm.cc.model.generated.ClusterEvent {

	public ClusterEvent() {
	}
}
