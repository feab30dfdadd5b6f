package com.ibm.cc.model;

/** ActionGroup of the product's model. */
public class ActionGroup extends com.ibm.cc.model.generated.ActionGroup {

	public ActionGroup() {
	}
}
