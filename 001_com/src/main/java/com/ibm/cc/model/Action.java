package com.ibm.cc.model;

/** Action of the product's model. */
public class Action extends com.ibm.cc.model.generated.Action {

	public Action() {
	}
}
