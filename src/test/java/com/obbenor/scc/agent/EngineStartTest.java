package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.action.EMailServiceConfigGenerator;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.calendar.CalendarBuilder;
import com.obbenor.component.common.time.calendar.CalendarException;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.ActionGroupTableAdapter;
import com.obbenor.scc.agent.services.adapter.CalendarTableAdapter;
import com.obbenor.scc.agent.services.adapter.EmailListTableAdapter;
import com.obbenor.scc.agent.services.emailList.EmailListBuilder;
import com.obbenor.scc.agent.services.adapter.RuleTableAdapter;
import com.obbenor.scc.agent.services.calendar.DBCalendarComponentMgr;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.CompositeActionBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleBuilder;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfigGenerator;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.security.provider.SCIUtil;
import com.sun.jdmk.ThreadContext;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.stream.Stream;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's start: its configuration check, and its services started as main starts them after the licence check. */
class EngineStartTest {

	@Test
	void missingConfigDirIsReported() throws Exception {
		// main ends with System.exit, so it runs in a JVM of its own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), SCCAgent.class.getName()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertNotEquals(0, engine.waitFor());
		assertTrue(output.contains("An error occurred while starting the engine ...") && output.contains("Please specify the CONFIG_DIR parameter..."), output);
	}

	@Test
	void jdbcAndRuleServicesStartOnTheShippedConfiguration(@TempDir Path conf) throws Exception {
		// The engine reads CONFIG_DIR once a JVM, so its start runs in a JVM of its own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddb.url=" + System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				"-Ddb.user=" + System.getProperty("db.user", "root"), "-Ddb.password=" + System.getProperty("db.password", ""),
				EngineStartTest.class.getName(), conf.toString(), Paths.get("conf").toAbsolutePath().toString())
				.directory(conf.toFile()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertEquals(0, engine.waitFor(), output);
		assertTrue(output.contains("System:Name=JDBCService,Type=JDBC Started") && output.contains("System:Name=RuleService,Type=Rule Started"), output);
		assertTrue(output.contains("action mail1 from noone@anywhere"), output);
		assertTrue(output.contains("sign-on admin/admin true, admin/wrong false"), output);
		assertTrue(output.contains("call without a context refused, action act0 stored false"), output);
		assertTrue(output.contains("createCalendar superuser true, calendarViewer false; createSLAGroup superuser true"), output);
		assertTrue(output.contains("rule rule1 runs act1 on \"/event[nodeId = 'n1' and contains(processName,'PAY')]\"; action act1 alert 2 trap true"), output);
		assertTrue(output.contains("audit admin create true"), output);
		assertTrue(output.contains("calendar cal1 weekly on [2, 6] plus 1 day"), output);
		assertTrue(output.contains("email list ops to a@example.org"), output);
		assertTrue(output.contains("profile admin lastFilter R&D <2>"), output);
		assertTrue(output.contains("user of mail2 'b@example.org'") && !output.contains("user of mail2 ' b@example.org'"), output);
	}

