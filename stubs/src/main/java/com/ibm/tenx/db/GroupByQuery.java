// Stand-in for the tenx persistence framework's grouped query (IBM, not served by any registry):
// SELECT the grouping columns and one aggregate ... GROUP BY the grouping columns.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupByQuery<T extends Entity> {

	private final ObjectQuery<T> query;
	private final Attribute[] groupBy;

	public GroupByQuery(EntityDefinition definition, Attribute[] groupBy) {
		this.query = new ObjectQuery<T>(definition);
		this.groupBy = groupBy;
	}

	public GroupByQuery<T> where(Expression expression) {
		query.where(expression);
		return this;
	}

	public void setWhere(Expression expression) {
		query.setWhere(expression);
	}

	public List<GroupByResult> execute(Operator operator, Attribute attribute) {
		StringBuilder columns = new StringBuilder();
		for (Attribute a : groupBy) {
			columns.append(a.getColumnName()).append(", ");
		}
		List<Object> params = new ArrayList<Object>();
		String group = columns.substring(0, columns.length() - 2);
		String sql = "SELECT " + columns + operator.name() + "(" + attribute.getColumnName() + ") AGGREGATE_VALUE"
				+ query.from(params) + " GROUP BY " + group;
		List<GroupByResult> results = new ArrayList<GroupByResult>();
		for (Map<String, Object> row : Sql.query(sql, params)) {
			Map<Attribute, Object> values = new HashMap<Attribute, Object>();
			for (Attribute a : groupBy) {
				values.put(a, a.fromSql(row.get(a.getColumnName().toUpperCase())));
			}
			results.add(new GroupByResult(values, (Number) row.get("AGGREGATE_VALUE")));
		}
		return results;
	}
}
