package com.ibm.cc.model;

/** SLC of the product's model. */
public class SLC extends com.ibm.cc.model.generated.SLC {

	public SLC() {
	}
}
