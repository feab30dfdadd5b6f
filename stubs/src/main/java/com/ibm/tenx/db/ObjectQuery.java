// Stand-in for the tenx persistence framework's entity query (IBM, not served by any registry): a SELECT on
// the definition's table with a parameterised WHERE from an Expression; rows become entities.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectQuery<T extends Entity> {

	private final EntityDefinition definition;
	private Expression where;
	private final List<OrderBy> orderBy = new ArrayList<OrderBy>();
	private int firstResult;
	private int maxResults = -1;
	private boolean distinct;
	private boolean applyDefaultExpression = true;
	private String sql;

	public ObjectQuery(EntityDefinition definition) {
		this.definition = definition;
	}

	public EntityDefinition getDefinition() {
		return definition;
	}

	public ObjectQuery<T> where(Expression expression) {
		where = where == null ? expression : where.and(expression);
		return this;
	}

	public ObjectQuery<T> and(Expression expression) {
		return where(expression);
	}

	public void setWhere(Expression expression) {
		where = expression;
	}

	public ObjectQuery<T> orderBy(Attribute attribute, OrderBy.Direction direction) {
		orderBy.add(new OrderBy(attribute, direction));
		return this;
	}

	public ObjectQuery<T> orderBy(Attribute attribute) {
		return orderBy(attribute, OrderBy.Direction.ASCENDING);
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/** Whether the definition's default condition (e.g. rows not logically deleted) is applied. */
	public ObjectQuery<T> setApplyDefaultExpression(boolean apply) {
		applyDefaultExpression = apply;
		return this;
	}

	/** Row-level security is not kept by this stand-in; every row is visible. */
	public void setApplyRowLevelSecurity(boolean apply) {
	}

	/** Replaces the generated SELECT with the caller's own; its columns are matched to attributes by name. */
	public void setSQL(String sql) {
		this.sql = sql;
	}

	Expression effectiveWhere() {
		Expression dflt = applyDefaultExpression ? definition.getDefaultExpression() : null;
		return dflt == null ? where : dflt.and(where);
	}

	String from(List<Object> params) {
		StringBuilder sb = new StringBuilder(" FROM ").append(definition.getTableName());
		Expression w = effectiveWhere();
		if (w != null) {
			sb.append(" WHERE ").append(w.getSQL());
			params.addAll(w.getParameters());
		}
		return sb.toString();
	}

	private String select(String columns, List<Object> params) {
		StringBuilder sb = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "").append(columns).append(from(params));
		for (int i = 0; i < orderBy.size(); i++) {
			sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i).toSQL());
		}
		if (maxResults >= 0 || firstResult > 0) {
			sb.append(" LIMIT ? OFFSET ?");
			params.add(maxResults >= 0 ? maxResults : Integer.MAX_VALUE);
			params.add(firstResult);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public List<T> execute() {
		List<Object> params = new ArrayList<Object>();
		String text = sql != null ? sql : select("*", params);
		List<T> result = new ArrayList<T>();
		for (Map<String, Object> row : Sql.query(text, params)) {
			Entity e = definition.newInstance();
			e.loaded(toValues(definition, row));
			result.add((T) e);
		}
		return result;
	}

	static Map<Attribute, Object> toValues(EntityDefinition definition, Map<String, Object> row) {
		Map<Attribute, Object> values = new HashMap<Attribute, Object>();
		for (Attribute a : definition.getAttributes()) {
			String column = a.getColumnName().toUpperCase();
			if (row.containsKey(column)) {
				values.put(a, a.fromSql(row.get(column)));
			}
		}
		return values;
	}

	/** The values of one attribute of the matching rows (entities for reference attributes). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List execute(Attribute attribute) {
		List<Object> params = new ArrayList<Object>();
		List result = new ArrayList();
		for (Map<String, Object> row : Sql.query(select(attribute.getColumnName(), params), params)) {
			Object v = attribute.fromSql(row.values().iterator().next());
			result.add(attribute.isReference() ? Entity.findByKey(Entity.definitionOf(attribute.getType()), v) : v);
		}
		return result;
	}

	public int executeCount() {
		List<Object> params = new ArrayList<Object>();
		Object n = Sql.queryValue("SELECT COUNT(*)" + from(params), params);
		return ((Number) n).intValue();
	}

	public Object executeMax(Attribute attribute) {
		List<Object> params = new ArrayList<Object>();
		return attribute.fromSql(Sql.queryValue("SELECT MAX(" + attribute.getColumnName() + ")" + from(params), params));
	}
}
