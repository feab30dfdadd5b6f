package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent EventType: a row of CC_EVENT_TYPE. */
public abstract class EventType extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EventType", "CC_EVENT_TYPE", com.ibm.cc.model.EventType::new);

	public static final Attribute ID = DEFINITION.key("EVENT_TYPE_ID");

	protected EventType() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EventType> select() {
		return new ObjectQuery<com.ibm.cc.model.EventType>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EventType> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EventType>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EventType findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EventType found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EventType " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EventType newInstance() {
		return new com.ibm.cc.model.EventType();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

}
