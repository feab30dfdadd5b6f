package com.ibm.cc.model;

/** EmailRecipient of the product's model. */
public class EmailRecipient extends com.ibm.cc.model.generated.EmailRecipient {

	public EmailRecipient() {
	}
}
