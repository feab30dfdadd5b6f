package com.obbenor.scc.client.gui.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.obbenor.scc.client.gui.build.action.ActionPropertiesManager;
import com.obbenor.scc.client.gui.build.action.AddActionWizard;
import com.obbenor.scc.client.gui.build.action.AddMetadataActionWizard;
import com.obbenor.scc.client.gui.build.email.AddEmailListWizard;
import com.obbenor.scc.client.gui.build.rule.AddMetadataRuleWizard;
import com.obbenor.scc.client.gui.build.rule.AddRuleScheduleWizard;
import com.obbenor.scc.client.gui.build.rule.AddRuleWizard;
import com.obbenor.scc.client.gui.build.rule.RulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCCrudFilterListPanel;
import com.obbenor.scc.client.gui.rule.RuleListingFilterView;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.ControlCenterAgent;

/**
 * The console's action, rule, calendar, e-mail list, rule schedule and metadata wizards, filled and finished as the
 * console's New buttons open them, on an engine that configCC configured and SCCAgent started (README), on a database
 * and ports of its own; what each stores is read back from the engine.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RulesAndActionsConsoleTest {

	private static final String DB = "cc_i44_rules_actions";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	@TempDir
	static Path install;
	private static Process engine;
	private static Process node;
	private static ControlCenterAgent agent;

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
		for (String folder : ("services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria reports/schedules"
				+ " dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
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
		// the stand-in C:D node as the server CDSTANDIN, a node XML (README)
		Path nodeDir = Files.createDirectories(install.resolve("cdnode"));
		for (String file : new String[] {"node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", file), nodeDir.resolve(file));
		String nodePort = String.valueOf(freePort());
		Files.writeString(nodeDir.resolve("node.properties"), Files.readString(Paths.get("stubs/cdnode/node.properties")).replaceFirst("(?m)^port=.*$", "port=" + nodePort));
		node = java(nodeDir, "com.obbenor.cd.sdk.node.StandInNode", nodeDir.resolve("node.properties").toString());
		assertTrue(new BufferedReader(new InputStreamReader(node.getInputStream())).readLine().contains("listening"));
		assertEquals(0, java(bin, "com.obbenor.scc.web.client.WebConsoleTest", nodePort).waitFor());

		engine = java(bin, "com.obbenor.scc.agent.SCCAgent");
		BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
		List<String> lines = new ArrayList<String>();
		CompletableFuture<Boolean> running = CompletableFuture.supplyAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					lines.add(line);
					if (line.contains("CCEngine(CC1) - Running.")) return true;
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
		// the console's start and sign-on, in the look and feel that ControlCenterMain sets here (Nimbus)
		javax.swing.UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		com.obbenor.scc.client.gui.ControlCenterMain.setMain(new com.obbenor.scc.client.gui.ControlCenterMain());
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
		agent = (ControlCenterAgent) ControlCenterProxy.getAgent();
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
	void anEmailAndANodeCommandActionAreStoredAndUpdatedInProperties() throws Exception {
		AddActionWizard wizard = onEdt(() -> new AddActionWizard(new CCDialog((Frame) null, true), new HashMap()));
		// the general page's own check refuses an empty name
		assertEquals("id", refusedNext(wizard).getTagName());
		set(wizard, "id", "mailOps");
		next(wizard);
		set(wizard, "list", "ops@localhost,dev@localhost");
		set(wizard, "emailSubject", "Node event");
		finish(wizard);
		// the addresses in one <email>, as the engine's e-mail action reads them
		Set<String> to = Set.of("ops@localhost", "dev@localhost");
		assertEquals(to, Set.of(agent.getAction("mailOps").replaceFirst("(?s).*<email>([^<]*)</email>.*", "$1").split(",")));

		AddActionWizard command = onEdt(() -> new AddActionWizard(new CCDialog((Frame) null, true), new HashMap()));
		set(command, "id", "selectProcess");
		while (!onEdt(() -> command.getCurrentSubPanel().getName().equals("addAction.nodeCommand"))) next(command);
		// the node list holds the event's node and the C:D server; the template combo fills the command
		JComboBox nodes = onEdt(() -> (JComboBox) command.getCurrentSubPanel().getComponentByName("node"));
		assertEquals(List.of("<Event Node>", "CDSTANDIN"), onEdt(() -> IntStream.range(0, nodes.getItemCount()).mapToObj(nodes::getItemAt).toList()));
		onEdt(() -> {
			nodes.setSelectedItem("CDSTANDIN");
			((JComboBox) command.getCurrentSubPanel().getComponentByName("_template")).setSelectedIndex(1);
			return null;
		});
		finish(command);
		String stored = agent.getAction("selectProcess");
		assertTrue(stored.contains("<node>CDSTANDIN</node>") && stored.contains("<nodeCommand>select statistics;</nodeCommand>"), stored);
		// Properties reads the action back with its node chosen
		waitFor(() -> ControlCenterProxy.getInstance().getAction("selectProcess") != null);
		ActionPropertiesManager commandProperties = onEdt(() -> new ActionPropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getAction("selectProcess").getAttributes()));
		assertEquals("CDSTANDIN", onEdt(() -> ((JComboBox) commandProperties.getSubPanel(5).getComponentByName("node")).getSelectedItem()));
		assertEquals("Select statistics", onEdt(() -> ((JComboBox) commandProperties.getSubPanel(5).getComponentByName("_template")).getSelectedItem()));

		// Properties shows the stored action, and Update stores the changed description
		waitFor(() -> ControlCenterProxy.getInstance().getAction("mailOps") != null && ControlCenterProxy.getInstance().getEmailList("operators") != null);
		ActionPropertiesManager properties = onEdt(() -> new ActionPropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getAction("mailOps").getAttributes()));
		assertEquals(to, Set.of(text(properties.getSubPanel(1), "list").split(",")));
		// Update adds the e-mail list to the stored recipients
		set(properties.getSubPanel(0), "desc", "operators");
		// the E-mail tab, where Update reads the To field
		onEdt(() -> { properties.getTabbedPane().setSelectedIndex(1); return null; });
		set(properties.getSubPanel(1), "list", "ops@localhost,dev@localhost,operators");
		update(properties);
		waitFor(() -> agent.getAction("mailOps").contains("<desc>operators</desc>"));
		assertTrue(agent.getAction("mailOps").contains("<emailList>operators</emailList>"), agent.getAction("mailOps"));
	}

	@Test
	@Order(2)
	void aRuleOnTheNodeRunsTheActionAndPropertiesUpdateIt() throws Exception {
		// the action page lists the actions that the console knows
		waitFor(() -> ControlCenterProxy.getInstance().getAction("mailOps") != null);
		AddRuleWizard wizard = onEdt(() -> new AddRuleWizard(new CCDialog((Frame) null, true), new HashMap()));
		set(wizard, "id", "nodeMail");
		next(wizard);
		// the parameter table: Server Id matches CDSTANDIN
		onEdt(() -> {
			JTable table = (JTable) ((CCScrollPane) wizard.getCurrentSubPanel().getComponentByName("paramTable")).getComp();
			table.setValueAt("Server Id", 0, 0);
			table.setValueAt("Matches", 0, 1);
			table.setValueAt("CDSTANDIN", 0, 2);
			return null;
		});
		next(wizard);
		next(wizard);
		// the action page's own check wants an action
		assertEquals("actionId", refusedNext(wizard).getTagName());
		onEdt(() -> {
			((CCCrudFilterListPanel) wizard.getCurrentSubPanel().getComponentByName("_actionId")).getFilterpanel().getList().setSelectedValue("mailOps", false);
			return null;
		});
		finish(wizard);
		String rule = agent.getRule("nodeMail", null);
		assertTrue(rule.contains("<actionId>mailOps</actionId>") && rule.contains("CDSTANDIN"), rule);

		waitFor(() -> ControlCenterProxy.getInstance().getRule("nodeMail") != null);
		RulePropertiesManager properties = onEdt(() -> new RulePropertiesManager(new CCDialog((Frame) null, true),
				ControlCenterProxy.getInstance().getRule("nodeMail").getAttributes()));
		assertEquals("nodeMail", text(properties.getSubPanel(0), "id"));
		set(properties.getSubPanel(0), "desc", "node events mail");
		update(properties);
		waitFor(() -> agent.getRule("nodeMail", null).contains("<desc>node events mail</desc>"));
	}

	@Test
	@Order(3)
	void aCalendarAndARuleScheduleOnItAreStored() throws Exception {
		AddCommonCalendarWizard calendar = onEdt(() -> new AddCommonCalendarWizard(new CCDialog((Frame) null, true)));
		set(calendar, "id", "workdays");
		next(calendar);
		// the Recurrence page's Daily pattern reads as it repeats: every n days, or every n weekdays
		String recurrence = onEdt(() -> texts((Component) calendar.getCurrentSubPanel().getPanel().getComponentByName("recurrence")));
		assertTrue(recurrence.contains("Every 1 day(s) Every 1 weekday(s)"), recurrence);
		finish(calendar);
		assertTrue(String.valueOf(agent.getCalendarsList()).contains("workdays"), String.valueOf(agent.getCalendarsList()));

		AddRuleScheduleWizard schedule = onEdt(() -> new AddRuleScheduleWizard(new CCDialog((Frame) null, true), new HashMap()));
		set(schedule, "id", "office");
		next(schedule);
		assertEquals("calendarId", refusedNext(schedule).getTagName());
		onEdt(() -> { ((CCCrudComboBox) schedule.getCurrentSubPanel().getComponentByName("_calendarIds")).setSelectedItem("workdays"); return null; });
		set(schedule, "scheduleStart.startTime", "08:00");
		set(schedule, "scheduleEnd.endTime", "17:00");
		finish(schedule);
		// the Confirm page named the schedule's type
		assertEquals("Calendar schedule", schedule.getValues().get("_scheduleTypeText"));
		String stored = agent.getRuleScheduleDef("office");
		assertTrue(stored.contains("workdays") && stored.contains("08:00") && stored.contains("17:00"), stored);
	}

	@Test
	@Order(0)
	void anEmailListWithTwoAddressesIsStored() throws Exception {
		AddEmailListWizard wizard = onEdt(() -> new AddEmailListWizard(new CCDialog((Frame) null, true)));
		set(wizard, "id", "operators");
		next(wizard);
		assertEquals("emailAddresses", refusedNext(wizard).getTagName());
		set(wizard, "list", "ann@localhost,bob@localhost");
		finish(wizard);
		String lists = String.valueOf(agent.getEmailList());
		assertTrue(lists.contains("operators") && lists.contains("ann@localhost,bob@localhost"), lists);
	}

	@Test
	@Order(5)
	void aMetadataActionAndAMetadataRuleThatRunsItAreStored() throws Exception {
		AddMetadataActionWizard action = onEdt(() -> new AddMetadataActionWizard(new CCDialog((Frame) null, true)));
		set(action, "id", "tagPayroll");
		next(action);
		assertEquals("userData1", refusedNext(action).getTagName());
		set(action, "userData1", "PAYROLL");
		finish(action);
		assertTrue(String.valueOf(agent.getMetadataActionsList()).contains("tagPayroll"), String.valueOf(agent.getMetadataActionsList()));
		waitFor(() -> ControlCenterProxy.getInstance().getMetadataAction("tagPayroll") != null);
		// the definition that a console fetches when another console's CRUD event names the action
		assertTrue(String.valueOf(agent.getObjectDef("metadataAction", "tagPayroll")).contains("PAYROLL"));

		AddMetadataRuleWizard rule = onEdt(() -> new AddMetadataRuleWizard(new CCDialog((Frame) null, true)));
		set(rule, "id", "payrollRule");
		next(rule);
		onEdt(() -> {
			JTable table = (JTable) ((CCScrollPane) rule.getCurrentSubPanel().getComponentByName("paramTable")).getComp();
			table.setValueAt("Process Name", 0, 0);
			table.setValueAt("Matches", 0, 1);
			table.setValueAt("PAYROLL", 0, 2);
			return null;
		});
		next(rule);
		next(rule);
		onEdt(() -> {
			((CCCrudFilterListPanel) rule.getCurrentSubPanel().getComponentByName("_metadataActionId")).getFilterpanel().getList().setSelectedValue("tagPayroll", false);
			return null;
		});
		finish(rule);
		String stored = agent.getMetadataRule("payrollRule");
		assertTrue(stored.contains("tagPayroll") && stored.contains("PAYROLL"), stored);
	}

	@Test
	@Order(6)
	void aLinkedRuleWhoseEventDoesNotComeRunsItsNonResolutionActionAndTheListDrawsItEnabled() throws Exception {
		AddRuleWizard wizard = onEdt(() -> new AddRuleWizard(new CCDialog((Frame) null, true), new HashMap()));
		set(wizard, "id", "linkedTimeout");
		onEdt(() -> { ((JCheckBox) wizard.getCurrentSubPanel().getComponentByName("enabled")).setSelected(true); return null; });
		next(wizard);
		// the rule matches the engine's event of its own creation
		onEdt(() -> {
			JTable table = (JTable) ((CCScrollPane) wizard.getCurrentSubPanel().getComponentByName("paramTable")).getComp();
			table.setValueAt("Message Id", 0, 0);
			table.setValueAt("Matches", 0, 1);
			table.setValueAt("CRUL043E", 0, 2);
			return null;
		});
		next(wizard);
		next(wizard);
		onEdt(() -> {
			((CCCrudFilterListPanel) wizard.getCurrentSubPanel().getComponentByName("_actionId")).getFilterpanel().getList().setSelectedValue("alert0", false);
			return null;
		});
		next(wizard);
		// the Linked Rule page: an event that never comes, within a minute
		onEdt(() -> {
			((JCheckBox) wizard.getCurrentSubPanel().getComponentByName("_enabled")).setSelected(true);
			((CCCrudComboBox) wizard.getCurrentSubPanel().getComponentByName("_resolutionActionId")).setSelectedItem("alert0");
			((CCCrudComboBox) wizard.getCurrentSubPanel().getComponentByName("_nonResolutionActionId")).setSelectedItem("alert0");
			return null;
		});
		set(wizard, "_timeout", "1");
		SwingUtilities.invokeLater(((JButton) onEdt(() -> wizard.getCurrentSubPanel().getComponentByName("_paramButton")))::doClick);
		waitFor(() -> shownParameters() != null);
		JDialog parameters = shownParameters();
		onEdt(() -> {
			JTable table = (JTable) find(parameters, JTable.class);
			table.setValueAt("Message Id", 0, 0);
			table.setValueAt("Matches", 0, 1);
			table.setValueAt("NEVER01I", 0, 2);
			return null;
		});
		// its OK hands the parameters to the linked rule
		onEdt(() -> { okButton(parameters).doClick(); return null; });
		finish(wizard);
		assertTrue(agent.getRule("linkedTimeout", null).contains("<resolutionTimeout>1</resolutionTimeout>"), agent.getRule("linkedTimeout", null));

		// the rule list draws the enabled rule's Enabled cell as its icon
		waitFor(() -> ControlCenterProxy.getInstance().getRule("linkedTimeout") != null);
		CCSearch search = CCSearchFactory.createSearch();
		List rules = ControlCenterProxy.getInstance().getRulesList().getList();
		search.setInputList(rules);
		CCJTable list = onEdt(() -> (CCJTable) find(new RuleListingFilterView("Rules",
				CCOrderedListManager.getInstance().getCCOrderedList(rules, "rule", String.valueOf(search.hashCode()), search), search), CCJTable.class));
		JLabel enabled = onEdt(() -> {
			int row = IntStream.range(0, list.getRowCount()).filter(r -> "linkedTimeout".equals(list.getValueAt(r, 1))).findFirst().getAsInt();
			return (JLabel) list.prepareRenderer(list.getCellRenderer(row, 3), row, 3);
		});
		assertEquals("Enabled", onEdt(() -> list.getColumnName(3)));
		assertTrue(enabled.getIcon() != null && enabled.getText().isEmpty(), enabled.getText());

		// a minute later the linked rule's non-resolution action runs on the engine's CRUL150I event
		String timedOut = "SELECT ACTION_ID FROM EVENTS WHERE MSG_ID = 'CRUL150I' AND RULE_ID = 'linkedTimeout'";
		for (int i = 0; i < 240 && query(timedOut).isEmpty(); i++) Thread.sleep(500);
		assertEquals(List.of("[alert0]"), query(timedOut));
	}

	private static JDialog shownParameters() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog && find(window, JTable.class) != null) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static JButton okButton(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JButton && "Ok".equals(((JButton) child).getText())) return (JButton) child;
			JButton found = child instanceof Container ? okButton((Container) child) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The texts that a component and its shown children show, in their order. */
	private static String texts(Component component) {
		String text = component instanceof JLabel ? ((JLabel) component).getText() : component instanceof javax.swing.AbstractButton
				? ((javax.swing.AbstractButton) component).getText() : component instanceof JTextComponent ? ((JTextComponent) component).getText() : "";
		StringBuilder all = new StringBuilder(text == null || text.isEmpty() ? "" : text + " ");
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				if (child.isVisible()) all.append(texts(child));
			}
		}
		return all.toString();
	}

	private static Component find(Component component, Class<?> type) {
		if (type.isInstance(component)) return component;
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement();
				java.sql.ResultSet row = s.executeQuery(sql)) {
			while (row.next()) rows.add(row.getString(1));
		}
		return rows;
	}

	/** Next on the current page, which its own check refuses. */
	private static CCException refusedNext(WizardPanelManager wizard) {
		return assertThrows(CCException.class, () -> next(wizard));
	}

	private static void next(WizardPanelManager wizard) throws Exception {
		onEdt(() -> { wizard.changeSubPanel(wizard.getIndex(wizard.getCurrentSubPanel()) + 1); return null; });
	}

	/** Next up to the confirm page, then Finish, which saves in a modal progress dialog. */
	private static void finish(WizardPanelManager wizard) throws Exception {
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) next(wizard);
		onEdt(() -> { wizard.validateAll(); return null; });
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		waitFor(() -> onEdt(() -> wizard.getCurrentSubPanel().isFinish()));
	}

	/** The Properties sheet's Update. */
	private static void update(PanelManager properties) {
		SwingUtilities.invokeLater(() -> ((com.obbenor.scc.client.gui.build.PropertiesPanelManager) properties).onSave(null));
	}

	private static void set(PanelManager manager, String tag, String value) throws Exception {
		set(onEdt(() -> manager.getCurrentSubPanel()), tag, value);
	}

	private static void set(SubPanel page, String tag, String value) throws Exception {
		onEdt(() -> { field(page, tag).setText(value); return null; });
	}

	private static String text(SubPanel page, String tag) throws Exception {
		return onEdt(() -> field(page, tag).getText());
	}

	private static JTextComponent field(SubPanel page, String tag) {
		Object component = page.getPanel().getComponentByName(tag);
		return (JTextComponent) (component instanceof CCScrollPane ? ((CCScrollPane) component).getComp() : component);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 120 && !condition.call(); i++) Thread.sleep(500);
		assertTrue(condition.call());
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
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
