/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: a system
 * value read from the system, which first signs on and so fails as the sign-on fails.
 */
package com.ibm.as400.access;

import java.io.IOException;

public class SystemValue {

	private final AS400 system;
	private final String name;

	public SystemValue(AS400 system, String name) {
		this.system = system;
		this.name = name;
	}

	public Object getValue() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException {
		Trace.log(Trace.INFORMATION, "Reading system value " + name);
		throw system.signOnFailure();
	}
}
