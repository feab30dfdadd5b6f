package com.ibm.cc.model;

/** Rule of the product's model. */
public class Rule extends com.ibm.cc.model.generated.Rule {

	public Rule() {
	}
}
