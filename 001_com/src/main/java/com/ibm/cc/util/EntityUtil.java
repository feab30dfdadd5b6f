package com.ibm.cc.util;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for code that works on the model's tables directly.
 */
public final class EntityUtil {

	private EntityUtil() {
	}

	/**
	 * Closes the result set, then the statement, then the connection, skipping nulls. A failure to
	 * close one does not stop the others.
	 */
	public static void close(ResultSet rs, Statement stmt, Connection con) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// nothing more can be done with it
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				// nothing more can be done with it
			}
		}
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				// nothing more can be done with it
			}
		}
	}

	/** The table column that holds the attribute, or null for a null attribute. */
	public static String getAttributeDBColumn(Attribute attribute) {
		return attribute == null ? null : attribute.getColumnName();
	}

	/**
	 * Loads the entities that a reference attribute of the given entities names, with one query,
	 * so that reading the attribute on each of them afterwards does not query again.
	 */
	public static void preload(List<? extends Entity> entities, Attribute reference) {
		Set<Object> keys = new LinkedHashSet<Object>();
		for (Entity entity : entities) {
			Object key = entity.getReferenceKey(reference);
			if (key != null) {
				keys.add(key);
			}
		}
		if (keys.isEmpty()) {
			return;
		}
		EntityDefinition target = Entity.definitionOf(reference.getType());
		List<Entity> loaded = new ObjectQuery<Entity>(target).where(target.getKeyAttribute().isIn(keys))
				.setApplyDefaultExpression(false).execute();
		Map<String, Entity> byKey = new HashMap<String, Entity>();
		for (Entity entity : loaded) {
			byKey.put(entity.getKey(), entity);
		}
		for (Entity entity : entities) {
			Entity referenced = byKey.get(String.valueOf(entity.getReferenceKey(reference)));
			if (referenced != null) {
				entity.setValue(reference, referenced);
			}
		}
	}
}
