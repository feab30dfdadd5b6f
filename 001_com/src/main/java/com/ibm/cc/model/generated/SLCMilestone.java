package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent SLCMilestone: a row of CC_SLCMILESTONE. */
public abstract class SLCMilestone extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("SLCMilestone", "CC_SLCMILESTONE", com.ibm.cc.model.SLCMilestone::new);

	public static final Attribute ID = DEFINITION.key("SLCMILESTONE_ID");

	protected SLCMilestone() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.SLCMilestone> select() {
		return new ObjectQuery<com.ibm.cc.model.SLCMilestone>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.SLCMilestone> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.SLCMilestone>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.SLCMilestone findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.SLCMilestone found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No SLCMilestone " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.SLCMilestone newInstance() {
		return new com.ibm.cc.model.SLCMilestone();
	}

	public Long getId() {
		return getIdentity();
	}

}
