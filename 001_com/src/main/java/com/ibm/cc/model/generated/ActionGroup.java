package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent ActionGroup: a row of CC_ACTION_GROUP. */
public abstract class ActionGroup extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ActionGroup", "CC_ACTION_GROUP", com.ibm.cc.model.ActionGroup::new);

	public static final Attribute ID = DEFINITION.key("ACTION_GROUP_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute SIMPLE_SLC = DEFINITION.attribute("SIMPLE_SLC", "SIMPLE_SLC", Boolean.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute VISIBILITY = DEFINITION.attribute("VISIBILITY", "VISIBILITY", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Relation ACTIONS = DEFINITION.relation("ACTIONS", "CC_ACTION_GROUP_ACTIONS", "ACTION_GROUP_ID", "ACTION_ID", com.ibm.cc.model.Action.class);
	public static final Relation ROLES = DEFINITION.relation("ROLES", "CC_ACTION_GROUP_ROLES", "ACTION_GROUP_ID", "ROLE_ID", com.ibm.cc.model.Role.class);

	public enum Visibility {
		ALL_USERS("0"),
		ONLY_USERS_THAT_CAN_EDIT_THIS_ACTION("1");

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
		java.util.List<com.ibm.cc.model.ActionGroup> found = new ObjectQuery<com.ibm.cc.model.ActionGroup>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.ActionGroup newInstance() {
		return new com.ibm.cc.model.ActionGroup();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public Boolean isSimpleSLC() {
		return Boolean.TRUE.equals(getValue(SIMPLE_SLC));
	}

	public void setSimpleSLC(Boolean value) {
		setValue(SIMPLE_SLC, value);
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

	public String getVisibility() {
		return (String) getValue(VISIBILITY);
	}

	public void setVisibility(Visibility value) {
		setValue(VISIBILITY, value == null ? null : value.getCode());
	}

	public void setVisibility(String value) {
		setValue(VISIBILITY, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public java.util.Set<com.ibm.cc.model.Action> getActions() {
		return getRelated(ACTIONS);
	}

	public void setActions(java.util.Set<com.ibm.cc.model.Action> values) {
		setRelated(ACTIONS, values);
	}

	public void addToActions(com.ibm.cc.model.Action value) {
		addRelated(ACTIONS, value);
	}

	public java.util.Set<com.ibm.cc.model.Role> getRoles() {
		return getRelated(ROLES);
	}

	public void setRoles(java.util.Set<com.ibm.cc.model.Role> values) {
		setRelated(ROLES, values);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
