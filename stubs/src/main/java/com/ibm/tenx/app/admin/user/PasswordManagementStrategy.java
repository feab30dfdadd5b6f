// Stand-in for the tenx framework's password management strategies (IBM, not served by any registry).
package com.ibm.tenx.app.admin.user;

public enum PasswordManagementStrategy {
	/** The administrator gives users their passwords. */
	ADMIN_PROVIDED
}
