/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: a CL
 * command run on the system, which first signs on and so fails as the sign-on fails.
 */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;

public class CommandCall {

	private final AS400 system;
	private String command;
	private final AS400Message[] messages = new AS400Message[0];

	public CommandCall(AS400 system) {
		this.system = system;
	}

	public void setCommand(String command) throws PropertyVetoException {
		this.command = command;
	}

	public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		Trace.log(Trace.INFORMATION, "Running command " + command);
		throw system.signOnFailure();
	}

	/** The messages of the last run (none: no run completes). */
	public AS400Message[] getMessageList() {
		return messages;
	}
}
