package com.ibm.cc.model;

/** Calendar of the product's model. */
public class Calendar extends com.ibm.cc.model.generated.Calendar {

	public Calendar() {
	}
}
