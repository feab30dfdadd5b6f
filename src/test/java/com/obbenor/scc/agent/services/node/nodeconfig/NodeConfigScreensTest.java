package com.obbenor.scc.agent.services.node.nodeconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cognos.server.StandInCognosServer;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.node.StandInNode;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.cognos.CognosReportService;
import com.obbenor.scc.agent.services.report.ReportsEngineTierBehavior;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ReportsConsoleTest;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.node.config.build.AddFunctionalAuthWizard;
import com.obbenor.scc.client.gui.node.config.build.AddNetMapCommpathWizard;
import com.obbenor.scc.client.gui.node.config.build.AddNetMapNodeEntryWizard;
import com.obbenor.scc.client.gui.node.config.build.AddUserProxyWizard;
import com.obbenor.scc.client.gui.node.config.NodeConfigReportUtils;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.InitparmsDetailsSubPanel;
import com.obbenor.scc.client.gui.node.config.build.InitparmsPropertiesManager;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCRUDLauncher;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.node.config.util.InitParmsTextView;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.security.provider.SCIUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.URL;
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
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's node configuration wizards against an engine that configCC configured and SCCAgent started, with the
 * stand-in C:D node. With no licence the Config menu is disabled, and the engine refuses each job (CCFG013E); each
 * test opens its wizard (or Properties) as the node's configuration view does, and the job runs from right after the engine's check
 * (main below). What the node then holds is read back through the engine.
 */
class NodeConfigScreensTest {

	private static final String DB = "cc_i47_node_config";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");
	/** The engine's own database user: Cognos adds its data source with that user and password (README). */
	private static final String DB_USER = "cc_i47_node_config";
	private static final String DB_PASSWORD = "ccpass";

	@TempDir
	static Path install;
	static StandInNode node;
	static StandInCognosServer cognos;
	static Process engine;
	static List<String> engineOutput = new CopyOnWriteArrayList<String>();

