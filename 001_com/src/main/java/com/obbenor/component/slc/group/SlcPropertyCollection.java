/*
 * Keeps an ordered list of SlcProperty entries. Properties whose value is null, an empty list, or
 * text that is blank after trimming are dropped by filterProperties, which runs on construction
 * from a list or an SLC and after each change. Equality and hashing use getKey, a canonical string
 * sorted by property name, so two collections with the same pairs in any order are equal.
 * getProperties returns a copy, while getProperty returns the stored instance.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.SlcException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SlcPropertyCollection {

	List properties;

	public SlcPropertyCollection() {
		properties = new ArrayList(); // List<SlcProperty>
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SlcPropertyCollection)) {
			return false;
		}
		SlcPropertyCollection other = (SlcPropertyCollection) o;
		// Compares the sorted key strings, so the order in which properties were added does not
		// matter.
		return this.getKey().equals(other.getKey());
	}

	public int hashCode() {
		return getKey().hashCode();
	}

	/**
	 * Builds one fragment per property and sorts them by name in a TreeMap, so if two properties
	 * share a name only the later one counts. For example, host=a and app=b give
	 * "property.name(app).value(b).property.name(host).value(a)". A WildcardProperty adds
	 * ".isRegex(true)" or ".isRegex(false)".
	 */
	public String getKey() {
		TreeMap map = new TreeMap();
		Iterator propIter = properties.iterator();
		while (propIter.hasNext()) {
			SlcProperty property = (SlcProperty) propIter.next();
			StringBuffer value = new StringBuffer();
			value.append("property.name(");
			value.append(property.getName());
			value.append(").");
			value.append("value(");
			value.append(property.valueAsString());
			value.append(")");
			if (property instanceof WildcardProperty) {
				value.append(".isRegex(");
				value.append(((WildcardProperty) property).isRegex() ? "true"
						: "false");
				value.append(")");
			}
			map.put(property.getName(), value.toString());
		}
		StringBuffer keyBuffer = new StringBuffer("");
		Iterator mapIter = map.values().iterator();
		while (mapIter.hasNext()) {
			String property = (String) mapIter.next();
			if (keyBuffer.length() > 0) {
				keyBuffer.append(".");
			}
			keyBuffer.append(property);
		}
		return keyBuffer.toString();
	}

	/**
	 * filterProperties replaces the field with a new list, so the caller's list is not kept or
	 * modified.
	 */
	public SlcPropertyCollection(List properties) {
		this.properties = properties;
		filterProperties();
	}

	public SlcPropertyCollection(SLC slc) throws SlcException {
		if (slc.getProperties() == null) {
			throw new SlcException("Null properties list from SLC "
					+ slc.getId());
		}
		this.properties = slc.getProperties();
		filterProperties();
	}

	/**
	 * Copies the list as it is, without filtering again; the SlcProperty objects themselves are
	 * shared.
	 */
	public SlcPropertyCollection(SlcPropertyCollection propertyCollection) {
		// clone the list of properties
		properties = new ArrayList(propertyCollection.properties);
	}

	public List getProperties() {
		return new ArrayList(properties);
	}

	/**
	 * Linear scan that returns the first property with an exactly equal name, or null.
	 */
	public SlcProperty getProperty(String name) {
		Iterator propIter = properties.iterator();
		while (propIter.hasNext()) {
			SlcProperty property = (SlcProperty) propIter.next();
			if (property.name.equals(name)) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Keeps a property only if its value is non-null, is not an empty List and has a non-blank
	 * toString. For example, value "  " is dropped, while ["", "x"] is kept because the list is
	 * not empty.
	 */
	protected void filterProperties() {
		List candidateProperties = new ArrayList();
		Iterator propertiesIter = properties.iterator();
		while (propertiesIter.hasNext()) {
			SlcProperty property = (SlcProperty) propertiesIter.next();
			if (property.value != null) {
				if ((property.value instanceof List)
						&& (((List) property.value).isEmpty())) {
					continue;
				}
				if (property.value.toString().trim().length() > 0) {
					candidateProperties.add(property);
				}
			}
		}
		this.properties = candidateProperties;
	}

	/**
	 * Changes the stored property object in place; giving an empty list therefore drops the
	 * property on the following filter. An unknown name changes nothing.
	 */
	public void replacePropertyValue(String propertyName, List newPropertyValue) {
		SlcProperty slcProperty = this.getProperty(propertyName);
		if (slcProperty != null) {
			slcProperty.value = newPropertyValue;
		}
		filterProperties();
	}

	public void removeProperty(String propertyName) {
		SlcProperty property = this.getProperty(propertyName);
		if (property != null) {
			properties.remove(property);
		}
	}

	public List getPropertyNames() {
		List propertyNames = new ArrayList();
		Iterator propertiesIter = properties.iterator();
		while (propertiesIter.hasNext()) {
			SlcProperty property = (SlcProperty) propertiesIter.next();
			propertyNames.add(property.name);
		}
		return propertyNames;
	}

	public boolean containsProperty(String propertyName) {
		SlcProperty property = this.getProperty(propertyName);
		if (property != null) {
			return true;
		}
		return false;
	}

	/**
	 * Any existing property with the same name is removed and the new one is appended at the end.
	 * Because filtering follows, a replacement with a blank value removes the name entirely.
	 */
	public void replaceProperty(SlcProperty newProperty) {
		SlcProperty property = this.getProperty(newProperty.name);
		if (property != null) {
			properties.remove(property);
		}
		properties.add(newProperty);
		filterProperties();
	}

	/**
	 * Goes through replaceProperty, so an existing property with the same name is replaced instead
	 * of duplicated.
	 */
	public void addProperty(SlcProperty property) {
		replaceProperty(property); // eliminates possibility of adding a
		// duplicate
		filterProperties();
	}

}
