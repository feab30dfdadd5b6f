package com.ibm.cc.model;

/** EmailRecipient of the product's model. */
public class EmailRecipient extends com.ibm.cc.model.generated.EmailRecipient {

	public EmailRecipient() {
	}

	/**
	 * What the recipient names, its e-mail list or its user's address: an action's update
	 * (ActionGroupTableAdapter.mergeRecipients) keeps the stored recipients whose form a new one repeats.
	 */
	@Override
	public String toString() {
		return getEmailList() != null ? "emailList " + getEmailList().getName() : "user " + (getUser() == null ? null : getUser().getEmailAddress());
	}
}
