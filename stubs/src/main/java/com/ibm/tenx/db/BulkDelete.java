// Part of the tenx persistence stand-in (IBM framework, not served by any registry): a DELETE of all rows of
// an entity's table that match an Expression, run at once.
package com.ibm.tenx.db;

import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.ArrayList;
import java.util.List;

public class BulkDelete {

	private final EntityDefinition definition;
	private Expression where;

	public BulkDelete(EntityDefinition definition) {
		this.definition = definition;
	}

	public BulkDelete where(Expression expression) {
		where = where == null ? expression : where.and(expression);
		return this;
	}

	/** Deletes the matching rows; gives their number. */
	public int execute() {
		List<Object> params = new ArrayList<Object>();
		String sql = "DELETE FROM " + definition.getTableName();
		if (where != null) {
			sql += " WHERE " + where.getSQL();
			params.addAll(where.getParameters());
		}
		return Sql.update(sql, params);
	}
}
