package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent ServerGroup: a row of CC_SERVER_GROUP. */
public abstract class ServerGroup extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ServerGroup", "CC_SERVER_GROUP", com.ibm.cc.model.ServerGroup::new);

	public static final Attribute ID = DEFINITION.key("SERVER_GROUP_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute NODE_TYPE_DESCR = DEFINITION.attribute("NODE_TYPE_DESCR", "NODE_TYPE_DESCR", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute SYSTEM_DEFINED = DEFINITION.attribute("SYSTEM_DEFINED", "SYSTEM_DEFINED", Boolean.class);
	public static final Attribute SERVER_TYPE = DEFINITION.attribute("SERVER_TYPE", "NODE_TYPE_ID", com.ibm.cc.model.NodeType.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Relation SERVERS = DEFINITION.relation("SERVERS", "CC_SERVER_SERVER_GROUP", "SERVER_GROUP_ID", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Relation SUB_GROUPS = DEFINITION.relation("SUB_GROUPS", "CC_SERVER_GROUP_GROUP", "GROUP_ID", "SUB_GROUP_ID", com.ibm.cc.model.ServerGroup.class);

	protected ServerGroup() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ServerGroup> select() {
		return new ObjectQuery<com.ibm.cc.model.ServerGroup>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ServerGroup> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ServerGroup>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ServerGroup findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ServerGroup found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ServerGroup " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ServerGroup findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.ServerGroup> found = new ObjectQuery<com.ibm.cc.model.ServerGroup>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.ServerGroup newInstance() {
		return new com.ibm.cc.model.ServerGroup();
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

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public Boolean isSystemDefined() {
		return Boolean.TRUE.equals(getValue(SYSTEM_DEFINED));
	}

	public void setSystemDefined(Boolean value) {
		setValue(SYSTEM_DEFINED, value);
	}

	public com.ibm.cc.model.NodeType getServerType() {
		return (com.ibm.cc.model.NodeType) getValue(SERVER_TYPE);
	}

	public void setServerType(com.ibm.cc.model.NodeType value) {
		setValue(SERVER_TYPE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public java.util.List<com.ibm.cc.model.Server> getServers() {
		return new java.util.ArrayList<com.ibm.cc.model.Server>(this.<com.ibm.cc.model.Server>getRelated(SERVERS));
	}

	public void setServers(java.util.Set<com.ibm.cc.model.Server> values) {
		setRelated(SERVERS, values);
	}

	public void addToServers(com.ibm.cc.model.Server value) {
		addRelated(SERVERS, value);
	}

	public void removeAllServers() {
		removeAllRelated(SERVERS);
	}

	public java.util.List<com.ibm.cc.model.ServerGroup> getSubGroups() {
		return new java.util.ArrayList<com.ibm.cc.model.ServerGroup>(this.<com.ibm.cc.model.ServerGroup>getRelated(SUB_GROUPS));
	}

	public void addToSubGroups(com.ibm.cc.model.ServerGroup value) {
		addRelated(SUB_GROUPS, value);
	}

}
