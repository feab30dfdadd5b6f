/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A file of the system's integrated file system (see AS400): a database file, whose members it lists.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.util.List;

public class IFSFile {

	private final AS400 system;
	private final String path;

	public IFSFile(AS400 system, String path) {
		this.system = system;
		this.path = path;
	}

	/** The names of the members of the file or directory. */
	public String[] list() throws IOException {
		Trace.log(Trace.INFORMATION, "Listing " + path);
		List<String> answer;
		try {
			answer = system.send("LIST\t" + path);
		} catch (AS400SecurityException e) {
			throw new IOException(e);
		}
		if (!answer.get(0).startsWith("+")) {
			throw new IOException(answer.get(0).substring(2));
		}
		return answer.subList(1, answer.size()).toArray(new String[0]);
	}
}
