package com.ibm.cc.model;

/** Controller of the product's model. */
public class Controller extends com.ibm.cc.model.generated.Controller {

	public Controller() {
	}
}
