package com.ibm.cc.model;

/** ControlCenterUser of the product's model. */
public class ControlCenterUser extends com.ibm.cc.model.generated.ControlCenterUser {

	public ControlCenterUser() {
	}
}
