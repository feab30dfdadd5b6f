// Stand-in for the tenx framework's account lockout (IBM, not served by any registry): a user is locked after
// as many failed logins in a row as the password policy's maximum tries (none when 0); the failures of a user
// are counted in an X_PROPERTY row of its own. Multiple logins of one user are allowed unless the setting
// login.multipleLoginEnabled is "false".
package com.ibm.tenx.app.admin.user;

import com.ibm.tenx.app.admin.config.model.Property;
import com.ibm.tenx.db.BulkDelete;

public class LockManager {

	private static final String FAILURES = "lock.failedLogins.";
	private static final String MULTIPLE_LOGIN = "login.multipleLoginEnabled";
	private static final LockManager INSTANCE = new LockManager();

	public static LockManager getInstance() {
		return INSTANCE;
	}

	private static int maxTries() {
		Property p = Property.findByName(PropertyDefinition.PASSWORD_MAX_TRIES.getName());
		return p == null || p.getValue() == null || p.getValue().trim().length() == 0 ? 0 : Integer.parseInt(p.getValue().trim());
	}

	/** Whether a user may be logged in more than once at a time (setting MULTIPLE_LOGIN; yes unless "false"). */
	public boolean isMultipleLoginEnabled() {
		Property p = Property.findByName(MULTIPLE_LOGIN);
		return p == null || !"false".equalsIgnoreCase(p.getValue());
	}

	public boolean isEnabled() {
		return maxTries() > 0;
	}

	private static int failures(String userId) {
		Property p = Property.findByName(FAILURES + userId);
		return p == null ? 0 : Integer.parseInt(p.getValue());
	}

	public boolean isUserLocked(String userId) {
		int max = maxTries();
		return max > 0 && failures(userId) >= max;
	}

	/** Counts a failed login, or clears the count after a successful one. */
	public void updateUserAuthInfo(String userId, boolean success) {
		Property p = Property.findByName(FAILURES + userId);
		if (success) {
			if (p != null) {
				p.delete();
				p.commit();
			}
			return;
		}
		if (p == null) {
			p = new Property();
			p.setName(FAILURES + userId);
		}
		p.setValue(String.valueOf(failures(userId) + 1));
		p.commit();
	}

	public void clearAllLocks() {
		new BulkDelete(Property.DEFINITION).where(Property.NAME.startsWithIgnoreCase(FAILURES)).execute();
	}
}
