package com.obbenor.cognos.logon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The trusted sign-on hands the user's credentials on to the authentication provider, which signs on to the web console. */
class CognosSignonTest {
	@TempDir
	static Path conf;
	static HttpServer webConsole;

	/** Answers as the web console's user resources do: the user with AuthUser admin and AuthPass "secret", else 401. */
	@BeforeAll
	static void start() throws Exception {
		webConsole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		webConsole.createContext("/sccwebclient/rest/user/current", e -> answer(e,
				"{\"data\":{\"currentSCCUser\":{\"userID\":\"admin\",\"role\":{\"roleID\":\"superuser\",\"isRestricted\":false,\"isDvgRestricted\":false,\"isProcessPermissionNone\":false,\"isAlertPermissionNone\":false}}}}"));
		webConsole.createContext("/sccwebclient/rest/user/report", e -> answer(e, "{\"data\":{\"sccReportUsersAndRoles\":{\"users\":[],\"roles\":[]}}}"));
		webConsole.start();
		Files.writeString(conf.resolve("InstallationInfo.properties"),
				"CCENTER_DBTYPE=MySQL\nCCENTER_WEB_START_HOSTNAME=127.0.0.1\nCCENTER_WEB_HTTP_PORT=" + webConsole.getAddress().getPort() + "\n");
		assertEquals(0, java(RootPassInstaller.class.getName()).waitFor());
	}

	@AfterAll
	static void stop() {
		webConsole.stop(0);
	}

	private static void answer(HttpExchange e, String json) throws java.io.IOException {
		boolean admin = "admin".equals(e.getRequestHeaders().getFirst("AuthUser"))
				&& Base64.getEncoder().encodeToString("secret".getBytes()).equals(e.getRequestHeaders().getFirst("AuthPass"));
		byte[] body = (admin ? json : "{\"error\":\"Invalid User ID and/or Password\"}").getBytes(StandardCharsets.UTF_8);
		e.sendResponseHeaders(admin ? 200 : 401, body.length);
		e.getResponseBody().write(body);
		e.close();
	}

	private static Process java(String... args) throws Exception {
		String[] command = new String[4 + args.length];
		command[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-DCONFIG_DIR=" + conf;
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String host(String password, int exitCode) throws Exception {
		Process host = java(Paths.get("examples/cognos/CognosHost.java").toAbsolutePath().toString(), "admin", password);
		String output = new String(host.getInputStream().readAllBytes());
		assertEquals(exitCode, host.waitFor(), output);
		return output;
	}

	@Test
	void rightPasswordSignsOn() throws Exception {
		String output = host("secret", 0);
		assertTrue(output.contains("Namespace: SCC") && output.contains("Signed on: admin"), output);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		assertTrue(host("wrong", 1).contains("Refused: The provided credentials are invalid."));
	}
}
