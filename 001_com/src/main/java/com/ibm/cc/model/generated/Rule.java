package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Rule: a row of CC_RULE. */
public abstract class Rule extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Rule", "CC_RULE", com.ibm.cc.model.Rule::new);

	public static final Attribute ID = DEFINITION.key("RULE_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute DVG = DEFINITION.attribute("DVG", "DVG_ID", com.ibm.cc.model.DataVisibilityGroup.class);
	public static final Attribute ACTION_GROUP = DEFINITION.attribute("ACTION_GROUP", "ACTION_GROUP_ID", com.ibm.cc.model.ActionGroup.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC_ID", com.ibm.cc.model.SLC.class);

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

	protected Rule() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Rule> select() {
		return new ObjectQuery<com.ibm.cc.model.Rule>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Rule> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Rule>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Rule findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Rule found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Rule " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Rule findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Rule> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No Rule " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.Rule newInstance() {
		return new com.ibm.cc.model.Rule();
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

	public com.ibm.cc.model.DataVisibilityGroup getDvg() {
		return (com.ibm.cc.model.DataVisibilityGroup) getValue(DVG);
	}

	public void setDvg(com.ibm.cc.model.DataVisibilityGroup value) {
		setValue(DVG, value);
	}

	public com.ibm.cc.model.ActionGroup getActionGroup() {
		return (com.ibm.cc.model.ActionGroup) getValue(ACTION_GROUP);
	}

	public void setActionGroup(com.ibm.cc.model.ActionGroup value) {
		setValue(ACTION_GROUP, value);
	}

	public void setSimpleSlc(com.ibm.cc.model.SLC value) {
		setValue(SIMPLE_SLC, value);
	}

}
