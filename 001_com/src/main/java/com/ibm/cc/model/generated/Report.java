package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Report: a row of CC_REPORT. */
public abstract class Report extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Report", "CC_REPORT", com.ibm.cc.model.Report::new);

	public static final Attribute ID = DEFINITION.key("REPORT_ID");
	public static final Attribute NAME = DEFINITION.attribute("NAME", "NAME", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);
	public static final Attribute TYPE_CODE = DEFINITION.attribute("TYPE_CODE", "TYPE_CODE", String.class);
	public static final Attribute XML = DEFINITION.attribute("XML", "XML", String.class);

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
		java.util.List<com.ibm.cc.model.Report> found = new ObjectQuery<com.ibm.cc.model.Report>(DEFINITION).where(NAME.isEqualTo(name)).execute();
		// no entity of that name: null, as the callers test for
		return found.isEmpty() ? null : found.get(0);
	}

	public static com.ibm.cc.model.Report newInstance() {
		return new com.ibm.cc.model.Report();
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

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE);
	}

	public void setModificationDate(Date value) {
		setValue(MODIFICATION_DATE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

	public void setTypeCode(String value) {
		setValue(TYPE_CODE, value);
	}

	public String getXml() {
		return (String) getValue(XML);
	}

	public void setXml(String value) {
		setValue(XML, value);
	}

}
