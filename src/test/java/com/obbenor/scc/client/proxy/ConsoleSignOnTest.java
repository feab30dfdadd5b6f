package com.obbenor.scc.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.AddServerWizard;
import com.obbenor.scc.client.gui.build.ServerSettingsPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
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
	/** The engine's output up to its start, then its lines that name the server the wizard adds. */
	private static final List<String> engineOutput = java.util.Collections.synchronizedList(new ArrayList<String>());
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
		// the file agent service's SNMP listener on a free port (README, "Start and stop the engine")
		Path fileAgentService = conf.resolve("services/system/FileAgentService.xml");
		Files.writeString(fileAgentService, Files.readString(fileAgentService).replace(">1163<", ">" + freeUdpPort() + "<"));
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
		List<String> lines = engineOutput;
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
				for (String line; (line = out.readLine()) != null;) {
					if (line.contains("CDW1")) lines.add(line);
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
		// refused with the engine's own message, in words
		assertTrue(refused.getMessage().contains("CSEC001E Unsuccessful login attempt."), refused.getMessage());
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

	@Test
	void aConnectDirectServerAddedThroughTheWizardIsStoredAndItsPropertiesLoad() throws Exception {
		// the stand-in C:D node on a free port; it reads its data files beside its properties
		Path nodeDir = Files.createDirectories(install.resolve("cdnode"));
		for (String file : new String[] {"node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", file), nodeDir.resolve(file));
		String nodePort = String.valueOf(freePort());
		Files.writeString(nodeDir.resolve("node.properties"), Files.readString(Paths.get("stubs/cdnode/node.properties")).replaceFirst("(?m)^port=.*$", "port=" + nodePort));
		Process node = java(nodeDir, "com.obbenor.cd.sdk.node.StandInNode", nodeDir.resolve("node.properties").toString());
		try {
			assertTrue(new BufferedReader(new InputStreamReader(node.getInputStream())).readLine().contains("listening"));
			// the console's start and sign-on, then Manage > Add Node (NewNodeAction)
			ControlCenterMain.setMain(new ControlCenterMain());
			ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
			AddServerWizard wizard = onEdt(() -> new AddServerWizard(new CCDialog((Frame) null, true), new HashMap()));
			// the general page refuses an empty server name
			CCException refused = assertThrows(CCException.class, () -> next(wizard));
			assertEquals("serviceId", refused.getTagName());
			type(wizard, "serviceId", "CDW1");
			next(wizard);
			onEdt(() -> { ((JRadioButton) wizard.getCurrentSubPanel().getComponentByName("cattype_cd")).setSelected(true); return null; });
			next(wizard);
			type(wizard, "hostName", "localhost");
			type(wizard, "apiPort", nodePort);
			type(wizard, "userId", "cdadmin");
			type(wizard, "password", "cdadmin1");
			next(wizard);
			// the settings page's Advanced Settings: its modal dialog's Update hands its values to the wizard
			SwingUtilities.invokeLater(((JButton) onEdt(() -> wizard.getCurrentSubPanel().getComponentByName("_advancedSettingsButton")))::doClick);
			ServerSettingsPropertiesManager advanced = null;
			for (int i = 0; i < 60 && advanced == null; i++, Thread.sleep(500)) advanced = onEdt(ConsoleSignOnTest::shownAdvancedSettings);
			ServerSettingsPropertiesManager dialog = advanced;
			onEdt(() -> { ((JTextField) dialog.getCurrentSubPanel().getComponentByName("maxCompletedProcs")).setText("500"); dialog.onSave(null); return null; });
			// the queue limits page comes after the settings for a C:D server
			next(wizard);
			assertEquals("addserver.cdqueue", onEdt(() -> wizard.getCurrentSubPanel().getName()));
			while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) next(wizard);
			// Finish: the save waits in a modal progress dialog, then the wizard shows its finish page
			SwingUtilities.invokeLater(() -> wizard.onSave(null));
			for (int i = 0; i < 120 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
			assertTrue(onEdt(() -> wizard.getCurrentSubPanel().isFinish()));
			assertSignedOnAndStored(nodePort);
		} finally {
			node.destroy();
		}
	}

	private static void assertSignedOnAndStored(String nodePort) throws Exception {
		// the engine stored the server with what the wizard's pages gave
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement();
				ResultSet row = s.executeQuery("SELECT NODE_TYPE_ID, POLLING_INTERVAL, PROPERTIES FROM CC_SERVER WHERE NAME = 'CDW1'")) {
			assertTrue(row.next());
			assertEquals(1, row.getInt(1));
			assertEquals(60, row.getInt(2));
			String properties = row.getString(3);
			assertTrue(properties.contains("<hostName>localhost</hostName>") && properties.contains("<apiPort>" + nodePort + "</apiPort>")
					&& properties.contains("<serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass>")
					&& properties.contains("<maxCompletedProcs>500</maxCompletedProcs>"), properties);
		}
		// a sign-on loads each C:D node's file agents from the file agent service's tracker (which answered NotSerializableException);
		// the node service's start makes the node's tracker once the event monitor hands its event on, and a signed-on agent keeps
		// the tracker it got for a minute, so each try signs on anew
		Object fileAgents = null;
		for (int i = 0; i < 60 && fileAgents == null; i++) {
			if (i > 0) Thread.sleep(1000);
			ControlCenterAgent agent = new ControlCenterAgent();
			agent.logon("admin", "admin", "localhost", port, 0);
			fileAgents = agent.getFileAgentNodes("CDW1");
		}
		assertNotNull(fileAgents, () -> String.join("\n", engineOutput.subList(Math.max(0, engineOutput.size() - 60), engineOutput.size())));
	}

	private static ServerSettingsPropertiesManager shownAdvancedSettings() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof CCDialog && ((CCDialog) window).getManager() instanceof ServerSettingsPropertiesManager) {
				return (ServerSettingsPropertiesManager) ((CCDialog) window).getManager();
			}
		}
		return null;
	}

	private static void type(AddServerWizard wizard, String tag, String text) throws Exception {
		onEdt(() -> { ((JTextField) wizard.getCurrentSubPanel().getComponentByName(tag)).setText(text); return null; });
	}

	/** The wizard's Next: the page's values are read and checked, a refusal is thrown. */
	private static void next(AddServerWizard wizard) throws Exception {
		onEdt(() -> { wizard.changeSubPanel(wizard.getIndex(wizard.getCurrentSubPanel()) + 1); return null; });
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	private static Process java(Path workDir, String... mainAndArgs) throws Exception {
		// the engine's event monitor reads events through the JDK's CachedRowSetImpl (README, "Start and stop the engine")
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf").resolve("db"), "-cp",
				System.getProperty("java.class.path")));
		command.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
	}

	private static int freeUdpPort() throws Exception {
		try (java.net.DatagramSocket socket = new java.net.DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
