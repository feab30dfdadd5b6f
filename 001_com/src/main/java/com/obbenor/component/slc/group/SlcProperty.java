/*
 * A name/value pair from an SLC definition, where the value is either a single object or a List of
 * alternatives. Equality and hashing use both name and value.
 */
package com.obbenor.component.slc.group;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One of the list [name, value] pairs in the SLC definition
 */
public class SlcProperty {

	public static final String nameNodeName = "propertyName";
	public static final String valueNodeName = "propertyValue";

	public String name;
	public Object value;

	public SlcProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * A List value is copied into a new ArrayList so the two properties can be changed
	 * independently; its elements and non-list values are shared.
	 */
	public SlcProperty(SlcProperty other) {
		name = other.name;
		value = (other.value instanceof List) ? new ArrayList(
				(List) other.value) : other.value;
	}

	/**
	 * The value must be non-null, or toString throws NullPointerException.
	 */
	public String valueAsString() {
		return value.toString();
	}

	public String getName() {
		return name;
	}

	/**
	 * A List value compares by List.equals, so ["a","b"] and ["b","a"] are different properties.
	 */
	public boolean equals(Object object) {
		if (object == this)
			return true;
		if (!(object instanceof SlcProperty)) {
			return false;
		}
		SlcProperty rhs = (SlcProperty) object;
		return new EqualsBuilder().append(value, rhs.value).append(name,
				rhs.name).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder(1376194687, -1248842673).append(value)
				.append(name).toHashCode();
	}

}
