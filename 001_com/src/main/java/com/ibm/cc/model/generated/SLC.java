package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent SLC: a row of CC_SLC. */
public abstract class SLC extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("SLC", "CC_SLC", com.ibm.cc.model.SLC::new);

	public static final Attribute ID = DEFINITION.key("SLC_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", Type.class);

	public enum Type {
		SIMPLE_SLC("simpleslc"),
		STANDARD_SLC("standardslc"),
		WILDCARD_SLC("wildcardslc"),
		WORKFLOW_SLC("workflowslc");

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

	public enum Status {
		VALID("valid");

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

	protected SLC() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.SLC> select() {
		return new ObjectQuery<com.ibm.cc.model.SLC>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.SLC> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.SLC>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.SLC findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.SLC found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No SLC " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.SLC findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.SLC> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No SLC " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.SLC newInstance() {
		return new com.ibm.cc.model.SLC();
	}

	public Long getId() {
		return getIdentity();
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public Type getType() {
		return (Type) getValue(TYPE);
	}

	public void setType(Type value) {
		setValue(TYPE, value);
	}

}
