// Stand-in for the tenx persistence framework's query ordering (IBM, not served by any registry).
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;

public class OrderBy {

	public enum Direction {
		ASCENDING("ASC"), DESCENDING("DESC");

		private final String sql;

		Direction(String sql) {
			this.sql = sql;
		}
	}

	private final Attribute attribute;
	private final Direction direction;

	public OrderBy(Attribute attribute, Direction direction) {
		this.attribute = attribute;
		this.direction = direction;
	}

	String toSQL() {
		return attribute.getColumnName() + " " + direction.sql;
	}
}
