/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A CL command run on the system (see AS400): it signs on, the system runs the command and
 * answers its messages.
 */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.List;

public class CommandCall {

	private final AS400 system;
	private String command;
	private AS400Message[] messages = new AS400Message[0];

	public CommandCall(AS400 system) {
		this.system = system;
	}

	public void setCommand(String command) throws PropertyVetoException {
		this.command = command;
	}

	/** Runs the command: true when it completed, false when it failed (its messages tell why). */
	public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException {
		Trace.log(Trace.INFORMATION, "Running command " + command);
		List<String> answer = system.send("CMD\t" + command);
		AS400Message[] list = new AS400Message[answer.size() - 1];
		for (int i = 1; i < answer.size(); i++) {
			String[] message = answer.get(i).split("\t", 3);
			list[i - 1] = new AS400Message(message[1], message[2]);
		}
		messages = list;
		return answer.get(0).startsWith("+");
	}

	/** The messages of the last run. */
	public AS400Message[] getMessageList() {
		return messages;
	}
}
