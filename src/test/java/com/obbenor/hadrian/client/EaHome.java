package com.obbenor.hadrian.client;

import com.obbenor.hadrian.server.StandInServer;

import java.io.File;
import java.io.IOException;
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
		port = freePort();
		securePort = freePort();
		passphrasePort = freePort();
		setPort("NonSecure.xml", 61365, port);
		setPort("Secure.xml", 61366, securePort);
		File conf = dir.resolve("conf").toFile();
		StandInServer.makeKeyFile(conf, "changeit");
		server = new StandInServer(conf, passphrasePort);
		server.start();
	}

	private void setPort(String accepter, int from, int to) throws IOException {
		Path f = dir.resolve("conf/accepter/" + accepter);
		Files.write(f, new String(Files.readAllBytes(f), StandardCharsets.UTF_8)
				.replace("<port>" + from + "</port>", "<port>" + to + "</port>").getBytes(StandardCharsets.UTF_8));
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
