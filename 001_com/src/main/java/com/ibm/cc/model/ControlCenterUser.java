package com.ibm.cc.model;

import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.NoSuchObjectException;

import java.util.List;

/** A user of the product: a login account or, when email-only, just an address to send to. */
public class ControlCenterUser extends com.ibm.cc.model.generated.ControlCenterUser {

	/** The login of the user that the product runs its own work as. */
	private static final String SYSTEM_ADMINISTRATOR = "admin";

	public ControlCenterUser() {
	}

	public static ControlCenterUser findByUsername(String username) {
		return findByUsername(username, true);
	}

	/** The login account with this user name; null, or a NoSuchObjectException when asked, if there is none. */
	public static ControlCenterUser findByUsername(String username, boolean throwIfNotFound) {
		List<User> users = select().where(USERNAME.isEqualTo(username).and(EMAIL_ONLY.isFalse())).execute();
		if (users.isEmpty()) {
			if (throwIfNotFound) {
				throw new NoSuchObjectException("No user " + username);
			}
			return null;
		}
		return (ControlCenterUser) users.get(0);
	}

	public static ControlCenterUser getSystemAdministrator() {
		return findByUsername(SYSTEM_ADMINISTRATOR);
	}
}
