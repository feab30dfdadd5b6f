// Stand-in for the tenx persistence framework's single-attribute query (IBM, not served by any registry):
// the values of one column of the matching rows.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.List;

public class AttributeQuery<T extends Entity> {

	private final ObjectQuery<T> query;
	private final Attribute attribute;

	public AttributeQuery(EntityDefinition definition, Attribute attribute) {
		this.query = new ObjectQuery<T>(definition);
		this.attribute = attribute;
	}

	public AttributeQuery<T> where(Expression expression) {
		query.where(expression);
		return this;
	}

	public void setDistinct(boolean distinct) {
		query.setDistinct(distinct);
	}

	/** The highest value of the attribute among the matching rows, or null. */
	public java.math.BigDecimal executeMax() {
		List<Object> params = new java.util.ArrayList<Object>();
		Object max = Sql.queryValue("SELECT MAX(" + attribute.getColumnName() + ")" + query.from(params), params);
		return max == null ? null : new java.math.BigDecimal(max.toString());
	}

	@SuppressWarnings("rawtypes")
	public List execute() {
		return query.execute(attribute);
	}
}
