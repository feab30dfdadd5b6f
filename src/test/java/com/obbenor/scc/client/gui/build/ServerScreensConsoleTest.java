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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's Node Properties and server group screens, signed on to an engine that configCC configured (README) with
 * two C:D servers on the stand-in node, on a database and ports of its own. Needs a display.
 */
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
		String port = String.valueOf(freePort());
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
		CompletableFuture.runAsync(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
				// the engine ended
			}
		});
		// the console's start and sign-on
		ControlCenterMain.setMain(new ControlCenterMain());
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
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
