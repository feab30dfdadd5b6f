package com.obbenor.scc.client.gui.build;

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
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.reporting.build.AddReportScheduleWizard;
import com.obbenor.scc.client.gui.tools.HttpsConfig;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.reporting.build.AddScheduledReportsWizard;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.build.dvg.AddDvgWizard;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCDvgCriteria;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console's role, System Settings, report schedule, scheduled report and licence key screens, finished through their own
 * pages against an engine that configCC configured and SCCAgent started as the README does (own database, free ports).
 */
class ConsoleAdministrationTest {

	private static final String DB = "cc_i45_console_admin";
	private static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	private static final String USER = System.getProperty("db.user", "root");
	private static final String PASSWORD = System.getProperty("db.password", "");

	@TempDir
	static Path install;
	private static Process engine;
	private static String port;

	@BeforeAll
	static void configureAndStartEngine() throws Exception {
		System.setProperty("user.home", install.toString());
		Path conf = install.resolve("conf");
		Path shipped = Paths.get("conf").toAbsolutePath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = conf.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path fileAgentService = conf.resolve("services/system/FileAgentService.xml");
		try (java.net.DatagramSocket udp = new java.net.DatagramSocket(0)) {
			Files.writeString(fileAgentService, Files.readString(fileAgentService).replace(">1163<", ">" + udp.getLocalPort() + "<"));
		}
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		// a calendar for the report schedule, imported at the engine's start (README, "Notes")
		Files.writeString(conf.resolve("calendars/workdays.xml"), "<calendar><id>workdays</id><desc>every day</desc><vistype>public</vistype><recurrencePattern>"
				+ "<startDate>2026/01/05</startDate><endDate></endDate><frequency>1</frequency><type>daily</type></recurrencePattern><inclusionList/><exclusionList/></calendar>");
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
		// the console's start and its sign-on as admin
		ControlCenterMain.setMain(new ControlCenterMain());
		ControlCenterProxy.getInstance().logon("admin", "admin", "localhost", port, 0, false);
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
	void aRoleWithChosenPermissionsIsStoredAndItsUserHasJustThoseRights() throws Exception {
		AddRoleWizard wizard = onEdt(() -> new AddRoleWizard(new CCDialog((Frame) null, true)));
		// the general page refuses an empty role name
		assertEquals("roleId", assertThrows(CCException.class, () -> next(wizard)).getTagName());
		type(wizard, "roleId", "viewer1");
		next(wizard);
		next(wizard);
		// the permissions page: every permission of the role XML, none chosen until a button is
		for (String chosen : new String[] {"servers_view", "alerts_view", "processes_view"}) {
			onEdt(() -> { ((JRadioButton) wizard.getCurrentSubPanel().getComponentByName(chosen)).setSelected(true); return null; });
		}
		finish(wizard);
		String authorizations = query("SELECT AUTHORIZATIONS FROM CC_ROLE WHERE NAME = 'viewer1'");
		assertTrue(authorizations.contains("/role/servers=view") && authorizations.contains("/role/alerts=view")
				&& authorizations.contains("/role/systemSettings=none") && authorizations.contains("/role/roles=none"), authorizations);

		ControlCenterAgent admin = new ControlCenterAgent();
		admin.logon("admin", "admin", "localhost", port, 0);
		admin.createUser("<user><id>watcher</id><name>Watcher</name><password>watch1pass</password><roleId>viewer1</roleId></user>");
		ControlCenterAgent watcher = new ControlCenterAgent();
		assertEquals("watcher", watcher.logon("watcher", "watch1pass", "localhost", port, 0).getUserId());
		CCRole role = (CCRole) CCOrderedList.createObject("role", watcher.getUserRole("watcher"));
		assertTrue(role.canView("servers") && role.canView("alerts"));
		assertFalse(role.canManage("servers") || role.canView("systemSettings") || role.canView("roles"));
		// the engine refuses what the role does not grant
		assertThrows(CCException.class, () -> watcher.createRole("<role><id>sneaky</id><servers>manage</servers></role>"));
	}

	@Test
	void aRoleKeepsItsServerGroupsInTheOlderFormatAndViewOnlyAutoRefreshCannotManage() throws Exception {
		// a role stored before alerts had their own permission is converted as the console reads it
		CCRole older = (CCRole) CCOrderedList.createObject("role",
				"<role><id>older1</id><serverGroups><serverGroup>CD UNIX</serverGroup></serverGroups><servers>view</servers></role>");
		assertTrue(older.isRestricted());
		CCRole viewer = (CCRole) CCOrderedList.createObject("role", "<role><id>arviewer</id><alerts>view</alerts><autorefresh>arview</autorefresh></role>");
		assertFalse(viewer.autoRefreshCanManage());
	}

	@Test
	void aDataVisibilityGroupWithItsCriterionIsStored() throws Exception {
		// Manage > DVG > Create: the wizard edits a new group; its criteria page's Create adds the criterion that the criterion wizard saves
		Map attribs = new HashMap();
		CCDvg group = new CCDvg(attribs);
		attribs.put("DATA_VISIBILITY_GROUP", group);
		group.addCriteria(new CCDvgCriteria(new HashMap<String, Object>(Map.of("id", "cdcrit", "match", "\"/event[nodeId = 'CDSTANDIN']\""))));
		AddDvgWizard wizard = onEdt(() -> new AddDvgWizard(new CCDialog((Frame) null, true), attribs));
		assertEquals("id", assertThrows(CCException.class, () -> next(wizard)).getTagName());
		type(wizard, "id", "cdonly");
		finish(wizard);
		// the criterion's match reaches the engine as the expression itself, which its visibility service parses
		String stored = query("SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = 'cdonly.xml'");
		assertTrue(stored.contains("<match><![CDATA[\"/event[nodeId = 'CDSTANDIN']\"]]></match>"), stored);
		assertEquals("cdonly", query("SELECT NAME FROM CC_DATA_VISIBILITY_GROUP WHERE NAME = 'cdonly'"));
	}

	@Test
	void aUserWhoseRoleNamesADataVisibilityGroupIsGivenOnlyThatGroupsAlerts() throws Exception {
		ControlCenterAgent admin = (ControlCenterAgent) ControlCenterProxy.getAgent();
		Map attribs = new HashMap();
		CCDvg group = new CCDvg(attribs);
		group.setAttribute("id", "usersonly");
		group.addCriteria(new CCDvgCriteria(new HashMap<String, Object>(Map.of("id", "usercrit", "match", "\"/event[objectType = 'User']\""))));
		admin.createDvg(group);
		ObjectName rules = new ObjectName("System:Name=RuleService,Type=Rule");
		admin.invokeMBeanMethod(rules, "createAction", (Object) "<action><id>raise2</id><alert>2</alert></action>");
		admin.invokeMBeanMethod(rules, "createRule", new Object[] {"<rule><id>userRule</id><actionId>raise2</actionId><enabled>true</enabled><priority>1</priority>"
				+ "<match>\"/event[visibilityGroup = 'usersonly' and objectType = 'User']\"</match></rule>", "usersonly"});
		admin.createRole("<role><id>usersWatcher</id><visibilityGroups><visibilityGroup>usersonly</visibilityGroup></visibilityGroups><alerts>view</alerts></role>");
		// the user's creation is an event of the group, so the group's rule raises its alert
		admin.createUser("<user><id>dvgwatcher</id><name>Watcher</name><password>watch2pass</password><roleId>usersWatcher</roleId></user>");
		ControlCenterAgent watcher = new ControlCenterAgent();
		watcher.logon("dvgwatcher", "watch2pass", "localhost", port, 0);
		List<String> alerts = null;
		for (int i = 0; i < 60 && (alerts == null || alerts.isEmpty()); i++, Thread.sleep(500)) alerts = (List<String>) watcher.invokeMBeanMethod(rules, "getAlerts", 100, "usersonly");
		assertFalse(alerts.isEmpty());
		for (String alert : alerts) assertTrue(alert.contains("<objectType>User</objectType>") && alert.contains("|userRule</ruleId>") && alert.contains("|2</alert>"), alert);
	}

	@Test
	void aCommentOnAnActiveAlertIsStoredAndTheAlertStaysActive() throws Exception {
		ControlCenterAgent admin = (ControlCenterAgent) ControlCenterProxy.getAgent();
		CCDvg group = new CCDvg(new HashMap());
		group.setAttribute("id", "commented");
		group.addCriteria(new CCDvgCriteria(new HashMap<String, Object>(Map.of("id", "commentcrit", "match", "\"/event[objectType = 'User']\""))));
		admin.createDvg(group);
		ObjectName rules = new ObjectName("System:Name=RuleService,Type=Rule");
		admin.invokeMBeanMethod(rules, "createAction", (Object) "<action><id>raise3</id><alert>3</alert></action>");
		admin.invokeMBeanMethod(rules, "createRule", new Object[] {"<rule><id>commentRule</id><actionId>raise3</actionId><enabled>true</enabled><priority>1</priority>"
				+ "<match>\"/event[visibilityGroup = 'commented' and objectType = 'User']\"</match></rule>", "commented"});
		admin.createRole("<role><id>commentReader</id><visibilityGroups><visibilityGroup>commented</visibilityGroup></visibilityGroups><alerts>view</alerts></role>");
		admin.createUser("<user><id>commenter</id><name>Commenter</name><password>comment1pass</password><roleId>commentReader</roleId></user>");
		List<String> alerts = null;
		for (int i = 0; i < 60 && (alerts == null || alerts.isEmpty()); i++, Thread.sleep(500)) alerts = (List<String>) admin.invokeMBeanMethod(rules, "getAlerts", 100, "commented");
		String eventId = alerts.get(0).replaceFirst("(?s).*<eventId>(\\d+)</eventId>.*", "$1");
		// the alert's Comments dialog hands its text to the console's update task, which sends it thus
		ControlCenterProxy.getInstance().updateAlertComments(eventId, "commented", "[admin]: seen");
		assertTrue(admin.getAlertComments(Long.parseLong(eventId), "commented").toString().contains("[admin]: seen"));
		alerts = (List<String>) admin.invokeMBeanMethod(rules, "getAlerts", 100, "commented");
		assertTrue(alerts.stream().anyMatch(alert -> alert.contains("<eventId>" + eventId + "</eventId>")), String.valueOf(alerts));
	}

	@Test
	void anAlertDeletedInTheConsoleLeavesTheActiveAlerts() throws Exception {
		ControlCenterAgent admin = (ControlCenterAgent) ControlCenterProxy.getAgent();
		ObjectName rules = new ObjectName("System:Name=RuleService,Type=Rule");
		admin.invokeMBeanMethod(rules, "createAction", (Object) "<action><id>raise1</id><alert>1</alert></action>");
		admin.invokeMBeanMethod(rules, "createRule", (Object) ("<rule><id>deleteRule</id><actionId>raise1</actionId><enabled>true</enabled><priority>1</priority>"
				+ "<match>\"/event[objectType = 'Role']\"</match></rule>"));
		// a role's creation is an event that no visibility group claims, so the global rule raises its alert
		admin.createRole("<role><id>deleteReader</id><alerts>view</alerts></role>");
		List<String> alerts = null;
		for (int i = 0; i < 60 && (alerts == null || alerts.stream().noneMatch(a -> a.contains("deleteRule</ruleId>"))); i++, Thread.sleep(500)) alerts = (List<String>) admin.invokeMBeanMethod(rules, "getAlerts", 100);
		String eventId = alerts.stream().filter(a -> a.contains("deleteRule</ruleId>")).findFirst().get().replaceFirst("(?s).*<eventId>(\\d+)</eventId>.*", "$1");
		admin.invokeMBeanMethod(rules, "deleteRule", (Object) "deleteRule");
		// the Delete Alert dialog's OK deletes each selected alert thus
		ControlCenterProxy.getInstance().deleteAlert(eventId, "done");
		alerts = (List<String>) admin.invokeMBeanMethod(rules, "getAlerts", 100);
		assertTrue(alerts.stream().noneMatch(alert -> alert.contains("<eventId>" + eventId + "</eventId>")), String.valueOf(alerts));
	}

	@Test
	void aRuleThatAnotherGroupRefusesStaysInItsOwnGroup() throws Exception {
		ControlCenterAgent admin = (ControlCenterAgent) ControlCenterProxy.getAgent();
		for (String id : new String[] {"movefrom", "moveto"}) {
			CCDvg group = new CCDvg(new HashMap());
			group.setAttribute("id", id);
			group.addCriteria(new CCDvgCriteria(new HashMap<String, Object>(Map.of("id", id + "crit", "match", "\"/event[objectType = 'User']\""))));
			admin.createDvg(group);
		}
		ObjectName rules = new ObjectName("System:Name=RuleService,Type=Rule");
		admin.invokeMBeanMethod(rules, "createAction", (Object) "<action><id>raise4</id><alert>1</alert></action>");
		String rule = "<rule><id>movedRule</id><actionId>raise4</actionId><enabled>true</enabled><priority>1</priority><match>\"/event[visibilityGroup = '%s' and objectType = 'User']\"</match>%s</rule>";
		admin.invokeMBeanMethod(rules, "createRule", new Object[] {String.format(rule, "movefrom", ""), "movefrom"});
		// the move names a server that the engine does not know, so the other group refuses the rule
		assertThrows(CCException.class, () -> admin.invokeMBeanMethod(rules, "updateRule",
				new Object[] {String.format(rule, "moveto", "<nodes><node>NOSUCHSERVER</node></nodes>"), "moveto"}));
		assertTrue(((String) admin.invokeMBeanMethod(rules, "getRule", new Object[] {"movedRule", "movefrom"})).contains("<id>movedRule</id>"));
		assertEquals("movedRule", query("SELECT NAME FROM CC_RULE WHERE NAME = 'movedRule'"));
	}

	@Test
	void systemSettingsOpensOnEveryTabAndItsUpdateIsStored() throws Exception {
		SystemSettingPropertiesManager settings = onEdt(() -> new SystemSettingPropertiesManager(new CCDialog((Frame) null, true), new HashMap()));
		SubPanel[] tabs = settings.getSubPanels();
		assertEquals(10, tabs.length);
		for (int i = 0; i < tabs.length; i++) {
			int tab = i;
			onEdt(() -> { settings.changeSubPanel(tab); return null; });
		}
		setText(tab(tabs, "systemsettings.email"), "smtpHostName", "mail.example.org");
		SubPanel seas = tab(tabs, "systemsettings.seas");
		setText(seas, "primaryAddress", "localhost");
		setText(seas, "primaryPort", "61365");
		setText(seas, "seasProfileName", "corpLdap");
		// Update: each tab's values are read and checked, then each tab stores its service
		onEdt(() -> {
			for (SubPanel tab : tabs) {
				tab.getValues(settings.getValues());
				tab.validate(settings.getValues());
			}
			settings.doSave(settings.getValues());
			return null;
		});
		assertTrue(query("SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = 'EMailService.xml'").contains("<smtpHostName>mail.example.org</smtpHostName>"));
		assertTrue(query("SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = 'SeasService.xml'").contains("<seasProfileName>corpLdap</seasProfileName>"));
	}

	@Test
	void aReportScheduleAndAScheduledReportAreStored() throws Exception {
		AddReportScheduleWizard schedule = onEdt(() -> new AddReportScheduleWizard(new CCDialog((Frame) null, true), new HashMap()));
		type(schedule, "id", "morning");
		next(schedule);
		// the parameters page refuses a schedule without its start time
		onEdt(() -> { ((CCCrudComboBox) schedule.getCurrentSubPanel().getComponentByName("_calendarIds")).setSelectedItem("workdays"); return null; });
		assertEquals("startTime", assertThrows(CCException.class, () -> next(schedule)).getTagName());
		type(schedule, "startTime", "06:30");
		next(schedule);
		finish(schedule);
		String stored = query("SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = 'morning.xml'");
		assertTrue(stored.contains("<calendarId>workdays</calendarId>") && stored.contains("<startTime>06:30</startTime>"), stored);

		IControlCenterAgent agent = ControlCenterProxy.getAgent();
		CCReportBean bean = new CCReportBean();
		bean.setValues(new HashMap<String, Object>(Map.of("id", "users1", "desc", "Users and roles", "reporttype", "usersroles")));
		agent.createReport(new CCReportObject(bean), "users1");
		agent.createEmailList(new CCEmailList(new HashMap<String, Object>(Map.of("id", "ops", "emailAddresses", "ops@example.org", "vistype", "public"))));
		AddScheduledReportsWizard report = onEdt(() -> new AddScheduledReportsWizard(new CCDialog((Frame) null, true), new HashMap()));
		type(report, "id", "daily");
		next(report);
		pick(report, "reports", "users1");
		pick(report, "reportSchedules", "morning");
		pick(report, "emailLists", "ops");
		type(report, "fromAddr", "cc@example.org");
		finish(report);
		stored = query("SELECT CONTENT FROM CC_FILES WHERE FILE_NAME = 'daily.xml'");
		assertTrue(stored.contains("users1") && stored.contains("morning") && stored.contains("ops"), stored);
	}

	@Test
	void aMadeUpLicenceKeyIsRefusedByTheImportPage() throws Exception {
		AddLicenseKeyWizard wizard = onEdt(() -> new AddLicenseKeyWizard(new CCDialog((Frame) null, true)));
		String madeUp = Files.readString(Paths.get("src/test/resources/security/ap/made-up-key.txt"));
		onEdt(() -> { ((CCScrollPane) wizard.getCurrentSubPanel().getComponentByName("importkey")).setText(madeUp); return null; });
		assertEquals("The license key is not valid.", assertThrows(CCException.class, () -> next(wizard)).getMessage());
		assertEquals(0, wizard.getIndex(wizard.getCurrentSubPanel()));
	}

	@Test
	void theLogonsHttpsPagesStoreTheKeyAndTrustStoresAndShowThemWhenOpenedAgain() throws Exception {
		Path keyStore = install.resolve("console.p12"), trustStore = install.resolve("trust.p12");
		for (Path store : List.of(keyStore, trustStore)) {
			KeyStore empty = KeyStore.getInstance("PKCS12");
			empty.load(null, null);
			try (OutputStream out = Files.newOutputStream(store)) {
				empty.store(out, "changeit".toCharArray());
			}
		}
		Properties before = (Properties) System.getProperties().clone();
		String parmsFile = HttpsConfig.HTTPS_CONFIG_FILE_NAME;
		try {
			// the HTTPS set-up knows the vendors Sun, Oracle, IBM and HP (README, "The Swing console"): this JVM reports
			// its vendor as an Oracle JVM does; the console's working folder holds its HTTPS settings
			System.setProperty("java.vendor", "Oracle Corporation");
			System.setProperty("guiMode", "autotest");
			HttpsConfig.HTTPS_CONFIG_FILE_NAME = install.resolve("CCenterHttpsParms.properties").toString();
			PanelManager wizard = openHttpsPages();
			assertTrue(wizard instanceof AddHttpsConfigWizard);
			choose(wizard, "keyStoreType", "PKCS12");
			type(wizard, "keyStoreLocation", keyStore.toString());
			type(wizard, "keyStorePassword", "changeit");
			next((WizardPanelManager) wizard);
			choose(wizard, "trustStoreType", "PKCS12");
			type(wizard, "trustStoreLocation", trustStore.toString());
			type(wizard, "trustStorePassword", "changeit");
			finish((WizardPanelManager) wizard);
			assertEquals(trustStore.toString(), System.getProperty("javax.net.ssl.trustStore"));
			onEdt(() -> { wizard.getDialog().dispose(); return null; });

			// a new logon window reads the file, and its Config button opens the stored settings
			PanelManager properties = openHttpsPages();
			assertTrue(properties instanceof HttpsConfigPropertiesManager);
			assertEquals(keyStore.toString(), onEdt(() -> ((JTextField) properties.getCurrentSubPanel().getComponentByName("keyStoreLocation")).getText()));
			assertEquals("changeit", onEdt(() -> ((JTextField) properties.getCurrentSubPanel().getComponentByName("keyStorePassword")).getText()));
			onEdt(() -> { ((HttpsConfigPropertiesManager) properties).changeSubPanel(1); return null; });
			assertEquals("PKCS12", onEdt(() -> ((CCJComboBox) properties.getCurrentSubPanel().getComponentByName("trustStoreType")).getSelectedItem()));
			assertEquals(trustStore.toString(), onEdt(() -> ((JTextField) properties.getCurrentSubPanel().getComponentByName("trustStoreLocation")).getText()));
			onEdt(() -> { properties.getDialog().dispose(); return null; });
		} finally {
			HttpsConfig.HTTPS_CONFIG_FILE_NAME = parmsFile;
			System.setProperties(before);
			onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
		}
	}

	/** A new logon window, and its Config button: the HTTPS pages open in their modal dialog. */
	private static PanelManager openHttpsPages() throws Exception {
		Logon logon = onEdt(() -> new Logon(ControlCenterMain.getMain()));
		AbstractButton config = (AbstractButton) find(logon.getDialog(), c -> c instanceof AbstractButton && "Config".equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeLater(config::doClick);
		for (int i = 0; i < 120; i++, Thread.sleep(250)) {
			for (Window w : Window.getWindows()) {
				Component manager = w.isShowing() ? find(w, c -> c instanceof PanelManager) : null;
				if (manager != null) return (PanelManager) manager;
			}
		}
		throw new AssertionError("no HTTPS pages");
	}

	private static Component find(Container container, java.util.function.Predicate<Component> wanted) {
		for (Component c : container.getComponents()) {
			Component found = wanted.test(c) ? c : (c instanceof Container) ? find((Container) c, wanted) : null;
			if (found != null) return found;
		}
		return null;
	}

	private static void choose(PanelManager wizard, String tag, String item) throws Exception {
		onEdt(() -> { ((CCJComboBox) wizard.getCurrentSubPanel().getComponentByName(tag)).setSelectedItem(item); return null; });
	}

	/** A pick list page: the item goes to the chosen list, then Next. */
	private static void pick(WizardPanelManager wizard, String list, String item) throws Exception {
		onEdt(() -> { ((PickListPanel) wizard.getCurrentSubPanel().getComponentByName(list)).setUserSelection(new Object[] {item}); return null; });
		next(wizard);
	}

	/** Next up to the confirm page, then Finish, which saves in a modal progress dialog. */
	private static void finish(WizardPanelManager wizard) throws Exception {
		while (!onEdt(() -> wizard.getCurrentSubPanel().isConfirm())) next(wizard);
		SwingUtilities.invokeLater(() -> wizard.onSave(null));
		for (int i = 0; i < 120 && !onEdt(() -> wizard.getCurrentSubPanel().isFinish()); i++) Thread.sleep(500);
		assertTrue(onEdt(() -> wizard.getCurrentSubPanel().isFinish()));
	}

	private static SubPanel tab(SubPanel[] tabs, String name) {
		for (SubPanel tab : tabs) if (tab.getName().equals(name)) return tab;
		throw new AssertionError(name);
	}

	private static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL.replaceFirst("/[^/]*$", "/" + DB), USER, PASSWORD); Statement s = c.createStatement();
				ResultSet row = s.executeQuery(sql)) {
			assertTrue(row.next(), sql);
			return row.getString(1);
		}
	}

	private static void type(PanelManager wizard, String tag, String text) throws Exception {
		setText(wizard.getCurrentSubPanel(), tag, text);
	}

	private static void setText(SubPanel page, String tag, String text) throws Exception {
		onEdt(() -> { ((JTextField) page.getComponentByName(tag)).setText(text); return null; });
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
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf").resolve("db"), "-cp",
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
