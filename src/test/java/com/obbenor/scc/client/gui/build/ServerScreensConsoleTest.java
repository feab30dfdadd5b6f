package com.obbenor.scc.client.gui.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's Node Properties and server group screens, signed on to an engine that configCC configured (README) with
 * two C:D servers on the stand-in node, on a database and ports of its own. Needs a display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerScreensConsoleTest {

	private static final String DB = "cc_i43b_server_screens";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	@TempDir
	static Path install;
	private static Process engine;
	private static Process node;
	private static String nodePort;
	private static String port;

	@BeforeAll
	static void configureAndStartEngine() throws Exception {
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
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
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

		// the stand-in C:D node, and two servers on it as node XMLs (the password encrypted with the install's root pass phrase)
		Path nodeDir = Files.createDirectories(install.resolve("cdnode"));
		for (String file : new String[] {"node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", file), nodeDir.resolve(file));
		nodePort = String.valueOf(freePort());
		Files.writeString(nodeDir.resolve("node.properties"), Files.readString(Paths.get("stubs/cdnode/node.properties")).replaceFirst("(?m)^port=.*$", "port=" + nodePort));
		node = java(nodeDir, "com.obbenor.cd.sdk.node.StandInNode", nodeDir.resolve("node.properties").toString());
		assertTrue(new BufferedReader(new InputStreamReader(node.getInputStream())).readLine().contains("listening"));
		assertEquals(0, java(bin, "com.obbenor.scc.web.client.WebConsoleTest", nodePort).waitFor());
		Path nodes = conf.resolve("services/nodes");
		Files.writeString(nodes.resolve("CDP2.xml"), Files.readString(nodes.resolve("CDSTANDIN.xml")).replace("CDSTANDIN", "CDP2"));

		startEngine();
		// the console's start and sign-on
		ControlCenterMain.setMain(new ControlCenterMain());
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
	}

	/** Starts the engine (README) and waits for its start to end. */
	private static void startEngine() throws Exception {
		engine = java(install.resolve("bin"), "com.obbenor.scc.agent.SCCAgent");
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
		for (Process p : new Process[] {engine, node}) {
			if (p != null) {
				p.descendants().forEach(ProcessHandle::destroy);
				p.destroy();
				p.waitFor(30, TimeUnit.SECONDS);
			}
		}
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
		}
	}

	@Test
	@Order(1)
	void nodePropertiesShowTheStoredServerAndItsUpdateIsStored() throws Exception {
		// tree pop-up > Node Properties (NodePropertiesAction)
		ServerPropertiesManager properties = onEdt(() -> new ServerPropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getNode("CDSTANDIN")));
		onEdt(() -> { properties.changeSubPanel(1); return null; });
		assertEquals(nodePort, text(properties, "apiPort"));
		assertEquals("cdadmin", text(properties, "userId"));
		// the connection page refuses an empty host name when it is left
		type(properties, "hostName", "");
		CCException refused = assertThrows(CCException.class, () -> onEdt(() -> { properties.changeSubPanel(2); return null; }));
		assertEquals("hostName", refused.getTagName());
		type(properties, "hostName", "127.0.0.1");
		onEdt(() -> { properties.changeSubPanel(2); return null; });
		assertEquals(60, onEdt(() -> ((JSpinner) properties.getCurrentSubPanel().getComponentByName("pollingRate")).getValue()));
		onEdt(() -> { ((JSpinner) properties.getCurrentSubPanel().getComponentByName("pollingRate")).setValue(120); return null; });
		// the settings page's Advanced Settings: its modal dialog's Update hands its values to the properties
		SwingUtilities.invokeLater(((JButton) onEdt(() -> properties.getCurrentSubPanel().getComponentByName("_advancedSettingsButton")))::doClick);
		ServerSettingsPropertiesManager advanced = null;
		for (int i = 0; i < 60 && advanced == null; i++, Thread.sleep(500)) advanced = onEdt(ServerScreensConsoleTest::shownAdvancedSettings);
		ServerSettingsPropertiesManager dialog = advanced;
		type(dialog, "maxCompletedProcs", "700");
		onEdt(() -> { dialog.onSave(null); return null; });
		// Update: the change goes to the engine in a modal progress dialog
		SwingUtilities.invokeLater(() -> properties.onSave(null));
		String stored = "";
		for (int i = 0; i < 120 && !stored.startsWith("120"); i++, Thread.sleep(500)) {
			stored = query("SELECT CONCAT(POLLING_INTERVAL, ' ', PROPERTIES) FROM CC_SERVER WHERE NAME = 'CDSTANDIN'").get(0);
		}
		assertTrue(stored.startsWith("120 ") && stored.contains("<hostName>127.0.0.1</hostName>") && stored.contains("<pollingRate>120</pollingRate>")
				&& stored.contains("<maxCompletedProcs>700</maxCompletedProcs>"), stored);
	}

	@Test
	@Order(2)
	void aServerGroupOfTwoServersIsAddedAndItsPropertiesUpdateIsStored() throws Exception {
		// the console lists the servers that the engine started
		for (int i = 0; i < 60 && ControlCenterProxy.getInstance().getNode("CDP2") == null; i++) Thread.sleep(500);
		// Manage > Add Group (AddGroupAction)
		AddServerGroupWizard wizard = onEdt(() -> new AddServerGroupWizard(new CCDialog((Frame) null, true)));
		CCException refused = assertThrows(CCException.class, () -> next(wizard));
		assertEquals("id", refused.getTagName());
		type(wizard, "id", "GRP1");
		next(wizard);
		onEdt(() -> { ((PickListPanel) wizard.getCurrentSubPanel().getComponentByName("nodes")).setUserSelection(new Object[] {"CDSTANDIN", "CDP2"}); return null; });
		next(wizard);
		next(wizard);
		assertTrue(onEdt(() -> wizard.getCurrentSubPanel().isConfirm()));
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		for (int i = 0; i < 120 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
		String members = "SELECT s.NAME FROM CC_SERVER_SERVER_GROUP m JOIN CC_SERVER_GROUP g ON g.SERVER_GROUP_ID = m.SERVER_GROUP_ID"
				+ " JOIN CC_SERVER s ON s.SERVER_ID = m.SERVER_ID WHERE g.NAME = 'GRP1' ORDER BY s.NAME";
		assertEquals(List.of("CDP2", "CDSTANDIN"), query(members));

		// the group's Properties (GroupPropertiesAction) show it as stored; Update stores the new description
		for (int i = 0; i < 60 && ControlCenterProxy.getInstance().getGroup("GRP1") == null; i++) Thread.sleep(500);
		ServerGroupPropertiesManager properties = onEdt(() -> new ServerGroupPropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getGroup("GRP1")));
		assertEquals("GRP1", text(properties, "id"));
		type(properties, "desc", "Two stand-in servers");
		SwingUtilities.invokeLater(() -> properties.onSave(null));
		List<String> description = List.of();
		for (int i = 0; i < 120 && !description.contains("Two stand-in servers"); i++, Thread.sleep(500)) {
			description = query("SELECT DESCRIPTION FROM CC_SERVER_GROUP WHERE NAME = 'GRP1'");
		}
		assertEquals(List.of("Two stand-in servers"), description);
		assertEquals(List.of("CDP2", "CDSTANDIN"), query(members));
	}

	@Test
	@Order(3)
	void addNodeStoresOs400AndSelectServersAndQueueLimitsAreKeptAfterARestart() throws Exception {
		// Manage > Add Node: a C:D server for OS/400 and one for Select, each through its own connection page
		addNode("CD400A", "cattype_cd400", "dbOS400Host", "localhost", "dbOS400Library", "CDLIB", "userId", "cdadmin", "password", "cdadmin1");
		addNode("CDSELA", "cattype_cdselect", "hostName", "localhost", "listenerHostName", "localhost", "listenerPort", String.valueOf(freePort()));
		String classes = "SELECT CONCAT(NAME, ' ', SUBSTRING_INDEX(SUBSTRING_INDEX(PROPERTIES, '<serviceClass>', -1), '</serviceClass>', 1))"
				+ " FROM CC_SERVER WHERE NAME IN ('CD400A', 'CDSELA') ORDER BY NAME";
		List<String> stored = List.of("CD400A com.obbenor.scc.agent.services.node.cd.CDOS400NodeService",
				"CDSELA com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService");
		assertEquals(stored, query(classes));

		// Node Properties' Queues tab: a limit on the first queue goes to the engine as the node service reads it
		ServerPropertiesManager properties = onEdt(() -> new ServerPropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getNode("CDSTANDIN")));
		queuesTab(properties);
		onEdt(() -> {
			((JCheckBox) properties.getCurrentSubPanel().getComponentByName("check_q1")).setSelected(true);
			((JTextField) properties.getCurrentSubPanel().getComponentByName("limit_q1")).setText("9");
			return null;
		});
		SwingUtilities.invokeLater(() -> properties.onSave(null));
		String queues = "SELECT PROPERTIES FROM CC_SERVER WHERE NAME = 'CDSTANDIN' AND PROPERTIES LIKE '%<monitoredQueueList>%<limit>9</limit>%'";
		for (int i = 0; i < 120 && query(queues).isEmpty(); i++) Thread.sleep(500);
		assertEquals(1, query(queues).size());

		// after the engine's next start a new console lists the servers and loads the limit
		engine.descendants().forEach(ProcessHandle::destroy);
		engine.destroy();
		engine.waitFor(60, TimeUnit.SECONDS);
		startEngine();
		assertEquals(stored, query(classes));
		Process console = java(install, ServerScreensConsoleTest.class.getName(), port, install.toString());
		String output = new String(console.getInputStream().readAllBytes());
		assertEquals(0, console.waitFor(), output);
		assertTrue(output.contains("listed: true true") && output.contains("queue limits: [EXEC 9 true]"), output);
	}

	/** A new console (args: engine port, its user.home): signs on and prints what it loaded. */
	public static void main(String[] args) throws Exception {
		System.setProperty("user.home", args[1]);
		ControlCenterMain.setMain(new ControlCenterMain());
		ControlCenterProxy proxy = ControlCenterProxy.getInstance();
		proxy.logon("admin", "admin", "localhost", args[0], 0, false);
		System.out.println("listed: " + (proxy.getNode("CD400A") != null) + " " + (proxy.getNode("CDSELA") != null));
		List<String> limits = new ArrayList<String>();
		for (Object queue : proxy.getNode("CDSTANDIN").getProcessQueueLimits().getChildren()) {
			CCObject limit = (CCObject) queue;
			limits.add(limit.getAttribute("name") + " " + limit.getAttribute("limit") + " " + limit.getAttribute("monitor"));
		}
		System.out.println("queue limits: " + limits);
		System.exit(0);
	}

	/** The Add Node wizard (AddNodeAction) up to its Finish page, with the type's radio and connection fields. */
	private static void addNode(String name, String type, String... connection) throws Exception {
		AddServerWizard wizard = onEdt(() -> new AddServerWizard(new CCDialog((Frame) null, true), new java.util.HashMap()));
		type(wizard, "serviceId", name);
		next(wizard);
		onEdt(() -> { ((JRadioButton) wizard.getCurrentSubPanel().getComponentByName(type)).setSelected(true); return null; });
		next(wizard);
		for (int i = 0; i < connection.length; i += 2) type(wizard, connection[i], connection[i + 1]);
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) next(wizard);
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		for (int i = 0; i < 120 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
		assertTrue(onEdt(() -> wizard.getCurrentSubPanel().isFinish()), name);
	}

	private static void queuesTab(ServerPropertiesManager properties) throws Exception {
		SubPanel[] pages = onEdt(properties::getSubPanels);
		for (int i = 0; i < pages.length; i++) {
			if (pages[i].getName().endsWith("cdqueue")) {
				int queues = i;
				onEdt(() -> { properties.changeSubPanel(queues); return null; });
			}
		}
	}

	private static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement();
				ResultSet row = s.executeQuery(sql)) {
			while (row.next()) rows.add(row.getString(1));
		}
		return rows;
	}

	private static ServerSettingsPropertiesManager shownAdvancedSettings() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof CCDialog && ((CCDialog) window).getManager() instanceof ServerSettingsPropertiesManager) {
				return (ServerSettingsPropertiesManager) ((CCDialog) window).getManager();
			}
		}
		return null;
	}

	private static String text(PanelManager manager, String tag) throws Exception {
		return onEdt(() -> ((JTextField) manager.getCurrentSubPanel().getComponentByName(tag)).getText());
	}

	private static void type(PanelManager manager, String tag, String text) throws Exception {
		onEdt(() -> { ((JTextField) manager.getCurrentSubPanel().getComponentByName(tag)).setText(text); return null; });
	}

	/** The wizard's Next: the page's values are read and checked, a refusal is thrown. */
	private static void next(WizardPanelManager wizard) throws Exception {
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
