package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ServerMessageCategory: a row of CC_SERVER_MESSAGE_CATEGORY. */
public abstract class ServerMessageCategory extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ServerMessageCategory", "CC_SERVER_MESSAGE_CATEGORY", com.ibm.cc.model.ServerMessageCategory::new);

	public static final Attribute ID = DEFINITION.key("SERVER_MESSAGE_CATEGORY_ID");
	public static final Attribute CATEGORY_KEY = DEFINITION.attribute("CATEGORY_KEY", "CATEGORY_KEY", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute CATEGORY_DESC_KEY = DEFINITION.attribute("CATEGORY_DESC_KEY", "CATEGORY_DESC_KEY", String.class);

	public enum Status {
		VALID("valid"),
		INVALID("invalid");

		private final String code;

		Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Status fromCode(String code) {
			for (Status v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected ServerMessageCategory() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ServerMessageCategory> select() {
		return new ObjectQuery<com.ibm.cc.model.ServerMessageCategory>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ServerMessageCategory> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ServerMessageCategory>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ServerMessageCategory findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ServerMessageCategory found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ServerMessageCategory " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ServerMessageCategory newInstance() {
		return new com.ibm.cc.model.ServerMessageCategory();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public void setCategoryKey(String value) {
		setValue(CATEGORY_KEY, value);
	}

	public String getStatus() {
		return (String) getValue(STATUS);
	}

	public Status getStatusEnum() {
		return Status.fromCode((String) getValue(STATUS));
	}

	public void setStatus(Status value) {
		setValue(STATUS, value == null ? null : value.getCode());
	}

	public void setStatus(String value) {
		setValue(STATUS, value);
	}

	public boolean isStatusInvalid() {
		return Status.INVALID.getCode().equals(getValue(STATUS));
	}

	public void setCategoryDescKey(String value) {
		setValue(CATEGORY_DESC_KEY, value);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
