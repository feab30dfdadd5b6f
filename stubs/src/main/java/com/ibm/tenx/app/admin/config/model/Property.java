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

	/** The value of the setting with this name, or the default when there is none. */
	public static String getStringValue(String name, String defaultValue) {
		Property property = findByName(name);
		return property == null || property.getValue() == null ? defaultValue : property.getValue();
	}

	/** Stores the setting, creating it when there is none. */
	public static void setStringValue(String name, String value) {
		Property property = findByName(name);
		if (property == null) {
			property = new Property();
			property.setName(name);
		}
		property.setValue(value);
		property.commit();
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
