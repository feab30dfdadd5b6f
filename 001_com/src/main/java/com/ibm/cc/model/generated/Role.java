package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent Role: a row of CC_ROLE. */
public abstract class Role extends com.ibm.tenx.app.admin.user.model.Role {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Role", "CC_ROLE", com.ibm.cc.model.Role::new);

	public static final Attribute ID = DEFINITION.key("ROLE_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute AUTHORIZATIONS = DEFINITION.attribute("AUTHORIZATIONS", "AUTHORIZATIONS", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Relation DATA_VISIBILITY_GROUPS = DEFINITION.relation("DATA_VISIBILITY_GROUPS", "CC_ROLE_DATA_VISIBILITY_GROUPS", "ROLE_ID", "DATA_VISIBILITY_GROUP_ID", com.ibm.cc.model.DataVisibilityGroup.class);
	public static final Relation SERVER_GROUPS = DEFINITION.relation("SERVER_GROUPS", "CC_ROLE_SERVER_GROUPS", "ROLE_ID", "SERVER_GROUP_ID", com.ibm.cc.model.ServerGroup.class);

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

	protected Role() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.tenx.app.admin.user.model.Role> select() {
		return new ObjectQuery<com.ibm.tenx.app.admin.user.model.Role>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Role> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Role>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Role findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Role found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Role " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Role findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Role> found = new ObjectQuery<com.ibm.cc.model.Role>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Role newInstance() {
		return new com.ibm.cc.model.Role();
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

	public String getAuthorizations() {
		return (String) getValue(AUTHORIZATIONS);
	}

	public void setAuthorizations(String value) {
		setValue(AUTHORIZATIONS, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public java.util.Set<com.ibm.cc.model.DataVisibilityGroup> getDataVisibilityGroups() {
		return getRelated(DATA_VISIBILITY_GROUPS);
	}

	public void setDataVisibilityGroups(java.util.Set<com.ibm.cc.model.DataVisibilityGroup> values) {
		setRelated(DATA_VISIBILITY_GROUPS, values);
	}

	public void addToDataVisibilityGroups(com.ibm.cc.model.DataVisibilityGroup value) {
		addRelated(DATA_VISIBILITY_GROUPS, value);
	}

	public java.util.Set<com.ibm.cc.model.ServerGroup> getServerGroups() {
		return getRelated(SERVER_GROUPS);
	}

	public void setServerGroups(java.util.Set<com.ibm.cc.model.ServerGroup> values) {
		setRelated(SERVER_GROUPS, values);
	}

	public void addToServerGroups(com.ibm.cc.model.ServerGroup value) {
		addRelated(SERVER_GROUPS, value);
	}

	public void removeAllServerGroups() {
		removeAllRelated(SERVER_GROUPS);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
