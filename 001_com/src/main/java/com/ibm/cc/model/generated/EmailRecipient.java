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
	public static final Attribute EMAIL_LIST = DEFINITION.attribute("EMAIL_LIST", "EMAIL_LIST_ID", com.ibm.cc.model.EmailList.class);
	public static final Attribute SUB_TYPE = DEFINITION.attribute("SUB_TYPE", "SUB_TYPE", String.class);
	public static final Attribute USER = DEFINITION.attribute("USER", "USER_ID", com.ibm.cc.model.ControlCenterUser.class);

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
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.EmailList getEmailList() {
		return (com.ibm.cc.model.EmailList) getValue(EMAIL_LIST);
	}

	public void setEmailList(com.ibm.cc.model.EmailList value) {
		setValue(EMAIL_LIST, value);
	}

	public void setSubType(SubType value) {
		setValue(SUB_TYPE, value == null ? null : value.getCode());
	}

	public void setSubType(String value) {
		setValue(SUB_TYPE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getUser() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(USER);
	}

	public void setUser(com.ibm.cc.model.ControlCenterUser value) {
		setValue(USER, value);
	}

}
