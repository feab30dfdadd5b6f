package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent ConfigJob: a row of CC_CONFIG_JOB. */
public abstract class ConfigJob extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ConfigJob", "CC_CONFIG_JOB", com.ibm.cc.model.ConfigJob::new);

	public static final Attribute ID = DEFINITION.key("CONFIG_JOB_ID");
	public static final Attribute JOB_ID = DEFINITION.attribute("JOB_ID", "JOB_ID", Long.class);

	protected ConfigJob() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.ConfigJob> select() {
		return new ObjectQuery<com.ibm.cc.model.ConfigJob>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ConfigJob> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ConfigJob>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ConfigJob findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ConfigJob found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ConfigJob " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ConfigJob newInstance() {
		return new com.ibm.cc.model.ConfigJob();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public Long getJobId() {
		return (Long) getValue(JOB_ID);
	}

	public void setJobId(Long value) {
		setValue(JOB_ID, value);
	}

}
