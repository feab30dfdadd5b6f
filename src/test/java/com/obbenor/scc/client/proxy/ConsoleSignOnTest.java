package com.obbenor.scc.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's sign-on (ControlCenterAgent.logon over the engine's HTTP connector) against an engine that configCC
 * configured and SCCAgent started as the README does, on a database and ports of its own.
 */
class ConsoleSignOnTest {

	private static final String DB = "cc_i17_console_signon";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	@TempDir
	static Path install;
	private static Process engine;
	private static String port;

	@BeforeAll
	static void configureAndStartEngine() throws Exception {
		// the console keeps its user profile in user.home
		System.setProperty("user.home", install.toString());
		Files.createFile(install.resolve(System.getProperty("user.name") + ".profile"));
		Path conf = install.resolve("conf");
		Path shipped = Paths.get("conf").toAbsolutePath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = conf.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// the FTP agents' connectors are no services of the engine (README, "Configure (configCC)")
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		// the folders that the product's installer creates empty (README, "Configure (configCC)")
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		Path bin = Files.createDirectories(install.resolve("bin"));
		Files.createDirectories(install.resolve("log"));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		port = String.valueOf(freePort());
		String driverJar = Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		String host = URL.replaceFirst("^jdbc:mysql://([^:/]+).*$", "$1");
		String dbPort = URL.matches("^jdbc:mysql://[^:/]+:\\d+.*") ? URL.replaceFirst("^jdbc:mysql://[^:/]+:(\\d+).*$", "$1") : "3306";

		Process configCC = java(bin, "com.obbenor.scc.agent.install.Installer", "CC1", "MySQL", host, dbPort, USER, PASSWORD, DB, "", "Y",
				driverJar, "N", port, String.valueOf(freePort()), "localhost", "N", "N");
		String configOutput = new String(configCC.getInputStream().readAllBytes());
		assertEquals(0, configCC.waitFor(), configOutput);

		engine = java(bin, "com.obbenor.scc.agent.SCCAgent");
		BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
		List<String> lines = new ArrayList<String>();
		CompletableFuture<Boolean> running = CompletableFuture.supplyAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					lines.add(line);
					if (line.contains("CCEngine(CC1) - Running.")) {
						return true;
					}
				}
			} catch (Exception e) {
				// the engine ended
			}
			return false;
		});
		assertTrue(running.get(300, TimeUnit.SECONDS), String.join("\n", lines));
		// keep draining the engine's output so that it never blocks on a full pipe
		CompletableFuture.runAsync(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
				// the engine ended
			}
		});
	}

	@AfterAll
	static void stopEngine() throws Exception {
		if (engine != null) {
			engine.descendants().forEach(ProcessHandle::destroy);
			engine.destroy();
			engine.waitFor(30, TimeUnit.SECONDS);
		}
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
		}
	}

	@Test
	void adminSignsOnAndAWrongPasswordIsRefused() throws Exception {
		// the proxy's sign-on: the agent connects, then the access-control service checks the user
		ControlCenterAgent agent = new ControlCenterAgent();
		assertEquals("admin", agent.logon("admin", "admin", "localhost", port, 0).getUserId());
		assertTrue(agent.isExtendedAuthAllowed());

		ControlCenterAgent wrong = new ControlCenterAgent();
		CCException refused = assertThrows(CCException.class, () -> {
			wrong.logon("admin", "wrong", "localhost", port, 0);
			wrong.isExtendedAuthAllowed();
		});
		// refused with the engine's own message
		assertTrue(refused.getMessage().contains("CSEC001E"), refused.getMessage());
	}

	@Test
	void theReportWizardsRecordLimitsAreAnswered() throws Exception {
		ControlCenterAgent agent = new ControlCenterAgent();
		agent.logon("admin", "admin", "localhost", port, 0);
		// the report wizard's sort panels read both limits of the report service (the read limit answered 'No such operation')
		assertTrue(agent.getReportRecordLimit() > 0);
		assertTrue(agent.getReportRecordReadLimit() > 0);
	}

	@Test
	void aSavedReportIsListedWithItsNameAndDescription() throws Exception {
		ControlCenterAgent agent = new ControlCenterAgent();
		agent.logon("admin", "admin", "localhost", port, 0);
		// the wizard's Save page stores the report's settings
		Map<String, Object> values = new HashMap<String, Object>(Map.of("id", "users1", "desc", "Users and roles", "reporttype", "usersroles"));
		CCReportBean bean = new CCReportBean();
		bean.setValues(values);
		agent.createReport(new CCReportObject(bean), "users1");
		// Reports New lists the proxy's "report" list, filled from getReports, in the table "table." + that list's id
		CCOrderedList reports = new CCOrderedList("report");
		reports.replaceList(agent.getReports());
		CCObjectTableModel listing = new CCObjectTableModel("table." + reports.getId(), reports);
		assertEquals(1, listing.getRowCount());
		assertEquals("users1", listing.getValueAt(0, 0));
		assertEquals("Users and roles", listing.getValueAt(0, 1));
		assertEquals("usersroles", ((CCReportObject) listing.getObject(0)).getReportValues().get("reporttype"));
	}

	private static Process java(Path workDir, String... mainAndArgs) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf").resolve("db"), "-cp",
				System.getProperty("java.class.path")));
		command.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
