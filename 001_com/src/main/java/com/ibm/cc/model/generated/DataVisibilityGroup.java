package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent DataVisibilityGroup: a row of CC_DATA_VISIBILITY_GROUP. */
public abstract class DataVisibilityGroup extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("DataVisibilityGroup", "CC_DATA_VISIBILITY_GROUP", com.ibm.cc.model.DataVisibilityGroup::new);

	public static final Attribute ID = DEFINITION.key("DVG_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);

	protected DataVisibilityGroup() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.DataVisibilityGroup> select() {
		return new ObjectQuery<com.ibm.cc.model.DataVisibilityGroup>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.DataVisibilityGroup> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.DataVisibilityGroup>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.DataVisibilityGroup findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.DataVisibilityGroup found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No DataVisibilityGroup " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.DataVisibilityGroup findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.DataVisibilityGroup> found = new ObjectQuery<com.ibm.cc.model.DataVisibilityGroup>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.DataVisibilityGroup newInstance() {
		return new com.ibm.cc.model.DataVisibilityGroup();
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

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

}