	@BeforeAll
	static void startNodeEngineAndConsole() throws Exception {
		System.setProperty("user.home", install.toString());
		Files.createFile(install.resolve(System.getProperty("user.name") + ".profile"));
		Path conf = install.resolve("conf");
		Path shipped = Paths.get("conf").toAbsolutePath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = conf.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path fileAgentService = conf.resolve("services/system/FileAgentService.xml");
		Files.writeString(fileAgentService, Files.readString(fileAgentService).replace(">1163<", ">" + freePort() + "<"));
		Path jettyService = conf.resolve("services/jmx/JettyService.xml");
		Files.writeString(jettyService, Files.readString(jettyService).replace("<port>58192</port>", "<port>" + freePort() + "</port>"));
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" "))
			Files.createDirectories(conf.resolve(folder));
		Path bin = Files.createDirectories(install.resolve("bin"));
		Files.createDirectories(install.resolve("log"));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
			s.execute("CREATE USER IF NOT EXISTS '" + DB_USER + "'@'%' IDENTIFIED BY '" + DB_PASSWORD + "'");
			s.execute("GRANT ALL ON " + DB + ".* TO '" + DB_USER + "'@'%'");
		}
		String port = String.valueOf(freePort());
		String driverJar = Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		String host = URL.replaceFirst("^jdbc:mysql://([^:/]+).*$", "$1");
		String dbPort = URL.matches("^jdbc:mysql://[^:/]+:\\d+.*") ? URL.replaceFirst("^jdbc:mysql://[^:/]+:(\\d+).*$", "$1") : "3306";
		Process configCC = java(bin, "com.obbenor.scc.agent.install.Installer", "CC1", "MySQL", host, dbPort, DB_USER, DB_PASSWORD, DB, "", "Y",
				driverJar, "N", port, String.valueOf(freePort()), "localhost", "N", "N");
		String configOutput = new String(configCC.getInputStream().readAllBytes());
		assertEquals(0, configCC.waitFor(), configOutput);

		// the stand-in node on a copy of its folder, which it writes back
		Path cdnode = Files.createDirectories(install.resolve("cdnode"));
		for (String f : new String[] { "node.properties", "node-data.txt", "parm-keys.properties" })
			Files.copy(Paths.get("stubs/cdnode", f), cdnode.resolve(f));
		node = new StandInNode(cdnode.resolve("node.properties").toFile());
		node.start(0);

		// the stand-in Cognos server (README, "Reports (Cognos)") for the configuration object reports
		System.setProperty("cognos.namespace.provider", ReportsConsoleTest.AdminSignOn.class.getName());
		System.setProperty("cognos.odbc.url", URL.substring(0, URL.lastIndexOf('/') + 1));
		cognos = new StandInCognosServer("localhost", 0);
		cognos.start();
		Files.writeString(conf.resolve("services/system/CognosReportService.xml"), "<service><serviceClass>" + CognosReportService.class.getName()
				+ "</serviceClass><serviceId>CognosReportService</serviceId><serviceType>Cognos</serviceType><dispatcherHostName>localhost</dispatcherHostName>"
				+ "<dispatcherPort>" + cognos.getPort() + "</dispatcherPort><nameSpace>SCC_Cognos</nameSpace></service>");
		// in BrowserAgent mode: the configuration object reports read the node configuration that the web client's model loads (README)
		engine = java(bin, "-DBrowserAgent=true", "--add-opens", "java.base/java.lang=ALL-UNNAMED", NodeConfigScreensTest.class.getName(), String.valueOf(node.getPort()), Files.createDirectories(install.resolve("handoff")).toString());
		BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
		CompletableFuture<Boolean> ready = CompletableFuture.supplyAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					engineOutput.add(line);
					if (line.startsWith("node CDSTANDIN")) return true;
				}
			} catch (Exception e) {
				// the engine ended
			}
			return false;
		});
		assertTrue(ready.get(300, TimeUnit.SECONDS), String.join("\n", engineOutput.subList(Math.max(0, engineOutput.size() - 50), engineOutput.size())));
		CompletableFuture.runAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) engineOutput.add(line);
			} catch (Exception e) {
				// the engine ended
			}
		});
		// the console's start and sign-on, then its main window, as Logon opens it
		ControlCenterMain main = new ControlCenterMain();
		ControlCenterMain.setMain(main);
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
		onEdt(() -> { main.setMainApp(new ControlCenterMainApp(ControlCenterProxy.getInstance().getUser(), main.getSessionId())); return null; });
	}

	@AfterAll
	static void stop() throws Exception {
		if (engine != null) {
			engine.descendants().forEach(ProcessHandle::destroy);
			engine.destroy();
			engine.waitFor(30, TimeUnit.SECONDS);
		}
		if (node != null) node.stop();
		if (cognos != null) cognos.stop();
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
		}
	}

	@Test
	void aNetmapEntryAddedInTheWizardIsOnTheNode() throws Exception {
		AddNetMapNodeEntryWizard wizard = onEdt(() -> new AddNetMapNodeEntryWizard(new CCDialog((Frame) null, true), newOnTheNode(), 0, false));
		assertEquals("name", refusedOn(wizard, "addnetmapnode.basicdetails").getTagName());
		// the session type TCP/IP (2) leads to the UNIX node's TCP/IP page
		walk(wizard, Map.of("name", "NEWPART", "sessiontype", "2", "ip_address", "newpart.example", "port", "1364", "max_pnode_sess", "4", "max_snode_sess", "4"));
		finish(wizard, 0, 0, List.of(CCNetmapNode.getConfigObject((HashMap) wizard.getValues(), null, false)));
		assertTrue(nodeData().contains("BEGN=NODE|NAME=NEWPART|"), nodeData());
		ConfigObject read = readBack(0, "NEWPART");
		assertEquals(List.of("newpart.example;1364"), read.getParmValues("ip_address"));
		assertEquals(List.of("4"), read.getParmValues("max_pnode_sess"));
	}

	@Test
	void aNetmapEntrysLu62WriteRetriesReadBackAsACount() throws Exception {
		// the advanced page's LU6.2 write retries, a count that the page checks as a number
		HashMap values = new HashMap(newOnTheNode());
		values.putAll(Map.of("name", "RETRYPART", "sessiontype", "2", "ip_address", "retrypart.example", "port", "1364", "lu62_writex_retry_attempts", "3"));
		assertEquals("0 ", handOff(0, 0, List.of(CCNetmapNode.getConfigObject(values, null, false))));
		assertEquals(List.of("3"), readBack(0, "RETRYPART").getParmValues("lu62_writex_retry_attempts"));
	}

	@Test
	void aCommpathNameWithACommaIsRefused() throws Exception {
		// a comma would split the name where a netmap entry lists its comm paths
		AddNetMapCommpathWizard wizard = onEdt(() -> new AddNetMapCommpathWizard(new CCDialog((Frame) null, true), newOnTheNode(), 0, false));
		while (!onEdt(() -> wizard.getCurrentSubPanel().getName()).equals("addnetmapcommpath.commpathdetails")) next(wizard);
		onEdt(() -> { ((JTextField) wizard.getCurrentSubPanel().getComponentByName("name")).setText("TCP,PATH"); return null; });
		assertEquals("name", assertThrows(CCException.class, () -> next(wizard)).getTagName());
	}

	@Test
	void aFunctionalAuthorityAddedInTheWizardIsOnTheNode() throws Exception {
		AddFunctionalAuthWizard wizard = onEdt(() -> new AddFunctionalAuthWizard(new CCDialog((Frame) null, true), newOnTheNode(), 4, 0, false));
		assertEquals("userid", refusedOn(wizard, "addfunctionalauth.unixgendetails").getTagName());
		walk(wizard, Map.of("userid", "clerk", "change_a", "", "submit_y", "", "dir_upload", "/data/up"));
		finish(wizard, 0, 0, List.of(CCNodeAuth.getConfigObject((HashMap) wizard.getValues(), null, false)));
		ConfigObject read = readBack(4, "clerk");
		assertEquals(List.of("a"), read.getParmValues("change"));
		assertEquals(List.of("y"), read.getParmValues("submit"));
		assertEquals(List.of("/data/up"), read.getParmValues("dir_upload"));
	}

	@Test
	void aUserProxyAddedInTheWizardIsOnTheNode() throws Exception {
		AddUserProxyWizard wizard = onEdt(() -> new AddUserProxyWizard(new CCDialog((Frame) null, true), newOnTheNode(), 0, false));
		walk(wizard, Map.of("name", "remote1", "remoteNode", "PARTNER2", "local_userid", "ops", "pstmt_copy_y", "", "dir_upload", "/data/p2"));
		finish(wizard, 0, 0, List.of(CCUserProxies.getConfigObject((HashMap) wizard.getValues(), null)));
		ConfigObject read = readBack(5, "remote1@PARTNER2");
		assertEquals(List.of("ops"), read.getParmValues("local_userid"));
		assertEquals(List.of("/data/p2"), read.getParmValues("dir_upload"));
	}

	@Test
	void anInitparmChangedInItsPropertiesIsOnTheNode() throws Exception {
		// the node's initparms as the engine last read them (a synch, run from behind the licence check as the jobs are)
		handOff(2, 0, List.of(ConfigObject.getInstance(null, 3)));
		Version version = ControlCenterProxy.getAgent().getVersion("CDSTANDIN", 3);
		CCInitParms initparms = new CCInitParms(ControlCenterProxy.getInstance().getNode("CDSTANDIN"), version);
		initparms.init(version.getObjects().get(0));
		// the configuration view's Properties on them (NodeConfigManagerView.openProperties): with no licence the admin may
		// not manage initparms, so they open read-only; the sheet is then opened from right after that check
		SwingUtilities.invokeLater(() -> NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(ControlCenterMainApp.getMainApp(), true), initparms, false, 3, false));
		CCDialog readOnly = (CCDialog) showing(w -> w instanceof CCDialog && ((CCDialog) w).getManager() instanceof InitparmsPropertiesManager);
		assertTrue(readOnly.getManager().isReadOnly());
		onEdt(() -> { readOnly.dispose(); return null; });
		initparms.setReadOnly(false);
		SwingUtilities.invokeLater(() -> {
			CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
			new InitparmsPropertiesManager(dialog, initparms);
			dialog.pack();
			dialog.setVisible(true);
		});
		InitparmsPropertiesManager properties = (InitparmsPropertiesManager) ((CCDialog) showing(w -> w instanceof CCDialog && w != readOnly
				&& ((CCDialog) w).getManager() instanceof InitparmsPropertiesManager)).getManager();
		// on the Text tab, proc.prio's default (10 on the node) becomes 5
		onEdt(() -> {
			((JTabbedPane) properties.getCurrentSubPanel().getComponentByName("viewpane")).setSelectedIndex(1);
			InitParmsTextView text = (InitParmsTextView) ofClass(properties.getCurrentSubPanel().getPanel(), InitParmsTextView.class);
			int at = text.getDocument().getText(0, text.getDocument().getLength()).indexOf(":default=10:") + ":default=".length();
			text.select(at, at + 2);
			text.replaceSelection("5");
			return null;
		});
		// Update opens the job dialog; its OK submits the job, which the engine refuses at its licence check
		SwingUtilities.invokeLater(() -> properties.onSave(null));
		Window jobDialog = showing(w -> w instanceof NodeConfigSubmitJobDialog);
		SwingUtilities.invokeLater(() -> ((JButton) ofText(jobDialog, ResourcesFactory.getInstance().getString("button.ok"))).doClick());
		Window refused = showing(w -> ofClass(w, JOptionPane.class) != null && String.valueOf(((JOptionPane) ofClass(w, JOptionPane.class)).getMessage()).contains("CCFG013E"));
		onEdt(() -> { refused.dispose(); return null; });
		// the job as submitted: an update (3) of the initparms from the text, kept in the job list (2) unless the dialog's box is cleared
		Object keep = properties.getValues().get("disposition");
		assertEquals("0 ", handOff(3, keep == null || keep.equals("true") ? 2 : 1, List.of(NodeConfigUtils.getConfigObject(3, properties.getValues(), null))));
		assertTrue(nodeData().contains(":default=5:"), nodeData());
		assertTrue(readBack(3, "Initparms").getParms().toString().contains(":default=5:"));
	}

	@Test
	void aValueGivenToAParmThatShowAllParmsAddedIsChecked() throws Exception {
		handOff(2, 0, List.of(ConfigObject.getInstance(null, 3)));
		Version version = ControlCenterProxy.getAgent().getVersion("CDSTANDIN", 3);
		CCInitParms initparms = new CCInitParms(ControlCenterProxy.getInstance().getNode("CDSTANDIN"), version);
		initparms.init(version.getObjects().get(0));
		// what the configuration view's Properties hands the sheet (NodeConfigCRUDLauncher), from right after its licence check
		initparms.getAttributes().putAll(Map.of("_crudMode", 1, "_showGoto", "true", "_CCOBJECT", initparms));
		List<Window> before = List.of(Window.getWindows());
		SwingUtilities.invokeLater(() -> {
			CCDialog dialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
			new InitparmsPropertiesManager(dialog, initparms);
			dialog.pack();
			dialog.setVisible(true);
		});
		CCDialog dialog = (CCDialog) showing(w -> !before.contains(w) && w instanceof CCDialog && ((CCDialog) w).getManager() instanceof InitparmsPropertiesManager);
		InitparmsPropertiesManager properties = (InitparmsPropertiesManager) dialog.getManager();
		// Show all parms adds the parms the node lacks, such as tcq's max.age, which the user sets to a word
		onEdt(() -> {
			((AbstractButton) ofText(properties.getCurrentSubPanel().getPanel(), ResourcesFactory.getInstance().getString("showallparms.label"))).doClick();
			for (Object o : ((CCOrderedList) properties.getValues().get("_PARMS_LIST")).getList())
				if ("max.age".equals(((CCInitParmObject) o).getName()) && ((CCInitParmObject) o).getAttribute(InitparmsDetailsSubPanel.NEW_PARM) != null)
					((CCInitParmObject) o).setValue("many");
			return null;
		});
		assertThrows(CCException.class, () -> onEdt(() -> { properties.getCurrentSubPanel().validate(properties.getValues()); return null; }));
		onEdt(() -> { dialog.dispose(); return null; });
	}

	@Test
	void configurationObjectReportsShowTheNodesObjects() throws Exception {
		// with no licence key the running node has no configuration function, and the Servers page lists no server (Group Or Node Required)
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		cc.loadNodeProperties(cc.getNode("CDSTANDIN"));
		assertEquals("Running", cc.getNode("CDSTANDIN").getStatus());
		assertEquals(List.of(), cc.getValidNodesForConfigType(0));
		// the node's objects stored as a version (a synch), then the report from right after the engine's check (main) and its viewer page;
		// a certificate report's rows travel with their own separator
		String netmap = reportPage(CCReport.TYPE_NETMAP_NODE, 0);
		assertTrue(netmap.matches("(?s).*<tr><td>CDSTANDIN</td><td>PARTNER1</td><td>[0-9/ :]{19}</td>"
				+ "<td>Host or IP address \\(UNIX,WIN,ZOS\\)</td><td>partner1.example</td></tr>.*"));
		// no parameter is a bundle key, such as the layouts' radio group marker _endOfGroups
		assertFalse(netmap.matches("(?s).*<td>[^<]*\\.label\\b.*"), netmap);
		String certificates = reportPage(CCReport.TYPE_SP_KEYCERT, 7);
		assertTrue(certificates.matches("(?s).*<tr><td>CDSTANDIN</td><td>cdstandin-key</td><td>[0-9/ :]{19}</td><td>Certificate</td><td>CN=CDSTANDIN,O=Example</td></tr>\n"
				+ "<tr><td>CDSTANDIN</td><td>cdstandin-key</td><td>[0-9/ :]{19}</td><td>Label</td><td>cdstandin-key</td></tr>.*"), certificates);
	}

	/** A configuration object report with the Parameters page's list as the UNIX node gives it (one platform), run by the engine JVM. */
	static String reportPage(String reportType, int objectType) throws Exception {
		assertEquals("0 ", handOff(2, 0, List.of(ConfigObject.getInstance(null, objectType))));
		HashMap values = new HashMap(Map.of("reporttype", reportType, "maxrecords", "500"));
		List<NodeConfigPicklistParms> parms = NodeConfigUtils.reportLabelsToParms(NodeConfigUtils.getAllReportParams(values, new HashMap()), 1);
		values.put("selectConfigParam", parms.stream().filter(p -> p.getPlatforms().isEmpty() || p.getPlatforms().contains("unix")).toArray());
		try (InputStream page = new URL(handOff(values)).openStream()) {
			return new String(page.readAllBytes());
		}
	}

	/** What the node's configuration view hands its New (NodeConfigCRUDLauncher): the node selected in the tree. */
	static Map newOnTheNode() {
		return new HashMap(Map.of("config_nodes", "CDSTANDIN", "_crudMode", 0, "_showGoto", "true"));
	}

	/** Next up to the page, then Next on it while it is empty: its check's refusal. */
	static CCException refusedOn(WizardPanelManager wizard, String page) throws Exception {
		while (!onEdt(() -> wizard.getCurrentSubPanel().getName()).equals(page)) next(wizard);
		return assertThrows(CCException.class, () -> next(wizard));
	}

	/** Next up to the confirm page, each page's fields filled from values (a text, a combo's id, a radio button by name). */
	static void walk(WizardPanelManager wizard, Map<String, String> values) throws Exception {
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) {
			// twice: a session type's choice moves on to its details page
			for (int i = 0; i < 2; i++) onEdt(() -> {
				for (Map.Entry<String, String> e : values.entrySet()) {
					Object c = wizard.getCurrentSubPanel().getComponentByName(e.getKey());
					if (c instanceof JTextField) ((JTextField) c).setText(e.getValue());
					else if (c instanceof CCJComboBox) ((CCJComboBox) c).setValue(e.getValue());
					else if (c instanceof AbstractButton) ((AbstractButton) c).setSelected(true);
				}
				return null;
			});
			next(wizard);
		}
	}

	static void next(WizardPanelManager wizard) throws Exception {
		onEdt(() -> { wizard.changeSubPanel(wizard.getIndex(wizard.getCurrentSubPanel()) + 1); return null; });
	}

	/** Finish: the engine refuses the job at its licence check; it then runs from right after that check. */
	static void finish(WizardPanelManager wizard, int operation, int disposition, List<ConfigObject> objects) throws Exception {
		CCException refused = assertThrows(CCException.class, () -> onEdt(() -> { wizard.doSave(wizard.getValues()); return null; }));
		assertTrue(refused.getMessage().matches("(?s).*CCFG013E Server CDSTANDIN does not support the \\w+ operation on \\w+ objects\\..*"), refused.getMessage());
		assertEquals("0 ", handOff(operation, disposition, objects));
	}

	/** The job for the engine JVM (main below); its return code and message once it ran. */
	static String handOff(int operation, int disposition, List<ConfigObject> objects) throws Exception {
		return handOff(new Object[] { operation, disposition, new ArrayList<ConfigObject>(objects) });
	}

	/** A job (operation, disposition, objects) or a configuration object report's values for the engine JVM; what it left. */
	static String handOff(Object submitted) throws Exception {
		Path handoff = install.resolve("handoff");
		Path job = handoff.resolve(System.nanoTime() + ".job");
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(handoff.resolve("next")))) {
			out.writeObject(submitted);
		}
		Files.move(handoff.resolve("next"), job);
		Path done = Paths.get(job.toString().replace(".job", ".done"));
		for (int i = 0; i < 150 && !Files.exists(done); i++) Thread.sleep(400);
		assertTrue(Files.exists(done), String.join("\n", engineOutput.subList(Math.max(0, engineOutput.size() - 50), engineOutput.size())));
		return Files.readString(done);
	}

	static String nodeData() throws Exception {
		return Files.readString(install.resolve("cdnode/node-data.txt"));
	}

	/** The object as the engine read it from the node after the job (the console's configuration view reads these). */
	static ConfigObject readBack(int type, String id) throws Exception {
		List<ConfigObject> read = ControlCenterProxy.getAgent().getConfigObjects("CDSTANDIN", type);
		return read.stream().filter(o -> id.equals(o.getID())).findFirst().orElseThrow(() -> new AssertionError(id + " not in " + read));
	}

	/** A window, once it shows. */
	static Window showing(java.util.function.Predicate<Window> which) throws Exception {
		for (int i = 0; i < 120; i++) {
			for (Window window : Window.getWindows()) if (window.isShowing() && onEdt(() -> which.test(window))) return window;
			Thread.sleep(500);
		}
		List<String> shown = new ArrayList<String>();
		for (Window window : Window.getWindows()) if (window.isShowing()) shown.add(window.getClass().getSimpleName() + (ofClass(window, JOptionPane.class) != null ? ": " + ((JOptionPane) ofClass(window, JOptionPane.class)).getMessage() : ""));
		throw new AssertionError("not among " + shown);
	}

	static Component ofText(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			Component found = ofText(k, text);
			if (found != null) return found;
		}
		return null;
	}

	static Component ofClass(Component c, Class<?> type) {
		if (type.isInstance(c)) return c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			Component found = ofClass(k, type);
			if (found != null) return found;
		}
		return null;
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	static Process java(Path workDir, String... mainAndArgs) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"),
				"-DDB_SCRIPTS_DIR=" + install.resolve("conf").resolve("db"), "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The engine JVM: the node XML for the stand-in node on port args[0], the engine's main, then the jobs handed to the
	 * folder args[1]. Each is one that the console submitted and the engine refused at its licence check (validateServers,
	 * which JobMgr.performServerJob repeats for each server); it runs from right after that check, as performServerJob goes
	 * on: connect, the operation on each object, and the synch that stores what the node then holds as a new version.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Files.writeString(Paths.get(System.getProperty("CONFIG_DIR"), "services", "nodes", "CDSTANDIN.xml"), "<service><serviceId>CDSTANDIN</serviceId>"
				+ "<serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass>"
				+ "<hostName>localhost</hostName><apiPort>" + args[0] + "</apiPort><protocol>TCPIP</protocol><userId>cdadmin</userId><password>"
				+ SCIUtil.encode(PasswordHelper.encryptPassword("cdadmin1".getBytes())) + "</password><serverTimeZoneId>UTC</serverTimeZoneId>"
				+ "<pollingRate>60</pollingRate><connectionTimeout>30</connectionTimeout><licenseExpiryWarning>30</licenseExpiryWarning></service>");
		new Thread(() -> SCCAgent.main(new String[0]), "engine").start();
		for (int i = 0; i < 300 && SCCAgentContext.getNodeConfigService() == null; i++) Thread.sleep(1000);
		Thread.sleep(5000);
		NodeConfigService service = (NodeConfigService) SCCAgentContext.getNodeConfigService();
		System.out.println("node CDSTANDIN " + service);
		SequenceGenerator jobIds = new SequenceGenerator("CONFIG_JOBS", "JOB_ID", "CONFIG_JOBS_SEQ", 100);
		Path handoff = Paths.get(args[1]);
		while (true) {
			try (Stream<Path> files = Files.list(handoff)) {
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".job"))::iterator) {
					Object read;
					try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
						read = in.readObject();
					}
					Path done = Paths.get(file.toString().replace(".job", ".done"));
					if (read instanceof Map) {
						// a configuration object report, from right after the licence check of NodeConfigReportUtils.createReportData (its
						// getSelectedServers, which ReportService.getConfigObjectReportData reaches), then through Cognos as the engine runs it
						for (int i = 0; i < 120 && !(SCCAgent.getInstance().isWebInitialized() && ((CognosReportService) SCCAgentContext.getCognosReportService()).isStarted()); i++)
							Thread.sleep(1000);
						CCReport report = new CCReport();
						report.setReportsTierBehavior(new ReportsEngineTierBehavior() {
							public String getConfigObjectReportData(Map values, int rowLimit, TimeZone timeZone) {
								DateTimePreference.getInstance().setTimeZone(timeZone);
								return NodeConfigReportUtils.createReportData(List.of("CDSTANDIN"), values, DateTimePreference.getInstance(), rowLimit).toString();
							}
						});
						report.setEngineTier(true);
						report.prepareCognosReport((Map) read);
						report.runCognosReport();
						Files.writeString(done, report.getCognosReportURL());
						Files.delete(file);
						continue;
					}
					Object[] submitted = (Object[]) read;
					int operation = (Integer) submitted[0];
					List<ConfigObject> objects = (List<ConfigObject>) submitted[2];
					int type = objects.get(0).getType();
					Job job = new Job(operation, type, "admin", List.of("CDSTANDIN"), objects, (Integer) submitted[1], false, "console", "", jobIds);
					JobMgr jobs = service.getJobManager(type);
					Node cd = jobs.connect("CDSTANDIN", job);
					List audits = new ArrayList();
					for (ConfigObject object : objects) jobs.performJobCRUD(job, operation, cd, "CDSTANDIN", object, job.getDisposition(), audits);
					jobs.performJobCRUD(job, 2, cd, "CDSTANDIN", ConfigObject.getInstance(null, type), 0, audits);
					jobs.disconnect(cd, "CDSTANDIN", job);
					Files.writeString(done, job.getReturnCode() + " " + (job.getReturnCode() == 0 ? "" : job.getMessage()));
					Files.delete(file);
				}
			}
			Thread.sleep(300);
		}
	}
}
