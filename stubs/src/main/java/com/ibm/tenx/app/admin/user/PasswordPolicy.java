// Stand-in for the tenx framework's password policy (IBM, not served by any registry): checks a new password.
package com.ibm.tenx.app.admin.user;

import com.ibm.saas.core.exception.ValidationException;

import java.util.List;

public abstract class PasswordPolicy {

	/**
	 * Fails with a ValidationException that names the first rule the password breaks; userId and
	 * previousPasswords (most recent first) may be null.
	 */
	public abstract void validate(String password, String userId, List<String> previousPasswords) throws ValidationException;

	/** The rules, one a line. */
	public abstract String getPasswordRules();
}
