package com.ibm.cc.model;

/** TagMapping of the product's model. */
public class TagMapping extends com.ibm.cc.model.generated.TagMapping {

	public TagMapping() {
	}
}
