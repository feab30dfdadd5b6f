/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A system value read from the system (see AS400), as its text.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.List;

public class SystemValue {

	private final AS400 system;
	private final String name;

	public SystemValue(AS400 system, String name) {
		this.system = system;
		this.name = name;
	}

	public Object getValue() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException {
		Trace.log(Trace.INFORMATION, "Reading system value " + name);
		List<String> answer = system.send("SYSVAL\t" + name);
		if (!answer.get(0).startsWith("+")) {
			throw new ErrorCompletingRequestException(answer.get(0).substring(2));
		}
		return answer.get(0).substring(2);
	}
}
