package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent TableLayout: a row of CC_TABLE_LAYOUT. */
public abstract class TableLayout extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("TableLayout", "CC_TABLE_LAYOUT", com.ibm.cc.model.TableLayout::new);

	public static final Attribute ID = DEFINITION.key("TABLE_LAYOUT_ID");
	public static final Attribute COLUMNS_LIST = DEFINITION.attribute("COLUMNS_LIST", "COLUMNS_LIST", String.class);
	public static final Attribute TEMPLATE_NAME = DEFINITION.attribute("TEMPLATE_NAME", "TEMPLATE_NAME", String.class);
	public static final Attribute USER_ID = DEFINITION.attribute("USER_ID", "USER_ID", com.ibm.cc.model.ControlCenterUser.class);

	protected TableLayout() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.TableLayout> select() {
		return new ObjectQuery<com.ibm.cc.model.TableLayout>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.TableLayout> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.TableLayout>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.TableLayout findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.TableLayout found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No TableLayout " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.TableLayout newInstance() {
		return new com.ibm.cc.model.TableLayout();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getColumnsList() {
		return (String) getValue(COLUMNS_LIST);
	}

	public void setColumnsList(String value) {
		setValue(COLUMNS_LIST, value);
	}

	public String getTemplateName() {
		return (String) getValue(TEMPLATE_NAME);
	}

	public void setTemplateName(String value) {
		setValue(TEMPLATE_NAME, value);
	}

	public com.ibm.cc.model.ControlCenterUser getUserId() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(USER_ID);
	}

	public void setUserId(com.ibm.cc.model.ControlCenterUser value) {
		setValue(USER_ID, value);
	}

}
