package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent SLCMilestoneProperty: a row of CC_SLCMILESTONE_PROPERTY. */
public abstract class SLCMilestoneProperty extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("SLCMilestoneProperty", "CC_SLCMILESTONE_PROPERTY", com.ibm.cc.model.SLCMilestoneProperty::new);

	public static final Attribute ID = DEFINITION.key("SLCMILESTONE_PROPERTY_ID");
	public static final Attribute VALUE = DEFINITION.attribute("VALUE", "VALUE", String.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute IS_REGEX = DEFINITION.attribute("IS_REGEX", "IS_REGEX", Boolean.class);

	protected SLCMilestoneProperty() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.SLCMilestoneProperty> select() {
		return new ObjectQuery<com.ibm.cc.model.SLCMilestoneProperty>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.SLCMilestoneProperty> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.SLCMilestoneProperty>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.SLCMilestoneProperty findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.SLCMilestoneProperty found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No SLCMilestoneProperty " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.SLCMilestoneProperty findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.SLCMilestoneProperty> found = new ObjectQuery<com.ibm.cc.model.SLCMilestoneProperty>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.SLCMilestoneProperty newInstance() {
		return new com.ibm.cc.model.SLCMilestoneProperty();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getValue() {
		return (String) getValue(VALUE);
	}

	public void setValue(String value) {
		setValue(VALUE, value);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public Boolean getIsRegex() {
		return (Boolean) getValue(IS_REGEX);
	}

	public void setIsRegex(Boolean value) {
		setValue(IS_REGEX, value);
	}

}
