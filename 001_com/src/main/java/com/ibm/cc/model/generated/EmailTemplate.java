package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent EmailTemplate: a row of CC_EMAIL_TEMPLATE. */
public abstract class EmailTemplate extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EmailTemplate", "CC_EMAIL_TEMPLATE", com.ibm.cc.model.EmailTemplate::new);

	public static final Attribute ID = DEFINITION.key("EMAIL_TEMPLATE_ID");
	public static final Attribute BODY = DEFINITION.attribute("BODY", "BODY", String.class);
	public static final Attribute FROM = DEFINITION.attribute("FROM", "FROM_ID", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute SUBJECT = DEFINITION.attribute("SUBJECT", "SUBJECT", String.class);
	public static final Relation RECIPIENTS = DEFINITION.relation("RECIPIENTS", "CC_EMAIL_TEMPLATE_RECIPIENTS", "EMAIL_TEMPLATE_ID", "EMAIL_RECIPIENT_ID", com.ibm.cc.model.EmailRecipient.class);

	protected EmailTemplate() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EmailTemplate> select() {
		return new ObjectQuery<com.ibm.cc.model.EmailTemplate>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EmailTemplate> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EmailTemplate>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EmailTemplate findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EmailTemplate found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EmailTemplate " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EmailTemplate newInstance() {
		return new com.ibm.cc.model.EmailTemplate();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getBody() {
		return (String) getValue(BODY);
	}

	public void setBody(String value) {
		setValue(BODY, value);
	}

	public com.ibm.cc.model.ControlCenterUser getFrom() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(FROM);
	}

	public void setFrom(com.ibm.cc.model.ControlCenterUser value) {
		setValue(FROM, value);
	}

	public String getSubject() {
		return (String) getValue(SUBJECT);
	}

	public void setSubject(String value) {
		setValue(SUBJECT, value);
	}

	public java.util.Set<com.ibm.cc.model.EmailRecipient> getRecipients() {
		return getRelated(RECIPIENTS);
	}

	public void setRecipients(java.util.Set<com.ibm.cc.model.EmailRecipient> values) {
		setRelated(RECIPIENTS, values);
	}

}
