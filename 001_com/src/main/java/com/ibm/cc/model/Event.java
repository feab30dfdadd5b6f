package com.ibm.cc.model;

/** Event of the product's model. */
public class Event extends com.ibm.cc.model.generated.Event {

	public Event() {
	}
}
