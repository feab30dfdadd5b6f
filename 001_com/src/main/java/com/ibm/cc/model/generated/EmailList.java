package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent EmailList: a row of CC_EMAIL_LIST. */
public abstract class EmailList extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EmailList", "CC_EMAIL_LIST", com.ibm.cc.model.EmailList::new);

	public static final Attribute ID = DEFINITION.key("EMAIL_LIST_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute VISIBILITY = DEFINITION.attribute("VISIBILITY", "VISIBILITY", Integer.class);
	public static final Relation EMAIL_LISTS = DEFINITION.relation("EMAIL_LISTS", "CC_EMAIL_LIST_EMAIL_LISTS", "EMAIL_LIST_ID", "CHILD_EMAIL_LIST_ID", com.ibm.cc.model.EmailList.class);
	public static final Relation ROLES = DEFINITION.relation("ROLES", "CC_EMAIL_LIST_ROLES", "EMAIL_LIST_ID", "ROLE_ID", com.ibm.cc.model.Role.class);
	public static final Relation USERS = DEFINITION.relation("USERS", "CC_EMAIL_LIST_USERS", "EMAIL_LIST_ID", "CONTROL_CENTER_USER_ID", com.ibm.cc.model.ControlCenterUser.class);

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

	protected EmailList() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EmailList> select() {
		return new ObjectQuery<com.ibm.cc.model.EmailList>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EmailList> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EmailList>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EmailList findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EmailList found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EmailList " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EmailList findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.EmailList> found = new ObjectQuery<com.ibm.cc.model.EmailList>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.EmailList newInstance() {
		return new com.ibm.cc.model.EmailList();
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

	public Integer getVisibility() {
		return (Integer) getValue(VISIBILITY);
	}

	public void setVisibility(Integer value) {
		setValue(VISIBILITY, value);
	}

	public java.util.Set<com.ibm.cc.model.EmailList> getEmailLists() {
		return getRelated(EMAIL_LISTS);
	}

	public void setEmailLists(java.util.Set<com.ibm.cc.model.EmailList> values) {
		setRelated(EMAIL_LISTS, values);
	}

	public java.util.Set<com.ibm.cc.model.Role> getRoles() {
		return getRelated(ROLES);
	}

	public void setRoles(java.util.Set<com.ibm.cc.model.Role> values) {
		setRelated(ROLES, values);
	}

	public java.util.Set<com.ibm.cc.model.ControlCenterUser> getUsers() {
		return getRelated(USERS);
	}

	public void setUsers(java.util.Set<com.ibm.cc.model.ControlCenterUser> values) {
		setRelated(USERS, values);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
