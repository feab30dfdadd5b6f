// Stand-in for the tenx persistence framework's attribute metadata (IBM, not served by any registry):
// one column of an entity's table; its is... methods build the SQL expressions that queries run.
package com.ibm.tenx.db.metadata;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.Expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Attribute {

	private final EntityDefinition definition;
	private final String name;
	private final String column;
	private final Class<?> type;

	public Attribute(EntityDefinition definition, String name, String column, Class<?> type) {
		this.definition = definition;
		this.name = name;
		this.column = column;
		this.type = type;
	}

	public EntityDefinition getDefinition() {
		return definition;
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return column;
	}

	public Class<?> getType() {
		return type;
	}

	/** The longest text the column holds. */
	public int getLength() {
		return type == String.class ? 255 : 0;
	}

	public boolean isNumeric() {
		return Number.class.isAssignableFrom(type);
	}

	public boolean isDate() {
		return java.util.Date.class.isAssignableFrom(type);
	}

	/**
	 * The attribute that a reference attribute reaches in the entity it names: its own column for that
	 * entity's key, else the value read through the reference.
	 */
	public Attribute append(Attribute target) {
		EntityDefinition d = target.getDefinition();
		if (target == d.getKeyAttribute()) {
			return this;
		}
		return new Attribute(definition, name + "." + target.getName(), "(SELECT " + target.getColumnName() + " FROM "
				+ d.getTableName() + " WHERE " + d.getKeyAttribute().getColumnName() + " = " + definition.getTableName()
				+ "." + column + ")", target.getType());
	}

	/** True when the column holds the key of another entity. */
	public boolean isReference() {
		return Entity.class.isAssignableFrom(type);
	}

	private Expression compare(String op, Object value) {
		if (value == null) {
			return "=".equals(op) ? isNull() : isNotNull();
		}
		return new Expression(column + " " + op + " ?", toSql(value));
	}

	public Expression isEqualTo(Object value) {
		return compare("=", value);
	}

	public Expression isNotEqualTo(Object value) {
		return value == null ? isNotNull() : compare("<>", value);
	}

	public Expression isGreaterThan(Object value) {
		return compare(">", value);
	}

	public Expression isLessThan(Object value) {
		return compare("<", value);
	}

	public Expression isNull() {
		return new Expression(column + " IS NULL");
	}

	public Expression isNotNull() {
		return new Expression(column + " IS NOT NULL");
	}

	public Expression isTrue() {
		return isEqualTo(Boolean.TRUE);
	}

	public Expression isFalse() {
		return isEqualTo(Boolean.FALSE);
	}

	public Expression isLikeIgnoreCase(String pattern) {
		return new Expression("UPPER(" + column + ") LIKE UPPER(?)", pattern);
	}

	public Expression startsWithIgnoreCase(String prefix) {
		return isLikeIgnoreCase(escapeLike(prefix) + "%");
	}

	public Expression endsWithIgnoreCase(String suffix) {
		return isLikeIgnoreCase("%" + escapeLike(suffix));
	}

	private static String escapeLike(String s) {
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	public Expression isIn(Collection<?> values) {
		return in("IN", values);
	}

	public Expression isIn(Object... values) {
		return in("IN", Arrays.asList(values));
	}

	public Expression isNotIn(Collection<?> values) {
		return in("NOT IN", values);
	}

	private Expression in(String op, Collection<?> values) {
		if (values.isEmpty()) {
			return new Expression("IN".equals(op) ? "1 = 0" : "1 = 1");
		}
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(column).append(' ').append(op).append(" (");
		for (Object v : values) {
			sql.append(params.isEmpty() ? "?" : ", ?");
			params.add(toSql(v));
		}
		return new Expression(sql.append(')').toString(), params.toArray());
	}

	/** The JDBC value of a Java value of this attribute: keys for entities, codes for enums, 0/1 for booleans. */
	public static Object toSql(Object value) {
		if (value instanceof Entity) {
			return ((Entity) value).getIdentity();
		}
		if (value instanceof Enum) {
			return codeOf((Enum<?>) value);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(((java.util.Date) value).getTime());
		}
		return value;
	}

	static Object codeOf(Enum<?> value) {
		try {
			return value.getClass().getMethod("getCode").invoke(value);
		} catch (ReflectiveOperationException e) {
			return value.name();
		}
	}

	/** The Java value of a JDBC value read from this attribute's column (entity references stay keys). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object fromSql(Object value) {
		if (value == null) {
			return null;
		}
		if (type.isEnum()) {
			for (Object c : type.getEnumConstants()) {
				if (String.valueOf(codeOf((Enum) c)).equals(String.valueOf(value))) {
					return c;
				}
			}
			return null;
		}
		if (type == Boolean.class) {
			if (value instanceof String) {
				String text = ((String) value).trim();
				return text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y");
			}
			return value instanceof Boolean ? value : ((Number) value).intValue() != 0;
		}
		Class<?> t = isReference() ? Entity.definitionOf(type).getKeyAttribute().getType() : type;
		if (t == Long.class && value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (t == Integer.class && value instanceof Number) {
			return ((Number) value).intValue();
		}
		if ((t == Long.class || t == Integer.class) && value instanceof String) {
			String text = ((String) value).trim();
			return text.isEmpty() ? null : t == Long.class ? (Object) Long.valueOf(text) : (Object) Integer.valueOf(text);
		}
		if (type == java.util.Date.class && value instanceof java.util.Date) {
			return new java.util.Date(((java.util.Date) value).getTime());
		}
		if (type == java.util.Date.class && value instanceof java.time.LocalDateTime) {
			return new java.util.Date(java.sql.Timestamp.valueOf((java.time.LocalDateTime) value).getTime());
		}
		if (type == String.class && value instanceof byte[]) {
			return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
		}
		if (type == String.class && value instanceof java.sql.Clob) {
			try {
				java.sql.Clob c = (java.sql.Clob) value;
				return c.getSubString(1, (int) c.length());
			} catch (java.sql.SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return value;
	}

	@Override
	public String toString() {
		return definition.getName() + "." + name;
	}
}
