// Stand-in for the tenx persistence framework's key generator (IBM, not served by any registry): gives a new
// entity the next key after the highest in its table and the highest this process has handed out.
package com.ibm.tenx.db.identity;

import com.ibm.saas.core.exception.BaseException;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.Sql;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultIdentityGenerator {

	private static final Map<String, Long> LAST = new HashMap<String, Long>();

	public void assignIdentity(Entity entity) throws BaseException {
		EntityDefinition d = entity.getDefinition();
		Object max = Sql.queryValue("SELECT MAX(" + d.getKeyAttribute().getColumnName() + ") FROM " + d.getTableName(),
				Collections.emptyList());
		long next = max == null ? 1 : ((Number) max).longValue() + 1;
		synchronized (LAST) {
			Long last = LAST.get(d.getTableName());
			if (last != null && last >= next) {
				next = last + 1;
			}
			LAST.put(d.getTableName(), next);
		}
		entity.setIdentity(next);
	}
}
