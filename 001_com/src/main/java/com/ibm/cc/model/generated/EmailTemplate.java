package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent EmailTemplate: a row of CC_EMAIL_TEMPLATE. */
public abstract class EmailTemplate extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EmailTemplate", "CC_EMAIL_TEMPLATE", com.ibm.cc.model.EmailTemplate::new);

	public static final Attribute ID = DEFINITION.key("EMAIL_TEMPLATE_ID");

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
		return getIdentity();
	}

}