	@Test
	void calendarsAreListedWhileAnotherEngineAddsThem() throws Exception {
		// the cluster thread caches the calendars of another engine while a console lists them
		DBCalendarComponentMgr calendars = new DBCalendarComponentMgr();
		Thread cluster = new Thread(() -> {
			for (int i = 0; i < 2000; i++) {
				try {
					calendars.addCalendarCache("<calendar><id>cal" + i + "</id><desc>weekdays</desc><vistype>public</vistype><recurrencePattern>"
							+ "<startDate>2026/01/05</startDate><endDate></endDate><frequency>1</frequency><type>weekly</type><weekly><weekday>2</weekday>"
							+ "</weekly></recurrencePattern><inclusionList/><exclusionList/></calendar>");
				} catch (CalendarException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		cluster.start();
		while (cluster.isAlive()) {
			calendars.getCalendars();
		}
		cluster.join();
		assertEquals(2000, calendars.getCalendars().size());
	}

	/** Starts the system services on a copy in args[0] of conf/ (args[1]) and prints each one's state. */
	public static void main(String[] args) throws Exception {
		Path conf = Paths.get(args[0]).resolve("conf"); // the product names its configuration folder conf
		Path shipped = Paths.get(args[1]);
		String db = "cc_engine_start_test_" + ProcessHandle.current().pid(); // one of its own, as runs may overlap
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
		// the folders that the product's installer creates empty (README, "Configure (configCC)")
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		System.setProperty("CONFIG_DIR", conf.toString());
		System.setProperty("DB_SCRIPTS_DIR", conf.resolve("db").toString());
		String url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String user = System.getProperty("db.user", "root");
		String password = System.getProperty("db.password", "");
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("USE " + db);
			for (String script : new String[] {"create_tables.sql", "create_configCC_tables.sql", "add_typeData.sql"}) {
				for (String line : Files.readAllLines(conf.resolve("db").resolve(script))) {
					if (!line.isBlank() && !line.startsWith("--")) {
						s.execute(line);
					}
				}
			}
		}
		// What configCC writes: the root pass, the JDBC driver selection and the JDBC service with the password encrypted.
		RootPassInstaller.main(new String[0]);
		JdbcDriverConfig drivers = new JdbcDriverConfig(conf.resolve("services/system/JdbcDriverConfig.xml").toString());
		drivers.addFile(Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
		drivers.setDbType("MySQL");
		drivers.save();
		String dbUrl = url.substring(0, url.lastIndexOf('/') + 1) + db;
		Files.writeString(conf.resolve("services/system/JDBCService.xml"), JdbcServiceConfigGenerator.getConfig("MySQL", "JDBCService", 1, 5,
				"127.0.0.1", "3306", "com.mysql.cj.jdbc.Driver", dbUrl, db, SCIUtil.encode(PasswordHelper.encryptPassword(password.getBytes())), user));

		try {
			// main, up to its licence check
			TenxRuntime.setConnectionManager(new SCCConnectionManager(5));
			Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "CCTEST", 30000L, true));
			// its licence check: with no key no licence is loaded (no node to manage), and every licence is the advanced one
			SCCAgent.license = License.getInstance(conf.toString());
			SCCAgent.license.validate(null, null);
			// behind it: the agent, and its start of the system services
			new SCCAgent();
			// configCC's pre-defined admin and JMS users, and the service XMLs that the engine generates at its start
			new DefaultUserInstaller().encryptDefaultUser();
			new DefaultJMSUserInstaller().encryptDefaultJMSUser();
			EMailServiceConfigGenerator.generate();
			SchedulerServiceConfigGenerator.generate();
			CognosReportServiceConfigGenerator.generate();
			// an e-mail action given as a definition file without its sender: the rule service imports it at its start
			Files.writeString(conf.resolve("actions/mail1.xml"), "<action><id>mail1</id><desc>mail</desc><email>ops@example.org</email><emailSubject>hi</emailSubject></action>");
			ServiceController controller = new ServiceController(SCCAgent.MBEAN_SERVER, conf.toString());
			SCCAgent.nodeServiceController = new NodeServiceController(SCCAgent.MBEAN_SERVER, conf.toString(), SCCAgent.license, 30, 2, 30);
			controller.loadServices(conf.resolve("services/system").toString(), "System:");
			controller.startJDBCServices();
			new ServerGroupMgr(conf.toString()).initialize();
			controller.startServices();

			for (ObjectName name : new ObjectName[] {ServiceController.buildServiceObjectName("System:", "JDBCService", "JDBC"),
					ServiceController.buildServiceObjectName("System:", "RuleService", "Rule")}) {
				System.out.println(name + " " + SCCAgent.MBEAN_SERVER.getAttribute(name, "StateString"));
			}
			// the imported action sends from the e-mail service's sender (EMailServiceConfigGenerator's)
			System.out.println("action mail1 from " + ((CompositeAction) new CompositeActionBuilder().build(ActionGroupTableAdapter.getInstance().getEntityXML("mail1")))
					.getEmailAction().getFromAddress());
			// sign-on through the access-control service, as the JMX connectors ask it
			AccessControl acl = AccessControl.getInstance();
			System.out.println("sign-on admin/admin " + acl.authenticate("admin", "admin") + ", admin/wrong " + acl.authenticate("admin", "wrong"));
			// an operation needs the permission that operationsToRoleMap.xml names, and the licence must allow it: the licensed
			// role holds the advanced licence's SLCs, actions, roles and reports
			acl.cacheRole("<role><id>calendarViewer</id><servers>manage</servers><dvgs>manage</dvgs><calendars>view</calendars></role>");
			System.out.println("createCalendar superuser " + acl.isAllowedForRole("superuser", "createCalendar", "CalendarService") + ", calendarViewer "
					+ acl.isAllowedForRole("calendarViewer", "createCalendar", "CalendarService") + "; createSLAGroup superuser "
					+ acl.isAllowedForRole("superuser", "createSLAGroup", "SLAService"));
			// an action and a rule stored by the rule service, called as the JMX connectors call it (with the signed-on
			// client's operation context on the thread; a call that brings none is refused), and read back from the
			// database by their builders
			SccContextChecker jmx = new SccContextChecker(SCCAgent.MBEAN_SERVER);
			ObjectName rules = ServiceController.buildServiceObjectName("System:", "RuleService", "Rule");
			String[] text = {String.class.getName()};
			try {
				jmx.invoke(rules, "createAction", new Object[] {"<action><id>act0</id><desc>raise</desc><alert>2</alert></action>"}, text);
				System.out.println("call without a context allowed");
			} catch (SecurityException e) {
				System.out.println("call without a context refused, action act0 stored " + (ActionGroupTableAdapter.getInstance().getEntityXML("act0") != null));
			}
			ThreadContext.push("OperationContext", new SCCOperationContext("admin", "admin", null));
			jmx.setUserID("admin");
			jmx.invoke(rules, "createAction", new Object[] {"<action><id>act1</id><desc>raise</desc><alert>2</alert><trap>true</trap></action>"}, text);
			String rule = "<rule><id>rule1</id><actionId>act1</actionId><enabled>true</enabled><priority>1</priority>"
					+ "<match>\"/event[nodeId='n1' and contains(processName,'PAY')]\"</match></rule>";
			jmx.invoke(rules, "createRule", new Object[] {rule, null}, new String[] {String.class.getName(), String.class.getName()});
			SCCRule storedRule = RuleBuilder.build(RuleTableAdapter.getInstance().getEntityXML("rule1"));
			CompositeAction storedAction = (CompositeAction) new CompositeActionBuilder().build(ActionGroupTableAdapter.getInstance().getEntityXML("act1"));
			System.out.println("rule " + storedRule.getID() + " runs " + storedRule.getActionID() + " on " + storedRule.getActualMatchExpression()
					+ "; action " + storedAction.getID() + " alert " + storedAction.getAlertAction().getSeverity() + " trap " + (storedAction.getTrapAction() != null));
			// a weekly calendar created over JMX, read back from the database by CalendarBuilder
			String calendar = "<calendar><id>cal1</id><desc>weekdays</desc><vistype>public</vistype><recurrencePattern><startDate>2026/01/05</startDate>"
					+ "<endDate></endDate><frequency>1</frequency><type>weekly</type><weekly><weekday>2</weekday><weekday>6</weekday></weekly></recurrencePattern>"
					+ "<inclusionList><date>2026/01/10</date></inclusionList><exclusionList/></calendar>";
			Object id = jmx.invoke(ServiceController.buildServiceObjectName("System:", "CalendarService", "Calendar"), "createCalendar", new Object[] {calendar}, text);
			FiringCalendar stored = CalendarBuilder.createFiringCalendar(AbstractEntityTableAdapter.toXML(CalendarTableAdapter.getInstance().findByName("cal1")));
			System.out.println("calendar " + id + " weekly on " + java.util.Arrays.toString(((WeeklyRecurrence) stored.getRecurrencePattern()).getDays())
					+ " plus " + stored.getInclusionSeq().size() + " day");
			// an e-mail list stored (its service is generated at the engine's start), read back by EmailListBuilder
			EmailListTableAdapter.getInstance().create(EmailListBuilder.buildEmailList(
					"<emailList><id>ops</id><desc>operators</desc><emailAddresses>a@example.org</emailAddresses><vistype>public</vistype></emailList>"));
			System.out.println("email list ops to " + EmailListBuilder.buildEmailList(EmailListTableAdapter.getInstance().buildEmailListXmlFromListName("ops")).getEmailAddresses());
			// a console user's profile stored in the database and read back, with a value that holds & and <
			java.util.Properties profile = new java.util.Properties();
			profile.setProperty("lastFilter", "R&D <2>");
			SCCAgent.getInstance().storeUserProfile("admin", profile);
			System.out.println("profile admin lastFilter " + SCCAgent.getInstance().loadUserProfile("admin").getProperty("lastFilter"));
			// an e-mail action to two addresses written as usual, a space after the comma: each becomes a user of its own
			jmx.invoke(rules, "createAction", new Object[] {"<action><id>mail2</id><desc>mail</desc><email>a@example.org, b@example.org</email><emailSubject>hi</emailSubject></action>"}, text);
			// the audit row that the rule's creation wrote, with its definition as the current value
			try (Connection c = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1) + db, user, password); Statement s = c.createStatement();
					java.sql.ResultSet rs = s.executeQuery("SELECT USER_ID, OPERATION, CUR_VALUE FROM AUDIT_LOG WHERE OBJECT_ID = 'rule1'")) {
				rs.next();
				Object current = new java.io.ObjectInputStream(rs.getBinaryStream("CUR_VALUE")).readObject();
				System.out.println("audit " + rs.getString("USER_ID") + " " + rs.getString("OPERATION") + " " + rule.equals(current));
				java.sql.ResultSet users = s.executeQuery("SELECT EMAIL_ADDRESS FROM CC_USER WHERE EMAIL_ADDRESS LIKE '%b@example.org'");
				while (users.next()) {
					System.out.println("user of mail2 '" + users.getString(1) + "'");
				}
			}
			try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
				s.execute("DROP DATABASE " + db);
			}
			// the started services keep threads running
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}
}
