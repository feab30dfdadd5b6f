package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent TagMapping: a row of CC_TAG_MAPPING. */
public abstract class TagMapping extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("TagMapping", "CC_TAG_MAPPING", com.ibm.cc.model.TagMapping::new);

	public static final Attribute ID = DEFINITION.key("TAG_MAPPING_ID");
	public static final Attribute EVENT_EXPRESSION = DEFINITION.attribute("EVENT_EXPRESSION", "EVENT_EXPRESSION", String.class);
	public static final Attribute EVENT_TYPE = DEFINITION.attribute("EVENT_TYPE", "EVENT_TYPE_ID", com.ibm.cc.model.EventType.class);
	public static final Attribute EVENT_VALUE = DEFINITION.attribute("EVENT_VALUE", "EVENT_VALUE", String.class);
	public static final Attribute TAG_VALUE = DEFINITION.attribute("TAG_VALUE", "TAG_VALUE", String.class);
	public static final Attribute ATTRIBUTE = DEFINITION.attribute("ATTRIBUTE", "ATTRIBUTE_NAME", String.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "MAPPING_NAME", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TAG_MAPPING_TYPE", String.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute SERVER_TYPE = DEFINITION.attribute("SERVER_TYPE", "NODE_TYPE_ID", com.ibm.cc.model.NodeType.class);

	public enum Type {
		FILE_TRANSFERS("filetransfers"),
		PROCESSES("processes");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Type fromCode(String code) {
			for (Type v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected TagMapping() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.TagMapping> select() {
		return new ObjectQuery<com.ibm.cc.model.TagMapping>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.TagMapping> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.TagMapping>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.TagMapping findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.TagMapping found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No TagMapping " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.TagMapping newInstance() {
		return new com.ibm.cc.model.TagMapping();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getEventExpression() {
		return (String) getValue(EVENT_EXPRESSION);
	}

	public void setEventExpression(String value) {
		setValue(EVENT_EXPRESSION, value);
	}

	public com.ibm.cc.model.EventType getEventType() {
		return (com.ibm.cc.model.EventType) getValue(EVENT_TYPE);
	}

	public void setEventType(com.ibm.cc.model.EventType value) {
		setValue(EVENT_TYPE, value);
	}

	public String getEventValue() {
		return (String) getValue(EVENT_VALUE);
	}

	public void setEventValue(String value) {
		setValue(EVENT_VALUE, value);
	}

	public void setTagValue(String value) {
		setValue(TAG_VALUE, value);
	}

	public String getAttribute() {
		return (String) getValue(ATTRIBUTE);
	}

	public void setAttribute(String value) {
		setValue(ATTRIBUTE, value);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public Type getTypeEnum() {
		return Type.fromCode((String) getValue(TYPE));
	}

	public void setType(Type value) {
		setValue(TYPE, value == null ? null : value.getCode());
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public com.ibm.cc.model.NodeType getServerType() {
		return (com.ibm.cc.model.NodeType) getValue(SERVER_TYPE);
	}

	public void setServerType(com.ibm.cc.model.NodeType value) {
		setValue(SERVER_TYPE, value);
	}

}
