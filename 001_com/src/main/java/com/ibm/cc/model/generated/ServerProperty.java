package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ServerProperty: a row of CC_SERVER_PROPERTY. */
public abstract class ServerProperty extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ServerProperty", "CC_SERVER_PROPERTY", com.ibm.cc.model.ServerProperty::new);

	public static final Attribute ID = DEFINITION.key("SERVER_PROPERTY_ID");
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "SERVER_ID", com.ibm.cc.model.Server.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute VALUE = DEFINITION.attribute("VALUE", "VALUE", String.class);

	protected ServerProperty() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ServerProperty> select() {
		return new ObjectQuery<com.ibm.cc.model.ServerProperty>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ServerProperty> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ServerProperty>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ServerProperty findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ServerProperty found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ServerProperty " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ServerProperty newInstance() {
		return new com.ibm.cc.model.ServerProperty();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public String getValue() {
		return (String) getValue(VALUE);
	}

	public void setValue(String value) {
		setValue(VALUE, value);
	}

}
