// Stand-in for the tenx framework's per-thread context (IBM, not served by any registry): the current user
// and the security manager that checks it.
package com.ibm.tenx.core;

public class Context {

	private static final ThreadLocal<Context> CURRENT = ThreadLocal.withInitial(Context::new);

	private User user;
	private ApplicationSecurityManager securityManager;

	public static Context currentContext() {
		return CURRENT.get();
	}

	public static void clear() {
		CURRENT.remove();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ApplicationSecurityManager getSecurityManager() {
		return securityManager;
	}

	public void setSecurityManager(ApplicationSecurityManager securityManager) {
		this.securityManager = securityManager;
		if (securityManager != null) {
			securityManager.init(user);
		}
	}
}
