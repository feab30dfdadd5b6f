package com.ibm.cc.model;

/** RuleCriteriaElement of the product's model. */
public class RuleCriteriaElement extends com.ibm.cc.model.generated.RuleCriteriaElement {

	public RuleCriteriaElement() {
	}
}
