package com.ibm.cc.model;

/** Cluster of the product's model. */
public class Cluster extends com.ibm.cc.model.generated.Cluster {

	public Cluster() {
	}
}
