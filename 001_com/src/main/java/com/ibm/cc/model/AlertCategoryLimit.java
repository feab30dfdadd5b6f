package com.ibm.cc.model;

/** AlertCategoryLimit of the product's model. */
public class AlertCategoryLimit extends com.ibm.cc.model.generated.AlertCategoryLimit {

	public AlertCategoryLimit() {
	}
}
