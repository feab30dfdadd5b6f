package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent EventExtension: a row of CC_EVENT_EXTENSION. */
public abstract class EventExtension extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("EventExtension", "CC_EVENT_EXTENSION", com.ibm.cc.model.EventExtension::new);

	public static final Attribute ID = DEFINITION.key("EVENT_EXTENSION_ID");
	public static final Attribute EVENT_ID = DEFINITION.attribute("EVENT_ID", "EVENT_ID", Long.class);
	public static final Attribute DVG = DEFINITION.attribute("DVG", "DVG_NAME", String.class);

	protected EventExtension() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.EventExtension> select() {
		return new ObjectQuery<com.ibm.cc.model.EventExtension>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.EventExtension> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.EventExtension>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.EventExtension findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.EventExtension found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No EventExtension " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.EventExtension newInstance() {
		return new com.ibm.cc.model.EventExtension();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public Long getEventId() {
		return (Long) getValue(EVENT_ID);
	}

	public void setEventId(Long value) {
		setValue(EVENT_ID, value);
	}

	public String getDvg() {
		return (String) getValue(DVG);
	}

	public void setDvg(String value) {
		setValue(DVG, value);
	}

}
