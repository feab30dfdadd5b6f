// Stand-in for the tenx framework's application setting entity (IBM, not served by any registry): one row
// (PROP_NAME, PROP_VALUE) of X_PROPERTY, keyed by its name.
package com.ibm.tenx.app.admin.config.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

public class Property extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Property", "X_PROPERTY", Property::new);
	public static final Attribute NAME = DEFINITION.key("PROP_NAME", String.class);
	public static final Attribute VALUE = DEFINITION.attribute("VALUE", "PROP_VALUE", String.class);

	public Property() {
		super(DEFINITION);
	}

	/** The setting with this name, or null. */
	public static Property findByName(String name) {
		return Entity.findByKey(DEFINITION, name);
	}

	public String getName() {
		return (String) getIdentity();
	}

	public void setName(String name) {
		setIdentity(name);
	}

	public String getValue() {
		return (String) getValue(VALUE);
	}

	public void setValue(String value) {
		setValue(VALUE, value);
	}
}
