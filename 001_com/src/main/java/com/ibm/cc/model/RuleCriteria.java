package com.ibm.cc.model;

/** RuleCriteria of the product's model. */
public class RuleCriteria extends com.ibm.cc.model.generated.RuleCriteria {

	public RuleCriteria() {
	}
}
