package com.obbenor.scc.client.gui.build.slc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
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
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.build.slc.simple.AddSimpleSlcGroupWizard;
import com.obbenor.scc.client.gui.sla.MessageListListingFilterView;
import com.obbenor.scc.client.gui.sla.SimpleSlcGroupListingFilterView;
import com.obbenor.scc.client.gui.sla.SlcScheduleListingFilterView;
import com.obbenor.scc.client.gui.sla.StandardSlcListingFilterView;
import com.obbenor.scc.client.gui.sla.WcSlcListingFilterView;
import com.obbenor.scc.client.gui.sla.WorkflowSlcGroupListingFilterView;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's SLC wizards and Properties (Manage > Slcs, behind its licence check: each wizard is constructed as the
 * listing's New and Properties construct it) against an engine that configCC configured and SCCAgent started as the
 * README does, on a database and ports of its own; each checks what the engine's SLC service stored.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SlcWizardsTest {

	// one database a run: runs of this class side by side (other checkouts) would drop each other's
	private static final String DB = "cc_i46_slc_wizards_" + ProcessHandle.current().pid();
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	@TempDir
	static Path install;
	private static Process engine;
	private static ControlCenterAgent agent;
	private static String port;

	@BeforeAll
	static void configureAndStartEngineAndSignOn() throws Exception {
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
		Path fileAgentService = conf.resolve("services/system/FileAgentService.xml");
		Files.writeString(fileAgentService, Files.readString(fileAgentService).replace(">1163<", ">" + freeUdpPort() + "<"));
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		// a server for the SLCs' server lists: an FTP node, which needs no password
		Files.writeString(conf.resolve("services/nodes/FTP1.xml"), "<service><serviceId>FTP1</serviceId><serviceType>4</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp</serviceClass><hostName>127.0.0.1</hostName>"
				+ "<listenerHostName>127.0.0.1</listenerHostName><listenerPort>" + freeUdpPort() + "</listenerPort><serverTimeZoneId>UTC</serverTimeZoneId>"
				+ "<pollingRate>5</pollingRate></service>");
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

		startEngine();
		// the console's start and sign-on, then its main window, as Logon opens it
		ControlCenterMain main = new ControlCenterMain();
		ControlCenterMain.setMain(main);
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
		agent = (ControlCenterAgent) ControlCenterProxy.getInstance().getAgent();
		onEdt(() -> { main.setMainApp(new ControlCenterMainApp(ControlCenterProxy.getInstance().getUser(), main.getSessionId())); return null; });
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
	void aCalendarScheduleIsStoredByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		agent.createCalendar((CCCalendar) CCOrderedList.createObject("calendar", "<calendar><id>weekdays</id><vistype>public</vistype><recurrencePattern>"
				+ "<startDate>2026/01/05</startDate><endDate></endDate><frequency>1</frequency><type>weekly</type><weekly><weekday>2</weekday></weekly>"
				+ "</recurrencePattern><inclusionList/><exclusionList/></calendar>"));
		// the schedule listing's New
		AddSlcScheduleWizard wizard = onEdt(() -> new AddSlcScheduleWizard(new CCDialog((Frame) null, true), new HashMap(Map.of("enabled", "true"))));
		CCException refused = assertThrows(CCException.class, () -> next(wizard));
		assertEquals("id", refused.getTagName());
		type(wizard, "id", "NIGHT");
		next(wizard);
		onEdt(() -> { ((CCCrudComboBox) wizard.getCurrentSubPanel().getComponentByName("_calendarIds")).setSelectedItem("weekdays"); return null; });
		type(wizard, "nsr.start", "8:00");
		type(wizard, "nsr.end", "09:00");
		onEdt(() -> { ((JComboBox) wizard.getCurrentSubPanel().getComponentByName("ner.day")).setSelectedIndex(1); return null; });
		type(wizard, "ner.start", "07:00");
		type(wizard, "ner.end", "10:00");
		finish(wizard);
		String stored = agent.getSlaSchedule("NIGHT");
		assertTrue(stored.contains("<calendarSchedule>") && stored.contains("<calendarId>weekdays</calendarId>") && stored.contains("<start>08:00</start>")
				&& stored.contains("<day>1</day>") && stored.contains("<end>10:00</end>"), stored);
		assertTrue(listed("manage2SlaSchedules", SlcScheduleListingFilterView.class, "NIGHT"));

		updateThroughProperties(find(agent.getSlaSchedules(), "NIGHT"), attribs -> new SlcSchedulePropertiesManager(new CCDialog((Frame) null, true), attribs),
				() -> agent.getSlaSchedule("NIGHT"));
	}

	@Test
	void aMessageListIsStoredByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		AddMessageListWizard wizard = onEdt(() -> new AddMessageListWizard(new CCDialog((Frame) null, true), new HashMap()));
		type(wizard, "id", "LATE");
		next(wizard);
		assertTrue(onEdt(() -> wizard.getCurrentSubPanel().getComponentByName("msgTable")) instanceof CCScrollPane);
		finish(wizard);
		String stored = find(agent.getMessageListsList(), "LATE").getXMLString();
		assertTrue(stored.contains("<messageList>") && stored.contains("<id>LATE</id>"), stored);
		assertTrue(listed("manage2MessageList", MessageListListingFilterView.class, "LATE"));

		updateThroughProperties(find(agent.getMessageListsList(), "LATE"), attribs -> new MessageListPropertiesManager(new CCDialog((Frame) null, true), attribs),
				() -> find(agent.getMessageListsList(), "LATE").getXMLString());
	}

	@Test
	void aStandardSlcIsStoredByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		agent.createSlaSchedule(new CCSlaSchedule(new HashMap(Map.of("id", "HOUR", "enabled", "true", "dMin", "000:00:00", "dMax", "001:00:00"))));
		AddSlcGroupWizard wizard = onEdt(() -> new AddSlcGroupWizard(new CCDialog((Frame) null, true), new HashMap()));
		type(wizard, "id", "PAYSLC");
		next(wizard);
		next(wizard);
		pick(wizard, "nodes", "FTP1");
		next(wizard);
		next(wizard);
		pick(wizard, "schedules", "HOUR");
		next(wizard);
		onEdt(() -> { ((CCScrollPane) wizard.getCurrentSubPanel().getComponentByName("list")).setText("PAYROLL,PAY2"); return null; });
		finish(wizard);
		String stored = find(agent.getSlaGroups(null), "PAYSLC").getXMLString();
		assertTrue(stored.contains("<node>FTP1</node>") && stored.contains("<schedule>HOUR</schedule>") && stored.contains("<process>PAY2</process>"), stored);
		assertTrue(listed("manage2Slas", StandardSlcListingFilterView.class, "PAYSLC"));

		updateThroughProperties(find(agent.getSlaGroups(null), "PAYSLC"), attribs -> new SlcGroupPropertiesManager(new CCDialog((Frame) null, true), attribs),
				() -> find(agent.getSlaGroups(null), "PAYSLC").getXMLString());
	}

	@Test
	void aWildcardSlcIsStoredByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		agent.createSlaSchedule(new CCSlaSchedule(new HashMap(Map.of("id", "DAY", "enabled", "true", "dMin", "000:00:00", "dMax", "024:00:00"))));
		AddWildSlcGroupWizard wizard = onEdt(() -> new AddWildSlcGroupWizard(new CCDialog((Frame) null, true), new HashMap()));
		type(wizard, "id", "ANYPAY");
		next(wizard);
		next(wizard);
		// the server page requires a name
		assertEquals("node", assertThrows(CCException.class, () -> next(wizard)).getTagName());
		type(wizard, "node", "FTP.*");
		onEdt(() -> { ((JCheckBox) wizard.getCurrentSubPanel().getComponentByName("nodeRegex")).setSelected(true); return null; });
		next(wizard);
		next(wizard);
		pick(wizard, "schedules", "DAY");
		next(wizard);
		type(wizard, "process", "PAY");
		finish(wizard);
		String stored = find(agent.getSlaWildCardGroups(null), "ANYPAY").getXMLString();
		assertTrue(stored.contains("<node>FTP.*</node>") && stored.contains("<nodeRegex>true</nodeRegex>") && stored.contains("<process>PAY</process>"), stored);
		assertTrue(listed("manage2SlaWc", WcSlcListingFilterView.class, "ANYPAY"));

		updateThroughProperties(find(agent.getSlaWildCardGroups(null), "ANYPAY"), attribs -> new SlcWCGroupPropertiesManager(new CCDialog((Frame) null, true), attribs),
				() -> find(agent.getSlaWildCardGroups(null), "ANYPAY").getXMLString());
	}

	@Test
	void aWorkflowSlcWithItsMilestoneIsStoredByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		agent.createSlaSchedule(new CCSlaSchedule(new HashMap(Map.of("id", "SHIFT", "enabled", "true", "dMin", "000:00:00", "dMax", "008:00:00"))));
		// the listing's New hands the wizard a new group, which the milestones page fills
		HashMap attribs = new HashMap();
		CCWorkflowSlcGroup group = new CCWorkflowSlcGroup(attribs);
		attribs.put("WORKFLOW_SLC_GROUP", group);
		AddWorkflowSlcGroupWizard wizard = onEdt(() -> new AddWorkflowSlcGroupWizard(new CCDialog((Frame) null, true), attribs));
		type(wizard, "id", "PAYFLOW");
		next(wizard);
		next(wizard);
		pick(wizard, "schedules", "SHIFT");
		next(wizard);
		next(wizard);
		// the milestones page's Create: a milestone on the events of a process on a server
		AddWorkflowMilestoneWizard milestone = onEdt(() -> new AddWorkflowMilestoneWizard(new CCDialog((Frame) null, true),
				new HashMap(Map.of("reporttype", "addWorkflowMilestone")), group));
		type(milestone, "id", "SENT");
		next(milestone);
		onEdt(() -> {
			TableModel filter = ((JTable) ((CCScrollPane) milestone.getCurrentSubPanel().getComponentByName("filter")).getComp()).getModel();
			filter.setValueAt("Process Name", 0, 0);
			filter.setValueAt("Wild Card", 0, 1);
			filter.setValueAt("PAY*", 0, 2);
			filter.setValueAt("Server", 1, 0);
			filter.setValueAt("Wild Card", 1, 1);
			filter.setValueAt("FTP1", 1, 2);
			return null;
		});
		next(milestone);
		type(milestone, "dMin", "00:00");
		type(milestone, "dMax", "00:30");
		onEdt(() -> { milestone.onSave(null); return null; });
		finish(wizard);
		String stored = find(agent.getWorkflowSlcGroupsList(null), "PAYFLOW").getXMLString();
		assertTrue(stored.contains("<id>SENT</id>") && stored.contains("<propertyName>processName</propertyName>") && stored.contains("<dMax>000:30:00</dMax>"), stored);
		assertTrue(listed("manage2WorkflowSlcGroup", WorkflowSlcGroupListingFilterView.class, "PAYFLOW"));

		CCObject workflow = find(agent.getWorkflowSlcGroupsList(null), "PAYFLOW");
		workflow.getAttributes().put("WORKFLOW_SLC_GROUP", workflow);
		updateThroughProperties(workflow, values -> new WorkflowSlcGroupPropertiesManager(new CCDialog((Frame) null, true), values),
				() -> find(agent.getWorkflowSlcGroupsList(null), "PAYFLOW").getXMLString());
	}

	@Test
	void aSimpleSlcIsStoredWithItsRulesByTheWizardAndItsPropertiesStoreAnUpdate() throws Exception {
		agent.createCalendar((CCCalendar) CCOrderedList.createObject("calendar", "<calendar><id>workweek</id><vistype>public</vistype><recurrencePattern>"
				+ "<startDate>2026/01/05</startDate><endDate></endDate><frequency>1</frequency><type>weekly</type><weekly><weekday>3</weekday></weekly>"
				+ "</recurrencePattern><inclusionList/><exclusionList/></calendar>"));
		agent.createSlaSchedule(new CCSlaSchedule(new HashMap(Map.of("id", "EVENING", "enabled", "true", "calendarId", "workweek", "timeZone", agent.getTimeZone(),
				"ner", "", "ner.day", "0", "ner.start", "18:00", "ner.end", "20:00"))));
		// Manage > Slcs stays disabled with no licence key; from right after that check, Simple Slcs' items: the listing, then
		// Create, which opens the wizard on a new workflow group as the listing's New does
		assertFalse(ActionFactory.getInstance().getAction("slcsSubmenu").isAllowed());
		onEdt(() -> { ActionFactory.getInstance().getAction("manage2SimpleSlcGroup").actionPerformed(null); return null; });
		JTable listing = onEdt(() -> (JTable) ofClass(ofClass(ControlCenterMainApp.getMainApp(), SimpleSlcGroupListingFilterView.class), JTable.class));
		SwingUtilities.invokeLater(() -> ActionFactory.getInstance().getAction("createSimpleSlcGroup").actionPerformed(null));
		AddSimpleSlcGroupWizard wizard = showing(AddSimpleSlcGroupWizard.class);
		assertEquals("Simple SLC", wizard.getDialog().getTitle());
		// the sentence's links put what their dialogs return into the values
		onEdt(() -> { ((JRadioButton) wizard.getCurrentSubPanel().getComponentByName("procEndsLateRadio")).doClick(); return null; });
		next(wizard);
		wizard.values.putAll(Map.of("serverRadioGroup", "FTP1", "processName", "PAYROLL"));
		next(wizard);
		wizard.values.put("timeframe", "EVENING");
		next(wizard);
		onEdt(() -> { ((JRadioButton) wizard.getCurrentSubPanel().getComponentByName("generateAlertRadio")).doClick(); return null; });
		wizard.values.put("action", "1 - High");
		next(wizard);
		type(wizard, "id", "ENDLATE");
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		for (int i = 0; i < 60 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
		onEdt(() -> { wizard.getDialog().dispose(); return null; });
		String stored = find(agent.getWorkflowSlcGroupsList(null), "ENDLATE").getXMLString();
		assertTrue(stored.contains("<simpleSlc>true</simpleSlc>") && stored.contains("<schedule>EVENING</schedule>") && stored.contains("PAYROLL"), stored);
		// its rules: the late end runs its alert action, the other SLC messages the pre-defined "no operation"
		assertEquals("ENDLATE", find(agent.getRulesList(null), "ENDLATE_CSLC038E").getAttribute("actionId"));
		assertEquals("no operation", find(agent.getRulesList(null), "ENDLATE_ignored_msgs").getAttribute("actionId"));
		assertTrue(find(agent.getActionsList(), "ENDLATE").getXMLString().contains("<alert>1</alert>"));
		// the listing shows it (its list follows the engine's notifications), and no other kind of SLC
		for (int i = 0; i < 60 && !onEdt(() -> rows(listing).contains("ENDLATE")); i++) Thread.sleep(500);
		assertEquals(List.of("ENDLATE"), onEdt(() -> rows(listing)));

		// Properties replaces the rules that the console lists (its lists follow the engine's notifications)
		for (int i = 0; i < 60 && Stream.of("ENDLATE_CSLC038E", "ENDLATE_ignored_msgs").anyMatch(r -> ControlCenterProxy.getInstance().getRule(r) == null); i++) Thread.sleep(500);
		CCWorkflowSlcGroup properties = SimpleSlcGroupListingFilterView.cloneCCWorkflowSlcGroup((CCWorkflowSlcGroup) find(agent.getWorkflowSlcGroupsList(null), "ENDLATE"));
		properties.getAttributes().put("WORKFLOW_SLC_GROUP", properties);
		properties.setAttribute("update", "true");
		AddSimpleSlcGroupWizard update = onEdt(() -> new AddSimpleSlcGroupWizard(new CCDialog((Frame) null, true), properties.getAttributes()));
		while (!onEdt(() -> update.getCurrentSubPanel().getComponentByName("id") != null)) next(update);
		assertEquals("ENDLATE", onEdt(() -> ((JTextField) update.getCurrentSubPanel().getComponentByName("id")).getText()));
		type(update, "desc", "changed");
		SwingUtilities.invokeLater(() -> update.onSave(null));
		// the update stores the SLC again after deleting it
		for (int i = 0; i < 60 && !((List<CCObject>) agent.getWorkflowSlcGroupsList(null)).stream().anyMatch(o -> o.getId().equals("ENDLATE")
				&& o.getXMLString().contains("<desc>changed</desc>")); i++) Thread.sleep(500);
		assertTrue(find(agent.getWorkflowSlcGroupsList(null), "ENDLATE").getXMLString().contains("<desc>changed</desc>"));
		assertEquals("no operation", find(agent.getRulesList(null), "ENDLATE_ignored_msgs").getAttribute("actionId"));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void theStoredSchedulesAndSlcsAreLoadedAgainAtTheEnginesNextStart() throws Exception {
		engine.descendants().forEach(ProcessHandle::destroy);
		engine.destroy();
		engine.waitFor(60, TimeUnit.SECONDS);
		// the SLC service loads the schedules before the SLCs that name them, or the start stops
		startEngine();
		// the console reconnects to the restarted engine, as its reconnect task does: the lists' objects are built through its connection
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, true);
		ControlCenterAgent again = new ControlCenterAgent();
		again.logon("admin", "admin", "localhost", port, 0);
		assertTrue(again.getSlaSchedule("NIGHT").contains("<calendarId>weekdays</calendarId>"));
		assertTrue(find(again.getSlaGroups(null), "PAYSLC").getXMLString().contains("<schedule>HOUR</schedule>"));
		// the simple SLC, kept in the SLC table with its milestone, is built again from its row, with its values
		String simple = find(again.getWorkflowSlcGroupsList(null), "ENDLATE").getXMLString();
		assertTrue(simple.contains("<simpleSlc>true</simpleSlc>") && simple.contains("<desc>changed</desc>") && simple.contains("<schedule>EVENING</schedule>")
				&& simple.contains("<propertyValue>PAYROLL</propertyValue>"), simple);
		// the pre-defined actions of conf/actions, imported at the first start, are there once
		assertEquals(List.of("alert0", "no operation"), again.getActionsList().stream().map(a -> ((CCObject) a).getId())
				.filter(id -> id.equals("alert0") || id.equals("no operation")).sorted().toList());
	}

	/** Properties (as the listing opens it on the selected object) shows the stored name, takes a new description and stores the Update. */
	private static void updateThroughProperties(CCObject object, java.util.function.Function<Map, PropertiesPanelManager> properties, Callable<String> stored) throws Exception {
		PropertiesPanelManager manager = onEdt(() -> properties.apply(object.getAttributes()));
		assertEquals(object.getId(), onEdt(() -> ((JTextField) manager.getCurrentSubPanel().getComponentByName("id")).getText()));
		type(manager, "desc", "changed");
		SwingUtilities.invokeLater(() -> manager.onSave(null));
		for (int i = 0; i < 60 && !stored.call().contains("<desc>changed</desc>"); i++) Thread.sleep(500);
		assertTrue(stored.call().contains("<desc>changed</desc>"), stored.call());
	}

	/** The rows' names, as the listing draws them in its Name column. */
	private static List<Object> rows(JTable table) {
		int name = IntStream.range(0, table.getColumnCount()).filter(c -> table.getColumnName(c).equals("Name")).findFirst().orElseThrow();
		List<Object> names = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) names.add(table.getValueAt(row, name));
		return names;
	}

	/** Whether the listing that a Manage > Slcs item opens (as the menu does after its licence check) shows the stored object by name. */
	private static boolean listed(String action, Class<?> view, String id) throws Exception {
		onEdt(() -> { ActionFactory.getInstance().getAction(action).actionPerformed(null); return null; });
		JTable listing = onEdt(() -> (JTable) ofClass(ofClass(ControlCenterMainApp.getMainApp(), view), JTable.class));
		for (int i = 0; i < 60 && !onEdt(() -> rows(listing).contains(id)); i++) Thread.sleep(500);
		return onEdt(() -> rows(listing).contains(id));
	}

	/** The manager of the modal dialog that an action opened, once it shows. */
	private static <T> T showing(Class<T> manager) throws Exception {
		for (int i = 0; i < 120; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof CCDialog && manager.isInstance(((CCDialog) window).getManager())) return manager.cast(((CCDialog) window).getManager());
			}
			Thread.sleep(500);
		}
		throw new AssertionError(manager + " not shown");
	}

	private static Component ofClass(Component c, Class<?> type) {
		if (type.isInstance(c)) return c;
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
			Component found = ofClass(k, type);
			if (found != null) return found;
		}
		return null;
	}

	private static CCObject find(List objects, String id) {
		return (CCObject) objects.stream().filter(o -> ((CCObject) o).getId().equals(id)).findFirst().orElseThrow();
	}

	private static void pick(WizardPanelManager wizard, String list, String item) throws Exception {
		onEdt(() -> { ((PickListPanel) wizard.getCurrentSubPanel().getComponentByName(list)).setUserSelection(new Object[] {item}); return null; });
	}

	private static void type(PanelManager manager, String field, String text) throws Exception {
		onEdt(() -> { ((JTextField) manager.getCurrentSubPanel().getComponentByName(field)).setText(text); return null; });
	}

	/** Next: the page's values are taken and checked; a refused check throws its CCException. */
	private static void next(WizardPanelManager wizard) throws Exception {
		onEdt(() -> { wizard.changeSubPanel(wizard.getIndex(wizard.getCurrentSubPanel()) + 1); return null; });
	}

	/** Next up to the confirm page, then Finish, which stores the object and shows the finish page. */
	private static void finish(WizardPanelManager wizard) throws Exception {
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) next(wizard);
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		for (int i = 0; i < 60 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
		assertTrue(onEdt(() -> wizard.getCurrentSubPanel().isFinish()));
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

	private static void startEngine() throws Exception {
		engine = java(install.resolve("bin"), "com.obbenor.scc.agent.SCCAgent");
		BufferedReader out = new BufferedReader(new InputStreamReader(engine.getInputStream()));
		CompletableFuture<Boolean> running = CompletableFuture.supplyAsync(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					if (line.contains("CCEngine(CC1) - Running.")) {
						return true;
					}
				}
			} catch (Exception e) {
				// the engine ended
			}
			return false;
		});
		assertTrue(running.get(300, TimeUnit.SECONDS));
		CompletableFuture.runAsync(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception e) {
				// the engine ended
			}
		});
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

	private static int freeUdpPort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
