package com.ibm.cc.model;

/** EmailTemplate of the product's model. */
public class EmailTemplate extends com.ibm.cc.model.generated.EmailTemplate {

	public EmailTemplate() {
	}
}
