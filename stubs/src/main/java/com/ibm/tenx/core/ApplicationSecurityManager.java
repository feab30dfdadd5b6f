// Stand-in for the tenx framework's permission checker (IBM, not served by any registry).
package com.ibm.tenx.core;

public interface ApplicationSecurityManager {

	boolean isGranted(Grantable grantable);

	void init(User user);

	void reset();
}
