/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. No IBM i system can be had and the stand-in speaks no host-server protocol: it only looks
 * for the system's sign-on server (TCP port 8476). Sign-on fails with an unreachable-host error
 * (IOException) when nothing answers there, and with AS400SecurityException when the user or password
 * is missing or something answers that it cannot sign on to.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AS400 {

	/** The integrated file system service. */
	public static final int FILE = 0;

	static final int SIGNON_PORT = 8476;

	private String systemName;
	private String userId;
	private String password;

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean validateSignon() throws AS400SecurityException, IOException {
		throw signOnFailure();
	}

	/**
	 * Tries to sign on: throws the IOException when the system cannot be reached, else returns the
	 * AS400SecurityException that refuses the sign-on.
	 */
	AS400SecurityException signOnFailure() throws IOException {
		if (userId == null || userId.isEmpty()) {
			return new AS400SecurityException("User ID is not set for system " + systemName);
		}
		if (password == null || password.isEmpty()) {
			return new AS400SecurityException("Password is not set for user " + userId + " on system " + systemName);
		}
		Trace.log(Trace.INFORMATION, "Signing on to " + systemName + ":" + SIGNON_PORT + " as " + userId);
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(systemName, SIGNON_PORT), 10000);
		} catch (IOException e) {
			Trace.log(Trace.ERROR, "System " + systemName + " is not reachable: " + e);
			throw e;
		}
		return new AS400SecurityException("Sign-on to " + systemName + " refused: no IBM i host servers to sign on to");
	}

	public void disconnectService(int service) {
	}

	public void disconnectAllServices() {
	}
}
