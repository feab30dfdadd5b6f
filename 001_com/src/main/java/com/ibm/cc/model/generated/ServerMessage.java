package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ServerMessage: a row of CC_SERVER_MESSAGE. */
public abstract class ServerMessage extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ServerMessage", "CC_SERVER_MESSAGE", com.ibm.cc.model.ServerMessage::new);

	public static final Attribute ID = DEFINITION.key("CC_SERVER_MESSAGE_ID");
	public static final Attribute SERVER_TYPE = DEFINITION.attribute("SERVER_TYPE", "SERVER_TYPE", com.ibm.cc.model.NodeType.class);
	public static final Attribute MSG_ID = DEFINITION.attribute("MSG_ID", "MSG_ID", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute DESCRIPTION_KEY = DEFINITION.attribute("DESCRIPTION_KEY", "DESCRIPTION_KEY", String.class);
	public static final Attribute CATEGORY = DEFINITION.attribute("CATEGORY", "CATEGORY_ID", com.ibm.cc.model.ServerMessageCategory.class);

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

	protected ServerMessage() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ServerMessage> select() {
		return new ObjectQuery<com.ibm.cc.model.ServerMessage>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ServerMessage> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ServerMessage>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ServerMessage findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ServerMessage found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ServerMessage " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ServerMessage newInstance() {
		return new com.ibm.cc.model.ServerMessage();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.NodeType getServerType() {
		return (com.ibm.cc.model.NodeType) getValue(SERVER_TYPE);
	}

	public void setServerType(com.ibm.cc.model.NodeType value) {
		setValue(SERVER_TYPE, value);
	}

	public String getMsgId() {
		return (String) getValue(MSG_ID);
	}

	public void setMsgId(String value) {
		setValue(MSG_ID, value);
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

	public String getDescriptionKey() {
		return (String) getValue(DESCRIPTION_KEY);
	}

	public com.ibm.cc.model.ServerMessageCategory getCategory() {
		return (com.ibm.cc.model.ServerMessageCategory) getValue(CATEGORY);
	}

	public void setCategory(com.ibm.cc.model.ServerMessageCategory value) {
		setValue(CATEGORY, value);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
