package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Timezone: a row of CC_TIMEZONE. */
public abstract class Timezone extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Timezone", "CC_TIMEZONE", com.ibm.cc.model.Timezone::new);

	public static final Attribute ID = DEFINITION.key("TIMEZONE_ID", String.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DISPLAY_NAME = DEFINITION.attribute("DISPLAY_NAME", "DISPLAY_NAME", String.class);
	public static final Attribute DST_OFFSET = DEFINITION.attribute("DST_OFFSET", "DST_OFFSET", Integer.class);
	public static final Attribute END_DAY = DEFINITION.attribute("END_DAY", "END_DAY", Integer.class);
	public static final Attribute END_MONTH = DEFINITION.attribute("END_MONTH", "END_MONTH", Integer.class);
	public static final Attribute END_TIME = DEFINITION.attribute("END_TIME", "END_TIME", Integer.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute RAW_OFFSET = DEFINITION.attribute("RAW_OFFSET", "RAW_OFFSET", Integer.class);
	public static final Attribute START_DAY = DEFINITION.attribute("START_DAY", "START_DAY", Integer.class);
	public static final Attribute START_MONTH = DEFINITION.attribute("START_MONTH", "START_MONTH", Integer.class);
	public static final Attribute START_TIME = DEFINITION.attribute("START_TIME", "START_TIME", Integer.class);

	protected Timezone() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Timezone> select() {
		return new ObjectQuery<com.ibm.cc.model.Timezone>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Timezone> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Timezone>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Timezone findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Timezone found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Timezone " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Timezone newInstance() {
		return new com.ibm.cc.model.Timezone();
	}

	public String getId() {
		return (String) getIdentity();
	}

	public void setId(String id) {
		setIdentity(id);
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

	public String getDisplayName() {
		return (String) getValue(DISPLAY_NAME);
	}

	public void setDisplayName(String value) {
		setValue(DISPLAY_NAME, value);
	}

	public void setDstOffset(Integer value) {
		setValue(DST_OFFSET, value);
	}

	public Integer getEndDay() {
		return (Integer) getValue(END_DAY);
	}

	public void setEndDay(Integer value) {
		setValue(END_DAY, value);
	}

	public void setEndMonth(Integer value) {
		setValue(END_MONTH, value);
	}

	public Integer getEndTime() {
		return (Integer) getValue(END_TIME);
	}

	public void setEndTime(Integer value) {
		setValue(END_TIME, value);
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

	public void setMofifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public Integer getRawOffset() {
		return (Integer) getValue(RAW_OFFSET);
	}

	public void setRawOffset(Integer value) {
		setValue(RAW_OFFSET, value);
	}

	public Integer getStartDay() {
		return (Integer) getValue(START_DAY);
	}

	public void setStartDay(Integer value) {
		setValue(START_DAY, value);
	}

	public void setStartMonth(Integer value) {
		setValue(START_MONTH, value);
	}

	public Integer getStartTime() {
		return (Integer) getValue(START_TIME);
	}

	public void setStartTime(Integer value) {
		setValue(START_TIME, value);
	}

}
