// Stand-in for the tenx framework's persistent application user (IBM, not served by any registry): the
// entity base that the product's own user entity extends.
package com.ibm.tenx.app.admin.user.model;

import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.metadata.EntityDefinition;

public abstract class User extends Entity implements com.ibm.tenx.core.User {

	protected User(EntityDefinition definition) {
		super(definition);
	}

	/** The user's login name. */
	public String getName() {
		return getUsername();
	}
}
