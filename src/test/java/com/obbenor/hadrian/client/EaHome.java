package com.obbenor.hadrian.client;

import com.obbenor.hadrian.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A copy of the stand-in server's folder (stubs/ea) with its accepters on free ports, its key file
 * made with the passphrase "changeit", and the server started on it; the tools run from its bin.
 */
public class EaHome {
	public final Path dir;
	public final int port;
	public final int securePort;
	public final int passphrasePort;
	public final StandInServer server;

	public EaHome(Path dir) throws Exception {
		this.dir = dir;
		try (Stream<Path> files = Files.walk(new File("stubs/ea").toPath())) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(new File("stubs/ea").toPath().relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(to);
				else
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		File conf = dir.resolve("conf").toFile();
		StandInServer.makeKeyFile(conf, "changeit");
		// A port found free may be taken again before the server binds it: then try new ones.
		int[] free;
		StandInServer s;
		for (int tries = 1;; tries++) {
			free = freePorts(3);
			setPort("NonSecure.xml", free[0]);
			setPort("Secure.xml", free[1]);
			s = new StandInServer(conf, free[2]);
			try {
				s.start();
				break;
			} catch (BindException e) {
				s.stop();
				if (tries == 5)
					throw e;
			}
		}
		port = free[0];
		securePort = free[1];
		passphrasePort = free[2];
		server = s;
	}

	private void setPort(String accepter, int to) throws IOException {
		Path f = dir.resolve("conf/accepter/" + accepter);
		Files.write(f, new String(Files.readAllBytes(f), StandardCharsets.UTF_8)
				.replaceAll("<port>\\d+</port>", "<port>" + to + "</port>").getBytes(StandardCharsets.UTF_8));
	}

	/** Ports free at once, so no two are the same. */
	private static int[] freePorts(int n) throws IOException {
		ServerSocket[] held = new ServerSocket[n];
		int[] ports = new int[n];
		try {
			for (int i = 0; i < n; i++) {
				held[i] = new ServerSocket(0);
				ports[i] = held[i].getLocalPort();
			}
		} finally {
			for (ServerSocket s : held)
				if (s != null)
					s.close();
		}
		return ports;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Runs a tool's main in its own JVM from the bin folder, with that input; returns its exit code and output. */
	public static String[] run(Path bin, String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		for (String a : args)
			cmd.add(a);
		Process p = new ProcessBuilder(cmd).directory(bin.toFile()).redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		return new String[] { String.valueOf(p.exitValue()), out };
	}
}
