package com.ibm.cc.model;

/** PairConn of the product's model. */
public class PairConn extends com.ibm.cc.model.generated.PairConn {

	public PairConn() {
	}
}
