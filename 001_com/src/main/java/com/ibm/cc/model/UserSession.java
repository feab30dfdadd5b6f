package com.ibm.cc.model;

/** UserSession of the product's model. */
public class UserSession extends com.ibm.cc.model.generated.UserSession {

	public UserSession() {
	}
}
