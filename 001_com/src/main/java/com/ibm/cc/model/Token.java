package com.ibm.cc.model;

/** Token of the product's model. */
public class Token extends com.ibm.cc.model.generated.Token {

	public Token() {
	}
}
