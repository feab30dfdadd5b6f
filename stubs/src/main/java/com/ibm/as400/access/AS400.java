/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. An IBM i system to sign on to: the stand-in system com.ibm.as400.standin.StandInSystem, whose
 * protocol it speaks (see there). The system name is a host name, with the stand-in's port after a colon
 * (without one, 8476, the port of the system's sign-on server). Each request signs on anew: it fails with
 * an unreachable-host error (IOException) when nothing answers there, and with AS400SecurityException when
 * the user or password is missing or the system refuses them.
 */
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
		send(null);
		return true;
	}

	/**
	 * Signs on and sends one request (none: only the sign-on); returns the answer's lines, its status line
	 * first ("+" or "-", a tab and a text).
	 */
	List<String> send(String request) throws AS400SecurityException, IOException {
		if (userId == null || userId.isEmpty()) {
			throw new AS400SecurityException("User ID is not set for system " + systemName);
		}
		if (password == null || password.isEmpty()) {
			throw new AS400SecurityException("Password is not set for user " + userId + " on system " + systemName);
		}
		int colon = systemName.lastIndexOf(':');
		String host = colon < 0 ? systemName : systemName.substring(0, colon);
		int port = colon < 0 ? SIGNON_PORT : Integer.parseInt(systemName.substring(colon + 1));
		Trace.log(Trace.INFORMATION, "Signing on to " + host + ":" + port + " as " + userId + (request == null ? "" : " for " + request));
		try (Socket socket = new Socket()) {
			try {
				socket.connect(new InetSocketAddress(host, port), 10000);
			} catch (IOException e) {
				Trace.log(Trace.ERROR, "System " + systemName + " is not reachable: " + e);
				throw e;
			}
			socket.setSoTimeout(60000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write("SIGNON\t" + userId + "\t" + password + "\n");
			out.flush();
			List<String> signon = answer(in);
			if (!signon.get(0).startsWith("+")) {
				throw new AS400SecurityException("Sign-on to " + systemName + " refused: " + signon.get(0).substring(2));
			}
			if (request == null) {
				return signon;
			}
			out.write(request + "\n");
			out.flush();
			return answer(in);
		}
	}

	private static List<String> answer(BufferedReader in) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line = in.readLine(); !".".equals(line); line = in.readLine()) {
			if (line == null) {
				throw new IOException("The system ended the connection");
			}
			lines.add(line);
		}
		return lines;
	}

	public void disconnectService(int service) {
	}

	public void disconnectAllServices() {
	}
}
