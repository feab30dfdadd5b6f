/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: a file of
 * the system's integrated file system, which first signs on and so fails as the sign-on fails.
 */
package com.ibm.as400.access;

import java.io.IOException;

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
		throw new IOException(system.signOnFailure());
	}
}
