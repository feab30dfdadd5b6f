package com.obbenor.scc.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.client.EaHome;
import com.obbenor.hadrian.client.gui.proxy.GUIAgent;
import com.obbenor.scc.agent.EngineStopper;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;
import com.obbenor.scc.utility.batch.BatchCreate;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The SDK and the batch tools against an engine that configCC configured and its main started (README). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SdkAgainstEngineTest {

	private static final String DB = "cc_sdk_test";
	private Path install;
	private Process engine;
	private int port;
	private EaHome ea;

	@BeforeAll
	void configureAndStartTheEngine() throws Exception {
		install = Files.createTempDirectory("sdk");
		try (Stream<Path> files = Files.walk(Paths.get("conf"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = install.resolve(p.toString());
				if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
			}
		}
		// the FTP agents' connectors are no services of the engine (README, "Configure (configCC)")
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(install.resolve("conf").resolve("services/jmx").resolve(agentSeed));
		for (String folder : ("bin log conf/services/jmx conf/services/nodes conf/calendars conf/rules conf/actions conf/slcs/groups conf/slcs/schedules"
				+ " conf/reports/groups conf/reports/criteria conf/reports/schedules conf/dataVisibilityGroups conf/servergroups conf/profiles"
				+ " conf/metadataActions conf/metadataRules conf/ruleSchedules conf/security").split(" ")) {
			Files.createDirectories(install.resolve(folder));
		}
		String url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String[] hostPort = url.replaceFirst("^jdbc:mysql://", "").replaceFirst("/.*$", "").split(":");
		try (Connection c = DriverManager.getConnection(url, System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
			s.execute("CREATE USER IF NOT EXISTS 'cc_sdk'@'" + hostPort[0] + "' IDENTIFIED BY 'ccpass'");
			s.execute("GRANT ALL ON " + DB + ".* TO 'cc_sdk'@'" + hostPort[0] + "'");
		}
		// the external authentication (SeasService) asks the authentication server's stand-in (README)
		ea = new EaHome(Files.createTempDirectory("ea"));
		Files.writeString(install.resolve("conf/services/system/SeasService.xml"), "<service><serviceId>SeasService</serviceId><serviceType>SEAS</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.seas.SeasService</serviceClass><primaryAddress>127.0.0.1</primaryAddress><primaryPort>"
				+ ea.port + "</primaryPort><secureConnection>false</secureConnection><seasProfileName>corpLdap</seasProfileName></service>");
		port = freePort();
		String driverJar = new File(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process configCC = java(Installer.class.getName(), "CC1", "MySQL", hostPort[0], hostPort.length > 1 ? hostPort[1] : "3306", "cc_sdk", "ccpass",
				DB, "", "Y", driverJar, "N", "" + port, "" + freePort(), "localhost", "N", "N");
		String output = new String(configCC.getInputStream().readAllBytes());
		assertEquals(0, configCC.waitFor(), output);

		engine = java(SCCAgent.class.getName());
		for (int i = 0; i < 240 && !Files.readString(install.resolve("log/sdk.out")).contains("CCEngine(CC1) - Running."); i++) {
			assertTrue(engine.isAlive(), Files.readString(install.resolve("log/sdk.out")));
			Thread.sleep(500);
		}
	}

	@AfterAll
	void stop() throws Exception {
		if (engine != null) {
			java(EngineStopper.class.getName(), "-u", "admin", "-p", "admin").waitFor();
			engine.destroyForcibly().waitFor();
		}
		if (ea != null) ea.server.stop();
	}

	@Test
	void serverIsAddedListedAndDeletedThroughTheProxy() throws Exception {
		CCProxy cc = new CCProxy("admin", "admin".toCharArray(), "localhost", port, false);
		cc.createServer(new CDTcpIpServer("CDSDK1", "localhost", 1363, "cdadmin", "cdadmin1".toCharArray()));
		assertTrue(cc.getServerIDs(Server.ServerType.CONNECT_DIRECT).contains("CDSDK1"));
		assertEquals("localhost", ((CDTcpIpServer) cc.getServer("CDSDK1")).getServerAddress());
		cc.deleteServer("CDSDK1");
		assertFalse(cc.getServerIDs(Server.ServerType.CONNECT_DIRECT).contains("CDSDK1"));
	}

	@Test
	void aSecondGroupOfTheSameIdIsRefusedAndTheFirstKept() throws Exception {
		CCProxy cc = new CCProxy("admin", "admin".toCharArray(), "localhost", port, false);
		cc.createServerGroup(new ServerGroup("SDKGROUP"));
		assertThrows(Exception.class, () -> cc.createServerGroup(new ServerGroup("SDKGROUP")));
		assertTrue(cc.getServerGroupIDs().contains("SDKGROUP"));
		cc.deleteServerGroup("SDKGROUP");
	}

	@Test
	void wrongPasswordIsRefused() {
		// the proxy signs on with its first call
		Exception refused = assertThrows(Exception.class,
				() -> new CCProxy("admin", "wrong".toCharArray(), "localhost", port, false).getServerIDs(Server.ServerType.CONNECT_DIRECT));
		assertTrue(refused.getMessage().contains("Invalid User ID and/or Password"), refused.getMessage());
	}

	@Test
	void anExternallyAuthenticatedUserSignsOnWithTheAuthenticationServersPassword() throws Exception {
		HashMap<String, Object> logon = new HashMap<String, Object>();
		logon.put("host", "127.0.0.1");
		logon.put("port", String.valueOf(ea.port));
		logon.put("userId", "admin");
		logon.put("password", "password".toCharArray());
		GUIAgent agent = new GUIAgent();
		agent.logon(logon);
		HaasUserDef eaUser = new HaasUserDef();
		eaUser.setName("ccext");
		eaUser.setPassword("extpass1");
		eaUser.setRole("admin");
		agent.createBean(eaUser);
		agent.disconnect();
		User user = new User("ccext", "superuser");
		user.setExternalAuth(true);
		new CCProxy("admin", "admin".toCharArray(), "localhost", port, false).createUser(user);

		new CCProxy("ccext", "extpass1".toCharArray(), "localhost", port, false).getServerIDs(Server.ServerType.CONNECT_DIRECT);
		Exception refused = assertThrows(Exception.class,
				() -> new CCProxy("ccext", "wrong".toCharArray(), "localhost", port, false).getServerIDs(Server.ServerType.CONNECT_DIRECT));
		assertTrue(refused.getMessage().contains("Invalid User ID and/or Password"), refused.getMessage());
	}

	@Test
	void batchScriptCreatesUsersFromTheTemplateAndDeletesThem() throws Exception {
		Path script = install.resolve("users.txt");
		Files.writeString(script, "COPY user\n&id=batch1\n&name=Batch one\n&password=secret1\n&role=superuser\nUSER\n");
		String created = new String(java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString()).getInputStream().readAllBytes());
		assertTrue(created.contains("User creation succeeded ... batch1"), created);
		new CCProxy("batch1", "secret1".toCharArray(), "localhost", port, false).getServerIDs(Server.ServerType.CONNECT_DIRECT);

		String deleted = new String(java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString(), "delete").getInputStream().readAllBytes());
		assertTrue(deleted.contains("User deletion succeeded ... batch1"), deleted);
		assertThrows(Exception.class,
				() -> new CCProxy("batch1", "secret1".toCharArray(), "localhost", port, false).getServerIDs(Server.ServerType.CONNECT_DIRECT));
	}

	@Test
	void batchScriptKeepsAnEqualsSignInAValue() throws Exception {
		Path script = install.resolve("equals.txt");
		Files.writeString(script, "COPY user\n&id=batch3\n&name=Batch=three\n&password=secret3\n&role=superuser\nUSER\n");
		java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString()).waitFor();
		assertEquals("Batch=three", new CCProxy("admin", "admin".toCharArray(), "localhost", port, false).getUser("batch3").getDescription());
		java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString(), "delete").waitFor();
	}

	@Test
	void batchScriptCreatesAServerThatTheAuditLogNames() throws Exception {
		Path script = install.resolve("servers.txt");
		Files.writeString(script, "COPY server\n&id=BATCHCD\n&host=localhost\n&port=1363\n&user=cdadmin\n&password=cdadmin1\nSERVER\n");
		String created = new String(java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString()).getInputStream().readAllBytes());
		assertTrue(created.contains("Server creation succeeded ... NodeServices:Name=BATCHCD"), created);
		// the row that Reports > Control Center Configuration Changes shows as Server | Create
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
				PreparedStatement s = c.prepareStatement("SELECT COUNT(*) FROM " + DB + ".AUDIT_LOG WHERE OBJECT_TYPE = ? AND OPERATION = ? AND OBJECT_ID = ?")) {
			s.setString(1, "Node");
			s.setString(2, "create");
			s.setString(3, "BATCHCD");
			ResultSet rows = s.executeQuery();
			rows.next();
			assertEquals(1, rows.getInt(1));
		}
		java(BatchCreate.class.getName(), "localhost", "" + port, "admin", "admin", script.toString(), "delete").waitFor();
	}

	/** A program of the install, run from its bin folder as the README runs it; the engine's output goes to log/sdk.out. */
	private Process java(String main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"),
				"-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp", System.getProperty("java.class.path"), main));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(install.resolve("bin").toFile()).redirectErrorStream(true);
		if (main.equals(SCCAgent.class.getName())) {
			builder.redirectOutput(install.resolve("log/sdk.out").toFile());
		}
		return builder.start();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
