// Stand-in for the tenx persistence framework's key generator (IBM, not served by any registry): takes a new
// entity's key from the product's sequence table CC_SEQUENCE (row "<table>_SEQ", NEXT_VALUE), the same rows
// and protocol as the engine's own sequence generator: seeded from the table's highest key, advanced with an
// update that only succeeds while NEXT_VALUE is unchanged.
package com.ibm.tenx.db.identity;

import com.ibm.saas.core.exception.BaseException;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.PersistenceException;
import com.ibm.tenx.db.Sql;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Arrays;
import java.util.Collections;

public class DefaultIdentityGenerator {

	public void assignIdentity(Entity entity) throws BaseException {
		EntityDefinition d = entity.getDefinition();
		String sequence = d.getTableName() + "_SEQ";
		while (true) {
			Object next = Sql.queryValue("SELECT NEXT_VALUE FROM CC_SEQUENCE WHERE SEQUENCE_NAME = ?", Collections.<Object>singletonList(sequence));
			if (next == null) {
				Object max = Sql.queryValue("SELECT MAX(" + d.getKeyAttribute().getColumnName() + ") FROM " + d.getTableName(),
						Collections.emptyList());
				try {
					Sql.update("INSERT INTO CC_SEQUENCE (SEQUENCE_NAME, NEXT_VALUE) VALUES (?, ?)",
							Arrays.<Object>asList(sequence, max == null ? 1L : ((Number) max).longValue() + 1));
				} catch (PersistenceException e) {
					// another writer seeded it first
				}
				continue;
			}
			long id = ((Number) next).longValue();
			if (Sql.update("UPDATE CC_SEQUENCE SET NEXT_VALUE = ? WHERE SEQUENCE_NAME = ? AND NEXT_VALUE = ?",
					Arrays.<Object>asList(id + 1, sequence, id)) == 1) {
				entity.setIdentity(d.getKeyAttribute().getType() == Integer.class ? (Object) (int) id : (Object) id);
				return;
			}
		}
	}
}
