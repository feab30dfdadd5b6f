package com.obbenor.scc.client.gui.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.cognos.CAM_AAA.authentication.IBiBusHeader;
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IQueryResult;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.cognos.server.StandInCognosServer;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.node.AddExplorerListWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJParamTable;
import com.obbenor.scc.client.gui.util.CCJList;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

/**
 * Tools > Reports: a report of each category of the wizard's Report Type page created, run on the engine's Cognos report
 * service (the stand-in Cognos server), saved, listed and run again from the list, on an engine that configCC configured
 * and SCCAgent started (README) with the stand-in C:D node as CDSTANDIN, on a database and ports of its own.
 */
public class ReportsConsoleTest {

	private static final String DB = "cc_i54_reports";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");
	private static final String DB_USER = "cc_i54_reports";
	private static final String DB_PASSWORD = "ccpass";

	@TempDir
	static Path install;
	private static Process engine;
	private static Process node;
	private static StandInCognosServer cognos;
	/** The viewer addresses that a run hands to the system browser (none here: the console logs them). */
	private static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void configureAndStartEngineAndSignOn() throws Exception {
		System.setProperty("user.home", install.toString());
		Files.createFile(install.resolve(System.getProperty("user.name") + ".profile"));
		Path conf = install.resolve("conf");
		Path shipped = Paths.get("conf").toAbsolutePath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = conf.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target);
			}
		}
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		Path fileAgentService = conf.resolve("services/system/FileAgentService.xml");
		try (java.net.DatagramSocket udp = new java.net.DatagramSocket(0)) {
			Files.writeString(fileAgentService, Files.readString(fileAgentService).replace(">1163<", ">" + udp.getLocalPort() + "<"));
		}
		for (String folder : ("services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria reports/schedules"
				+ " dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		Path bin = Files.createDirectories(install.resolve("bin"));
		Files.createDirectories(install.resolve("log"));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
			// the engine's own database user: Cognos adds its data source with that user and password (README)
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
		// an explorer node and the partner that it discovered, as the discovery service stores them (read at the engine's start)
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("INSERT INTO DISCOVERY_NODE (ID, TYPE, NODE_NAME, HOST_NAME, API_PORT, OPERATING_SYSTEM, PARTNERS, PROCESSES, CC_NAME)"
					+ " VALUES (1, 'E', 'CDSTANDIN', 'localhost', '1363', 'UNIX', '1', '2', 'CC1')");
			s.execute("INSERT INTO DISCOVERY_NODE (ID, TYPE, NODE_NAME, HOST_NAME, DTF_ADDRESS, DTF_PORT, FROM_NETMAP, PARTNERS, PROCESSES, CC_NAME)"
					+ " VALUES (2, 'D', 'PARTNER', '10.0.0.2', '10.0.0.2', '1364', '1', '1', '0', 'CC1')");
			s.execute("INSERT INTO PAIR_CONN (CC_NAME, EXPLORER_ID, DISCOVERED_ID) VALUES ('CC1', 1, 2)");
		}
		// the stand-in C:D node as the server CDSTANDIN, a node XML (README)
		Path nodeDir = Files.createDirectories(install.resolve("cdnode"));
		for (String file : new String[] {"node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", file), nodeDir.resolve(file));
		String nodePort = String.valueOf(freePort());
		Files.writeString(nodeDir.resolve("node.properties"), Files.readString(Paths.get("stubs/cdnode/node.properties")).replaceFirst("(?m)^port=.*$", "port=" + nodePort));
		node = java(nodeDir, "com.obbenor.cd.sdk.node.StandInNode", nodeDir.resolve("node.properties").toString());
		assertTrue(new BufferedReader(new InputStreamReader(node.getInputStream())).readLine().contains("listening"));
		assertEquals(0, java(bin, "com.obbenor.scc.web.client.WebConsoleTest", nodePort).waitFor());
		// the stand-in Cognos server (README, "Reports (Cognos)"), its data sources the databases here, and the engine pointed at it
		System.setProperty("cognos.namespace.provider", AdminSignOn.class.getName());
		System.setProperty("cognos.odbc.url", URL.substring(0, URL.lastIndexOf('/') + 1));
		cognos = new StandInCognosServer("localhost", 0);
		cognos.start();
		Files.writeString(conf.resolve("services/system/CognosReportService.xml"), "<service><serviceClass>com.obbenor.scc.agent.services.cognos.CognosReportService"
				+ "</serviceClass><serviceId>CognosReportService</serviceId><serviceType>Cognos</serviceType><dispatcherHostName>localhost</dispatcherHostName>"
				+ "<dispatcherPort>" + cognos.getPort() + "</dispatcherPort><nameSpace>SCC_Cognos</nameSpace></service>");

		// in BrowserAgent mode: the configuration reports read the node configuration that the web client's model loads (README)
		engine = java(bin, "-DBrowserAgent=true", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "com.obbenor.scc.agent.SCCAgent");
		BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
		List<String> lines = new ArrayList<String>();
		CompletableFuture<Boolean> ready = CompletableFuture.supplyAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					lines.add(line);
					if (line.contains("Cognos Report Server is ready to use!")) return true;
				}
			} catch (Exception e) {
				// the engine ended
			}
			return false;
		});
		assertTrue(ready.get(400, TimeUnit.SECONDS), String.join("\n", lines));
		CompletableFuture.runAsync(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
				// the engine ended
			}
		});
		org.apache.log4j.Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				String message = String.valueOf(event.getMessage());
				if (message.startsWith("No system browser to display ")) shown.add(message.substring("No system browser to display ".length()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		// the console's start and sign-on
		com.obbenor.scc.client.gui.ControlCenterMain.setMain(new com.obbenor.scc.client.gui.ControlCenterMain());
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
		if (cognos != null) cognos.stop();
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
		}
	}

	/** A report of each category: its viewer page shows the rows of the data that the stand-ins gave, else the report's headings. */
	@Test
	void aReportOfEachCategoryIsRunSavedListedAndRunAgainFromTheList() throws Exception {
		// category, report, a criterion that the report asks for (key, then its row), and what its viewer page shows (Server
		// Status: the server's row with its active alerts' counts and the OS and version that its node service read)
		String[][] reports = {
				{"Control Center", "Server Status", "servers-Equals", "Servers|Equals|CDSTANDIN", "<tr><td>CDSTANDIN</td><td>0 0 0</td><td>UNIX 6100</td>"},
				{"Connect:Direct", "Process Summary", "", "", "<th>"},
				{"Connect:Enterprise", "Batch Summary", "", "", "<th>"},
				{"Connect:Express", "Process Summary", "", "", "<th>"},
				{"B2B Integrator and File Gateway", "File Transfer", "servers-Equals", "Servers|Equals|CDSTANDIN", "<th>"},
				{"MQ Managed File Transfer", "File Transfer", "", "", "<th>"},
				{"FTP Server", "File Transfer", "servers-Equals", "Servers|Equals|CDSTANDIN", "<th>"},
				{"File Agent", "Process Submission", "", "", "<tr><th>DATE_TIME</th><th>NODE_ID</th>"},
				{"QuickFile", "File Transfer", "", "", "<th>DATE_TIME</th><th>PACKAGE_SUBJECT</th>"},
				{"Node Discovery", "Network Topology", "nodes-Explorer", "Servers|Explorer|LOCALHOST_1363", "<td>PARTNER</td>"},
				{"Database", "Connect:Direct Statistics", "NODE_ID-Equals", "NODE_ID|Equals|CDSTANDIN", "<th>Servers</th><th>Process Name</th>"},
				// the reports created above, each column with its own value (CC_NAME, then USER_ID)
				{"Configuration Management", "Control Center Configuration Changes", "USER_ID-equals", "User|equals|admin", "<td>CC1</td><td>admin</td>"},
				{"Audit", "Audit Log", "USER_ID-equals", "User|equals|admin", "<td>Report</td><td></td><td>Create</td><td></td><td></td></tr>"},
				// the engine's licence text in a table of its own; the route reports read a view of File Gateway events; the
				// C:D changes are searched with the IN list of the report's nodes
				{"Control Center", "License", "", "", "Licensed to Monitor</td>"},
				{"B2B Integrator and File Gateway", "Route Details by Producer", "", "", "<th>PRODUCER</th>"},
				{"Configuration Management", "Connect:Direct Configuration Changes", "USER_ID-equals", "User|equals|admin", "<th>NODE_COUNT</th>"},
		};

		for (int i = 0; i < reports.length; i++) {
			String[] report = reports[i];
			String name = (report[0] + report[1]).replaceAll("[^A-Za-z]", "").substring(0, 12) + i;
			String page = run(report[0], report[1], report[2].isEmpty() ? Map.of() : Map.of(report[2], report[3]), name);
			assertTrue(page.contains(report[4]), report[0] + " > " + report[1] + ": " + page);
			CCReportObject saved = waitForListed(name);
			String again = runFromList(saved);
			assertTrue(again.contains(report[4]), report[0] + " > " + report[1] + " again: " + again);
		}
	}

	/** Server Inventory as a user fills it in: the Servers row's operator list, the Sort page's order and direction buttons, their sort on the viewer page. */
	@Test
	void serverInventorysCriteriaOperatorAndSortButtonsReachTheReport() throws Exception {
		ReportsWizard wizard = onEdt(() -> new ReportsWizard(new CCDialog((Frame) null, false)));
		onEdt(() -> {
			list(wizard.getCurrentSubPanel(), "reportcat").setSelectedValue("Control Center", true);
			list(wizard.getCurrentSubPanel(), "reporttype").setSelectedValue("Server Inventory", true);
			return null;
		});
		next(wizard);
		Object operator = onEdt(() -> {
			CCJParamTable table = (CCJParamTable) ((CCScrollPane) wizard.getCurrentSubPanel().getComponentByName("filter")).getComp();
			table.setValueAt("Servers", 0, 0);
			table.editCellAt(0, 1);
			Object first = ((JComboBox<?>) table.getEditorComponent()).getItemAt(0);
			table.getCellEditor().cancelCellEditing();
			wizard.getValues().put("servers-Equals", new ArrayList<String>(List.of("Servers", "Equals", "CDSTANDIN")));
			wizard.getCurrentSubPanel().setValues(wizard.getValues());
			return first;
		});
		assertEquals("Equals", operator);
		next(wizard);
		onEdt(() -> {
			SubPanel sort = wizard.getCurrentSubPanel();
			PickListPanel columns = (PickListPanel) sort.getComponentByName("columnlist");
			columns.setUserSelection(new Object[] {"Server Name", "Server Type"});
			columns.getTList().setSelectedValue("Server Name", false);
			((JButton) sort.getComponentByName("sortdown")).doClick();
			columns.getTList().setSelectedValue("Server Type", false);
			((JButton) sort.getComponentByName("moveup")).doClick();
			return null;
		});
		next(wizard);
		int before = shown.size();
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		String page = viewerPage(before);
		assertTrue(page.matches("(?s).*SORT: Server Type\\s+ASC\\s+Server Name\\s+DESC.*<td>CDSTANDIN</td>.*"), page);
	}

	/** A Server Status report saved over the engine's createReport: Run Report, Properties and Duplicate take its stored type. */
	@Test
	void aReportSavedOverTheEngineKeepsItsTypeInRunPropertiesAndDuplicate() throws Exception {
		CCReportBean bean = new CCReportBean();
		bean.setValues(new HashMap<String, Object>(Map.of("id", "status1", "reporttype", "status", "servers-Equals", new ArrayList<String>(List.of("Servers", "Equals", "CDSTANDIN")))));
		ControlCenterProxy.getAgent().createReport(new CCReportObject(bean), "status1");
		CCReportObject saved = waitForListed("status1");
		assertTrue(runFromList(saved).contains("<td>CDSTANDIN</td>"));
		ReportsProperties properties = onEdt(() -> new ReportsProperties(new CCDialog((Frame) null, false), saved));
		assertEquals("status", properties.getValues().get("reporttype"));
		assertTrue(onEdt(() -> properties.getSubPanels()[1]) instanceof ReportsCriteriaSubPanel);
		ReportsWizard duplicate = onEdt(() -> new ReportsWizard(new CCDialog((Frame) null, false), saved));
		next(duplicate);
		assertEquals("status", duplicate.getValues().get("reporttype"));
		assertTrue(onEdt(() -> duplicate.getCurrentSubPanel()) instanceof ReportsCriteriaSubPanel);
		// Duplicate's Run, then Save under another name: the copy, which has no Cognos query either, is stored with no error
		// dialog, and runs from the list
		while (!onEdt(() -> duplicate.getCurrentSubPanel().isConfirm())) next(duplicate);
		int before = shown.size();
		SwingUtilities.invokeLater(() -> duplicate.onSave(null));
		waitFor(() -> onEdt(() -> duplicate.getCurrentSubPanel().isSaveReports()));
		assertTrue(viewerPage(before).contains("<td>CDSTANDIN</td>"));
		onEdt(() -> { ((JTextField) duplicate.getCurrentSubPanel().getComponentByName("id")).setText("status2"); return null; });
		SwingUtilities.invokeLater(((JButton) onEdt(() -> duplicate.getCurrentSubPanel().getComponentByName("save")))::doClick);
		CCReportObject copy = waitForListed("status2");
		String error = onEdt(() -> Stream.of(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
				&& Stream.of(((JDialog) w).getContentPane().getComponents()).anyMatch(JOptionPane.class::isInstance))
				.map(w -> String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage())).findFirst().orElse(null));
		assertEquals(null, error);
		assertTrue(runFromList(copy).contains("<td>CDSTANDIN</td>"));
	}

	/**
	 * Tools > Node Discovery > Create (the explorer wizard): the managed server CDSTANDIN moved to the Servers page's right
	 * list is stored once as an explorer node, and Node Enable names it as its node does (the Node Discovery reports join by it).
	 */
	@Test
	void theExplorerWizardAddsTheChosenServerOnceAndEnablingNamesIt() throws Exception {
		AddExplorerListWizard wizard = onEdt(() -> new AddExplorerListWizard(new CCDialog((Frame) null, false)));
		assertEquals("Add Servers to the Explorer List", wizard.getDialog().getTitle());
		next(wizard);
		onEdt(() -> {
			PickListPanel servers = (PickListPanel) wizard.getCurrentSubPanel().getComponentByName("nodes");
			servers.getFList().setSelectedValue(servers.getFListItems().stream().filter(n -> n.toString().equals("CDSTANDIN")).findFirst().get(), false);
			Stream.of(servers.getComponents()).flatMap(c -> Stream.of(((java.awt.Container) c).getComponents()))
					.filter(c -> "add".equals(c.getName())).map(JButton.class::cast).findFirst().get().doClick();
			return null;
		});
		next(wizard);
		onEdt(() -> { wizard.onSave(null); return null; });
		String explorer = "SELECT ID, NODE_NAME FROM DISCOVERY_NODE WHERE TYPE = 'E' AND SERVICE_ID = 'CDSTANDIN'";
		List<Object[]> rows = rows(explorer);
		assertEquals(1, rows.size());
		ControlCenterProxy.getAgent().setExplorerNodeEnabled(((Number) rows.get(0)[0]).longValue(), true);
		assertEquals("CDSTANDIN", rows(explorer).get(0)[1]);
	}

	private static List<Object[]> rows(String select) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement();
				java.sql.ResultSet r = s.executeQuery(select)) {
			while (r.next()) rows.add(new Object[] {r.getObject(1), r.getObject(2)});
		}
		return rows;
	}

	/** Tools > Reports > Create: the category and report picked, the criteria given, Next to Confirm, Run, then the Save page. */
	private static String run(String category, String report, Map<String, String> criteria, String name) throws Exception {
		ReportsWizard wizard = onEdt(() -> new ReportsWizard(new CCDialog((Frame) null, false)));
		onEdt(() -> {
			list(wizard.getCurrentSubPanel(), "reportcat").setSelectedValue(category, true);
			list(wizard.getCurrentSubPanel(), "reporttype").setSelectedValue(report, true);
			return null;
		});
		next(wizard);
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) {
			onEdt(() -> {
				SubPanel page = wizard.getCurrentSubPanel();
				if (page instanceof ReportsCriteriaSubPanel || page instanceof ReprotsKeyCriteriaSubPanel) {
					CCJParamTable table = (CCJParamTable) ((CCScrollPane) page.getComponentByName("filter")).getComp();
					for (Map.Entry<String, String> criterion : criteria.entrySet()) {
						List<String> row = new ArrayList<String>(List.of(criterion.getValue().split("\\|")));
						// a key given by its tag takes the label that the table's Key list offers for it, as a user picks it
						String label = ((ParamTableModel) table.getModel()).getNameText(row.get(0));
						if (!label.isEmpty()) row.set(0, label);
						wizard.getValues().put(criterion.getKey(), row);
					}
					page.setValues(wizard.getValues());
					// the criteria table's first row offers its operators (an empty list leaves a row that a user cannot fill)
					if (table.getRowCount() > 0 && !String.valueOf(table.getValueAt(0, 0)).isEmpty() && table.editCellAt(0, 1)) {
						assertTrue(((JComboBox<?>) table.getEditorComponent()).getItemCount() > 0, report + ": no operators for " + table.getValueAt(0, 0));
						table.getCellEditor().cancelCellEditing();
					}
				} else if (page instanceof ReportsServersSubPanel) {
					PickListPanel servers = (PickListPanel) page.getComponentByName("nodes");
					servers.setUserSelection(new Object[] {servers.getFList().getModel().getElementAt(0)});
				} else if (page instanceof ReportsSFGProducerSortSubPanel) {
					// the route report's Sort page holds the direction and order buttons that it wires
					assertTrue(page.getComponentByName("sortdown") instanceof JButton && page.getComponentByName("moveup") instanceof JButton, report);
				} else if (page instanceof ReportsColumnsSubPanel) {
					((PickListPanel) page.getComponentByName("columns")).setUserSelection(new String[] {"Server", "Process Name"});
				}
				return null;
			});
			next(wizard);
		}
		int before = shown.size();
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		waitFor(() -> onEdt(() -> wizard.getCurrentSubPanel().isSaveReports()));
		String page = viewerPage(before);
		onEdt(() -> {
			SubPanel save = wizard.getCurrentSubPanel();
			((JTextField) save.getComponentByName("id")).setText(name);
			((JButton) save.getComponentByName("save")).doClick();
			return null;
		});
		return page;
	}

	/** The report list's Run Report on a saved report. */
	private static String runFromList(CCReportObject report) throws Exception {
		int before = shown.size();
		ReportsWizard wizard = onEdt(() -> new ReportsWizard(new CCDialog((Frame) null, false), report));
		CompletableFuture.runAsync(() -> {
			try {
				wizard.doSave(wizard.values);
			} catch (Exception e) {
				shown.add(e.toString());
			}
		});
		return viewerPage(before);
	}

	private static String viewerPage(int before) throws Exception {
		waitFor(() -> shown.size() > before);
		try (InputStream page = new URL(shown.get(before)).openStream()) {
			return new String(page.readAllBytes());
		}
	}

	private static CCReportObject waitForListed(String name) throws Exception {
		waitFor(() -> ControlCenterProxy.getInstance().getReportsList().get(name) != null);
		return (CCReportObject) ControlCenterProxy.getInstance().getReportsList().get(name);
	}

	private static CCJList list(SubPanel page, String tag) {
		return (CCJList) ((CCScrollPane) page.getComponentByName(tag)).getComp();
	}

	/** The SCC namespace's sign-on as this engine holds it: its admin user. */
	public static class AdminSignOn implements INamespaceAuthenticationProvider2 {
		public void init(INamespaceConfiguration configuration) {
		}

		public IVisa logon(IBiBusHeader2 request) throws UserRecoverableException {
			if ("admin".equals(request.getCredentialValue("userid")[0])) return new IVisa() {
			};
			throw new UserRecoverableException("refused", "refused");
		}

		public void logoff(IVisa visa, IBiBusHeader request) {
		}

		public IQueryResult search(IVisa visa, IQuery query) {
			return null;
		}
	}

	private static void next(WizardPanelManager wizard) throws Exception {
		onEdt(() -> { wizard.changeSubPanel(wizard.getIndex(wizard.getCurrentSubPanel()) + 1); return null; });
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 120 && !condition.call(); i++) Thread.sleep(500);
		assertTrue(condition.call());
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static Process java(Path workDir, String... mainAndArgs) throws Exception {
		List<String> command = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"),
				"-DDB_SCRIPTS_DIR=" + install.resolve("conf").resolve("db"), "-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(mainAndArgs));
		return new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true).start();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
