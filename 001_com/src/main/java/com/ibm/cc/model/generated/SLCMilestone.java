package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

/** Persistent SLCMilestone: a row of CC_SLCMILESTONE. */
public abstract class SLCMilestone extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("SLCMilestone", "CC_SLCMILESTONE", com.ibm.cc.model.SLCMilestone::new);

	public static final Attribute ID = DEFINITION.key("SLCMILESTONE_ID");
	public static final Attribute CORRELATOR_SOURCE = DEFINITION.attribute("CORRELATOR_SOURCE", "CORRELATOR_SOURCE", String.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute MAX_DURATION = DEFINITION.attribute("MAX_DURATION", "MAX_DURATION", String.class);
	public static final Attribute MIN_DURATION = DEFINITION.attribute("MIN_DURATION", "MIN_DURATION", String.class);
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute NORMAL_END_RANGE_END_TIME = DEFINITION.attribute("NORMAL_END_RANGE_END_TIME", "NORMAL_END_RANGE_END_TIME", String.class);
	public static final Attribute NORMAL_END_RANGE_START_TIME = DEFINITION.attribute("NORMAL_END_RANGE_START_TIME", "NORMAL_END_RANGE_START_TIME", String.class);
	public static final Attribute NORMAL_START_RANGE_END_TIME = DEFINITION.attribute("NORMAL_START_RANGE_END_TIME", "NORMAL_START_RANGE_END_TIME", String.class);
	public static final Attribute NORMAL_START_RANGE_START_TIME = DEFINITION.attribute("NORMAL_START_RANGE_START_TIME", "NORMAL_START_RANGE_START_TIME", String.class);
	public static final Attribute WORKFLOW_SLC = DEFINITION.attribute("WORKFLOW_SLC", "WORKFLOW_SLC_ID", com.ibm.cc.model.SLC.class);
	public static final Relation MILESTONE_PROPERTIES = DEFINITION.relation("MILESTONE_PROPERTIES", "CC_SLCMILESTONE_MILESTONE_PROPERTIES", "SLCMILESTONE_ID", "SLCMILESTONE_PROPERTY_ID", com.ibm.cc.model.SLCMilestoneProperty.class);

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

	public static com.ibm.cc.model.SLCMilestone findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.SLCMilestone> found = new ObjectQuery<com.ibm.cc.model.SLCMilestone>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.SLCMilestone newInstance() {
		return new com.ibm.cc.model.SLCMilestone();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getCorrelatorSource() {
		return (String) getValue(CORRELATOR_SOURCE);
	}

	public void setCorrelatorSource(String value) {
		setValue(CORRELATOR_SOURCE, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public String getMaxDuration() {
		return (String) getValue(MAX_DURATION);
	}

	public void setMaxDuration(String value) {
		setValue(MAX_DURATION, value);
	}

	public String getMinDuration() {
		return (String) getValue(MIN_DURATION);
	}

	public void setMinDuration(String value) {
		setValue(MIN_DURATION, value);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

	public void setNormalEndRangeEndTime(String value) {
		setValue(NORMAL_END_RANGE_END_TIME, value);
	}

	public void setNormalEndRangeStartTime(String value) {
		setValue(NORMAL_END_RANGE_START_TIME, value);
	}

	public String getNormalStartRangeEndTime() {
		return (String) getValue(NORMAL_START_RANGE_END_TIME);
	}

	public void setNormalStartRangeEndTime(String value) {
		setValue(NORMAL_START_RANGE_END_TIME, value);
	}

	public String getNormalStartRangeStartTime() {
		return (String) getValue(NORMAL_START_RANGE_START_TIME);
	}

	public void setNormalStartRangeStartTime(String value) {
		setValue(NORMAL_START_RANGE_START_TIME, value);
	}

	public void setWorkflowSlc(com.ibm.cc.model.SLC value) {
		setValue(WORKFLOW_SLC, value);
	}

	public java.util.Set<com.ibm.cc.model.SLCMilestoneProperty> getMilestoneProperties() {
		return getRelated(MILESTONE_PROPERTIES);
	}

	public void setMilestoneProperties(java.util.Set<com.ibm.cc.model.SLCMilestoneProperty> values) {
		setRelated(MILESTONE_PROPERTIES, values);
	}

}
