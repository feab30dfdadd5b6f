package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Role: a row of CC_ROLE. */
public abstract class Role extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Role", "CC_ROLE", com.ibm.cc.model.Role::new);

	public static final Attribute ID = DEFINITION.key("ROLE_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

	protected Role() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Role> select() {
		return new ObjectQuery<com.ibm.cc.model.Role>(DEFINITION);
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
		java.util.List<com.ibm.cc.model.Role> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No Role " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.Role newInstance() {
		return new com.ibm.cc.model.Role();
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

}
