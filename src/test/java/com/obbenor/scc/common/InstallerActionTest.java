package com.obbenor.scc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;
import java.net.ServerSocket;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;

/** An installer action in the installer host, which sets no CONFIG_DIR: the port validator that the installer's port panels run. */
class InstallerActionTest {

	@Test
	void thePortValidatorRunsWithoutConfigDir() throws Exception {
		try (ServerSocket taken = new ServerSocket(0)) {
			// a JVM of its own, as the installer host's: ConfigMgr and InstallationInfo are read once a JVM
			Process host = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), InstallerActionTest.class.getName(), String.valueOf(taken.getLocalPort()))
					.redirectErrorStream(true).start();
			String output = new String(host.getInputStream().readAllBytes());
			assertEquals(0, host.waitFor(), output);
			assertEquals("VALID_PORT false: Port (" + taken.getLocalPort() + ") is in use.", output.lines().reduce((a, b) -> b).orElse(""), output);
		}
	}

	/** The installer host's part: its variables, then the action. */
	public static void main(String[] args) throws Exception {
		InstallerProxy proxy = new InstallerProxy();
		proxy.setVariable("PORT_TO_BE_VALIDATED", args[0]);
		new CCInstallPortValidator().install(proxy);
		System.out.println("VALID_PORT " + proxy.getVariable("VALID_PORT") + ": " + proxy.getVariable("PORT_VALIDATION_MSG"));
	}
}
