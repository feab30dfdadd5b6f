package com.ibm.cc.model;

/** Schedule of the product's model. */
public class Schedule extends com.ibm.cc.model.generated.Schedule {

	public Schedule() {
	}
}
