package com.ibm.cc.model;

/** Alert of the product's model. */
public class Alert extends com.ibm.cc.model.generated.Alert {

	public Alert() {
	}
}
