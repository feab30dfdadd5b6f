package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ActionGroup: a row of CC_ACTION_GROUP. */
public abstract class ActionGroup extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ActionGroup", "CC_ACTION_GROUP", com.ibm.cc.model.ActionGroup::new);

	public static final Attribute ID = DEFINITION.key("ACTION_GROUP_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC_ID", com.ibm.cc.model.SLC.class);

	public enum Visibility {
		ALL_USERS("allusers"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_ACTION("onlyusersthatcaneditthisaction");

		private final String code;

		Visibility(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Visibility fromCode(String code) {
			for (Visibility v : values()) {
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

	protected ActionGroup() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ActionGroup> select() {
		return new ObjectQuery<com.ibm.cc.model.ActionGroup>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ActionGroup> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ActionGroup>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ActionGroup findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ActionGroup found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ActionGroup " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ActionGroup findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.ActionGroup> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No ActionGroup " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.ActionGroup newInstance() {
		return new com.ibm.cc.model.ActionGroup();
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

	public void setSimpleSlc(com.ibm.cc.model.SLC value) {
		setValue(SIMPLE_SLC, value);
	}

}
