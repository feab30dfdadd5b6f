package com.ibm.cc.model;

/** DataVisibilityGroup of the product's model. */
public class DataVisibilityGroup extends com.ibm.cc.model.generated.DataVisibilityGroup {

	public DataVisibilityGroup() {
	}
}
