package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Report: a row of CC_REPORT. */
public abstract class Report extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Report", "CC_REPORT", com.ibm.cc.model.Report::new);

	public static final Attribute ID = DEFINITION.key("REPORT_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);

	protected Report() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Report> select() {
		return new ObjectQuery<com.ibm.cc.model.Report>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Report> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Report>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Report findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Report found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Report " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Report findByName(String name) throws NoSuchObjectException {
		java.util.List<com.ibm.cc.model.Report> found = select().where(NAME.isEqualTo(name)).execute();
		if (found.isEmpty()) {
			throw new NoSuchObjectException("No Report " + name);
		}
		return found.get(0);
	}

	public static com.ibm.cc.model.Report newInstance() {
		return new com.ibm.cc.model.Report();
	}

	public Long getId() {
		return getIdentity();
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public void setName(String value) {
		setValue(NAME, value);
	}

}
