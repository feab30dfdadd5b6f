package com.obbenor.scc.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The installer's port validator, run by the installer host as the README runs it. */
class CCInstallPortValidatorTest {
	@TempDir
	Path dir;

	@Test
	void aBusyPortIsNotValidAndSaysSo() throws Exception {
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			String out = validate("" + busy.getLocalPort());
			assertTrue(out.contains("VALID_PORT=false")
					&& out.contains("PORT_VALIDATION_MSG=Port (" + busy.getLocalPort() + ") is in use."), out);
		}
	}

	@Test
	void aNonNumericPortIsNotValid() throws Exception {
		String out = validate("80a");
		assertTrue(out.contains("VALID_PORT=false") && out.contains("PORT_VALIDATION_MSG=Unable to validate port (80a)"), out);
	}

	private String validate(String port) throws Exception {
		// the installer host sets no CONFIG_DIR
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), "com.zerog.ia.api.pub.ConsoleActionHost",
				CCInstallPortValidator.class.getName(), "PORT_TO_BE_VALIDATED=" + port).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor() == 0, out);
		return out;
	}
}
