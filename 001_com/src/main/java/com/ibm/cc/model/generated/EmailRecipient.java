package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent EmailRecipient: a row of CC_EMAIL_RECIPIENT. */
public abstract class EmailRecipient extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EmailRecipient", "CC_EMAIL_RECIPIENT", com.ibm.cc.model.EmailRecipient::new);

	public static final Attribute ID = DEFINITION.key("EMAIL_RECIPIENT_ID");

	public enum SubType {
		EMAIL_LIST("emaillist"),
		USER("user");

		private final String code;

		SubType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static SubType fromCode(String code) {
			for (SubType v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected EmailRecipient() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EmailRecipient> select() {
		return new ObjectQuery<com.ibm.cc.model.EmailRecipient>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EmailRecipient> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EmailRecipient>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EmailRecipient findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EmailRecipient found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EmailRecipient " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EmailRecipient newInstance() {
		return new com.ibm.cc.model.EmailRecipient();
	}

	public Long getId() {
		return getIdentity();
	}

}
