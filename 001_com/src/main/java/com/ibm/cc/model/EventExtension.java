package com.ibm.cc.model;

/** EventExtension of the product's model. */
public class EventExtension extends com.ibm.cc.model.generated.EventExtension {

	public EventExtension() {
	}
}
