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
	public static final Attribute ATTRIBUTE_NAME = DEFINITION.attribute("ATTRIBUTE_NAME", "ATTRIBUTE_NAME", String.class);
	public static final Attribute EVENT_EXPRESSION = DEFINITION.attribute("EVENT_EXPRESSION", "EVENT_EXPRESSION", String.class);
	public static final Attribute EVENT_TYPE = DEFINITION.attribute("EVENT_TYPE", "EVENT_TYPE_ID", Long.class);
	public static final Attribute EVENT_VALUE = DEFINITION.attribute("EVENT_VALUE", "EVENT_VALUE", String.class);
	public static final Attribute MAPPING_NAME = DEFINITION.attribute("MAPPING_NAME", "MAPPING_NAME", String.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE_ID", Long.class);
	public static final Attribute SERVER_ID = DEFINITION.attribute("SERVER_ID", "SERVER_ID", Long.class);
	public static final Attribute TAG_MAPPING_TYPE = DEFINITION.attribute("TAG_MAPPING_TYPE", "TAG_MAPPING_TYPE", String.class);
	public static final Attribute TAG_VALUE = DEFINITION.attribute("TAG_VALUE", "TAG_VALUE", String.class);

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
		return getIdentity();
	}

	public String getAttributeName() {
		return (String) getValue(ATTRIBUTE_NAME);
	}

	public String getEventExpression() {
		return (String) getValue(EVENT_EXPRESSION);
	}

	public void setEventExpression(String value) {
		setValue(EVENT_EXPRESSION, value);
	}

	public Long getEventType() {
		return (Long) getValue(EVENT_TYPE);
	}

	public void setEventType(Long value) {
		setValue(EVENT_TYPE, value);
	}

	public String getEventValue() {
		return (String) getValue(EVENT_VALUE);
	}

	public void setEventValue(String value) {
		setValue(EVENT_VALUE, value);
	}

	public Long getNodeType() {
		return (Long) getValue(NODE_TYPE);
	}

	public void setNodeType(Long value) {
		setValue(NODE_TYPE, value);
	}

	public Long getServerId() {
		return (Long) getValue(SERVER_ID);
	}

	public void setServerId(Long value) {
		setValue(SERVER_ID, value);
	}

	public void setTagValue(String value) {
		setValue(TAG_VALUE, value);
	}

}
