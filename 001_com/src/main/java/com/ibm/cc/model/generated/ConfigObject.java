package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ConfigObject: a row of CC_CONFIG_OBJECT. */
public abstract class ConfigObject extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ConfigObject", "CC_CONFIG_OBJECT", com.ibm.cc.model.ConfigObject::new);

	public static final Attribute ID = DEFINITION.key("CONFIG_OBJECT_ID");

	protected ConfigObject() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ConfigObject> select() {
		return new ObjectQuery<com.ibm.cc.model.ConfigObject>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ConfigObject> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ConfigObject>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ConfigObject findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ConfigObject found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ConfigObject " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ConfigObject newInstance() {
		return new com.ibm.cc.model.ConfigObject();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

}
