package com.ibm.cc.model;

/** EmailList of the product's model. */
public class EmailList extends com.ibm.cc.model.generated.EmailList {

	public EmailList() {
	}
}
