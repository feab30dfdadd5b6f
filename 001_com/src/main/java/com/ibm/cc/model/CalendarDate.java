package com.ibm.cc.model;

/** CalendarDate of the product's model. */
public class CalendarDate extends com.ibm.cc.model.generated.CalendarDate {

	public CalendarDate() {
	}
}
