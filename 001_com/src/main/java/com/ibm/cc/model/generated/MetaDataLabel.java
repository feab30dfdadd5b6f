package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent MetaDataLabel: a row of CC_META_DATA_LABELS. */
public abstract class MetaDataLabel extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("MetaDataLabel", "CC_META_DATA_LABELS", com.ibm.cc.model.MetaDataLabel::new);

	public static final Attribute ID = DEFINITION.key("ID");
	public static final Attribute EP_NAME = DEFINITION.attribute("EP_NAME", "EP_NAME", String.class);
	public static final Attribute USER_DATA_TITLE = DEFINITION.attribute("USER_DATA_TITLE", "USER_DATA_TITLE", String.class);
	public static final Attribute USER_DATA_FIELD = DEFINITION.attribute("USER_DATA_FIELD", "USER_DATA_FIELD", String.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", String.class);

	protected MetaDataLabel() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.MetaDataLabel> select() {
		return new ObjectQuery<com.ibm.cc.model.MetaDataLabel>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.MetaDataLabel> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.MetaDataLabel>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.MetaDataLabel findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.MetaDataLabel found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No MetaDataLabel " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.MetaDataLabel newInstance() {
		return new com.ibm.cc.model.MetaDataLabel();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getEpName() {
		return (String) getValue(EP_NAME);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public String getCreatedBy() {
		return (String) getValue(CREATED_BY);
	}

	public void setCreatedBy(String value) {
		setValue(CREATED_BY, value);
	}

}
