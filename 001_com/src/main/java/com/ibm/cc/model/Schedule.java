package com.ibm.cc.model;

/** A schedule of rules or service levels. */
public class Schedule extends com.ibm.cc.model.generated.Schedule {

	public Schedule() {
	}

	/** Sets the visibility by its number: 0 for all users, 1 for those that can edit the schedule. */
	public void setVisibility(Integer visibility) {
		setVisibility(visibility == null ? (String) null : String.valueOf(visibility));
	}
}
