package com.ibm.cc.model;

/** EventType of the product's model. */
public class EventType extends com.ibm.cc.model.generated.EventType {

	public EventType() {
	}
}
