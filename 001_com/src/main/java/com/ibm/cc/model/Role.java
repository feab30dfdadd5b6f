package com.ibm.cc.model;

/** Role of the product's model. */
public class Role extends com.ibm.cc.model.generated.Role {

	public Role() {
	}
}
