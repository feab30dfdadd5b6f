// Stand-in for the tenx persistence framework's grouped-query row (IBM, not served by any registry).
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;

import java.util.Map;

public class GroupByResult {

	private final Map<Attribute, Object> values;
	private final Number count;

	GroupByResult(Map<Attribute, Object> values, Number count) {
		this.values = values;
		this.count = count;
	}

	/** The group's value of a grouping attribute (the entity, for a reference attribute). */
	public Object getValue(Attribute attribute) {
		Object v = values.get(attribute);
		return attribute.isReference() ? Entity.findByKey(Entity.definitionOf(attribute.getType()), v) : v;
	}

	public Number getCount() {
		return count;
	}
}
