package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent AlertCategoryLimit: a row of CC_ALERT_CATEGORY_LIMIT. */
public abstract class AlertCategoryLimit extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("AlertCategoryLimit", "CC_ALERT_CATEGORY_LIMIT", com.ibm.cc.model.AlertCategoryLimit::new);

	public static final Attribute ID = DEFINITION.key("LIMIT_ID");
	public static final Attribute LIMIT_ID = ID;
	public static final Attribute CATEGORY_ID = DEFINITION.attribute("CATEGORY_ID", "CATEGORY_ID", com.ibm.cc.model.ServerMessageCategory.class);
	public static final Attribute USER_ID = DEFINITION.attribute("USER_ID", "USER_ID", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CATEGORY_LIMIT = DEFINITION.attribute("CATEGORY_LIMIT", "CATEGORY_LIMIT", java.math.BigDecimal.class);

	protected AlertCategoryLimit() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.AlertCategoryLimit> select() {
		return new ObjectQuery<com.ibm.cc.model.AlertCategoryLimit>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.AlertCategoryLimit> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.AlertCategoryLimit>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.AlertCategoryLimit findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.AlertCategoryLimit found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No AlertCategoryLimit " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.AlertCategoryLimit newInstance() {
		return new com.ibm.cc.model.AlertCategoryLimit();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public void setCategoryId(com.ibm.cc.model.ServerMessageCategory value) {
		setValue(CATEGORY_ID, value);
	}

	public com.ibm.cc.model.ControlCenterUser getUserId() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(USER_ID);
	}

	public void setUserId(com.ibm.cc.model.ControlCenterUser value) {
		setValue(USER_ID, value);
	}

	public void setCategoryLimit(java.math.BigDecimal value) {
		setValue(CATEGORY_LIMIT, value);
	}

}
