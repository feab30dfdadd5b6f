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

	public static com.ibm.cc.model.SLCMilestoneProperty newInstance() {
		return new com.ibm.cc.model.SLCMilestoneProperty();
	}

	public Long getId() {
		return getIdentity();
	}

}
