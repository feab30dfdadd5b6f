// Stand-in for the tenx persistence framework's query expression (IBM, not served by any registry):
// a parameterised SQL condition and its parameters.
package com.ibm.tenx.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Expression {

	private final String sql;
	private final List<Object> parameters;

	public Expression(String sql, Object... parameters) {
		this.sql = sql;
		this.parameters = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(parameters)));
	}

	private Expression join(String op, Expression other) {
		if (other == null) {
			return this;
		}
		List<Object> all = new ArrayList<Object>(parameters);
		all.addAll(other.parameters);
		return new Expression("(" + sql + ") " + op + " (" + other.sql + ")", all.toArray());
	}

	public Expression and(Expression other) {
		return join("AND", other);
	}

	public Expression or(Expression other) {
		return join("OR", other);
	}

	public static Expression and(Expression... expressions) {
		Expression result = null;
		for (Expression e : expressions) {
			result = result == null ? e : result.and(e);
		}
		return result;
	}

	public String getSQL() {
		return sql;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return sql + " " + parameters;
	}
}
