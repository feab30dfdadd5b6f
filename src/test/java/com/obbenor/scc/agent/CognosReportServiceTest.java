package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cognos.CAM_AAA.authentication.IBiBusHeader;
import com.cognos.CAM_AAA.authentication.IBiBusHeader2;
import com.cognos.CAM_AAA.authentication.INamespaceAuthenticationProvider2;
import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.IQueryResult;
import com.cognos.CAM_AAA.authentication.IVisa;
import com.cognos.CAM_AAA.authentication.UserRecoverableException;
import com.cognos.server.StandInCognosServer;
import com.ibm.cc.model.Server;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.cognos.CognosReportService;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.action.EMailServiceConfigGenerator;
import com.obbenor.scc.agent.services.emailList.EmailListServiceServiceConfigGenerator;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfigGenerator;
import com.obbenor.scc.agent.services.report.ReportScheduleImpl;
import com.obbenor.scc.agent.services.report.ReportsEngineTierBehavior;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;
import com.obbenor.scc.agent.services.report.ScheduleReportsGroupImpl;
import com.obbenor.scc.agent.services.scheduler.SchedulerServiceConfigGenerator;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.security.provider.SCIUtil;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reports run through the engine's Cognos report service on the stand-in Cognos server (users and roles, C:D statistics, network topology), shown at their viewer addresses, and mailed. */
class CognosReportServiceTest {

	@Test
	void reportRunsOnTheStandInAndItsViewerShowsTheRows(@TempDir Path dir) throws Exception {
		// The engine reads CONFIG_DIR once a JVM, so its services run in a JVM of their own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Ddb.url=" + System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				"-Ddb.user=" + System.getProperty("db.user", "root"), "-Ddb.password=" + System.getProperty("db.password", ""),
				"-Dcognos.namespace.provider=" + AdminProvider.class.getName(), CognosReportServiceTest.class.getName(), dir.toString(),
				Paths.get("conf").toAbsolutePath().toString()).directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertEquals(0, engine.waitFor(), output);
		assertTrue(output.contains("service started true"), output);
		assertTrue(output.contains("<tr><td>admin</td><td>superuser</td><td>Admin user</td>") && output.contains("<tr><td>ops</td><td>operator</td><td>Operator</td>"), output);
		assertTrue(output.contains("<td>CDSTANDIN</td><td>DAILY</td><td>5</td><td>cdadmin</td><td>0</td><td>SVTM100I</td><td>Process ended, DAILY</td>"), output);
		assertTrue(output.contains("the group's rows: true false"), output);
		assertTrue(output.contains("<td>CDSTANDIN</td>") && output.contains("<td>PARTNER</td><td>N</td><td>10.0.0.2</td><td>1364</td>"), output);
		assertTrue(output.contains("<tr><td>CDSTANDIN</td><td>1 0 0</td>"), output);
		assertTrue(output.matches("(?s).*inventory: <html>.*?<td>CDSTANDIN</td>.*"), output);
		assertTrue(output.matches("(?s).*reportoutputs inventory: <html>.*?<td>CDSTANDIN</td>.*"), output);
		assertTrue(output.contains("after the mail: <html><body><p>CM-REQ-4069 The object"), output);
		assertTrue(output.contains("mailed to [ops@example.org, dev@example.org] 'Users and roles' with the rows true"), output);
	}

	/** The SCC namespace's sign-on as the test's engine holds it: its admin user and password. */
	public static class AdminProvider implements INamespaceAuthenticationProvider2 {
		public void init(INamespaceConfiguration configuration) {
		}

		public IVisa logon(IBiBusHeader2 request) throws UserRecoverableException {
			try {
				if ("admin".equals(request.getCredentialValue("userid")[0])
						&& "admin".equals(new String(PasswordHelper.decryptPassword(request.getCredentialValue("password")[0], true))))
					return new IVisa() {
					};
			} catch (Exception e) {
				// refused below
			}
			throw new UserRecoverableException("refused", "refused");
		}

		public void logoff(IVisa visa, IBiBusHeader request) {
		}

		public IQueryResult search(IVisa visa, IQuery query) {
			return null;
		}
	}

	/** Starts the engine's services on a copy in args[0] of conf/ (args[1]) and the stand-in Cognos server, then runs a report. */
	public static void main(String[] args) throws Exception {
		Path conf = Paths.get(args[0]).resolve("conf");
		Path shipped = Paths.get(args[1]);
		String db = "cc_cognos_report_test_" + ProcessHandle.current().pid();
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
		for (String folder : ("services/jmx services/nodes calendars rules actions slcs/groups slcs/schedules reports/groups reports/criteria"
				+ " reports/schedules dataVisibilityGroups servergroups profiles metadataActions metadataRules ruleSchedules security").split(" ")) {
			Files.createDirectories(conf.resolve(folder));
		}
		System.setProperty("CONFIG_DIR", conf.toString());
		System.setProperty("DB_SCRIPTS_DIR", conf.resolve("db").toString());
		String url = System.getProperty("db.url");
		String dbUrl = url.substring(0, url.lastIndexOf('/') + 1) + db + "?generateSimpleParameterMetadata=true"; // as configCC derives it
		// the engine's own database user, whose password the engine hands to Cognos for its data source (README, configCC)
		String user = "cc_cognos_test";
		String password = "ccpass";
		try (Connection c = DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password")); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
			s.execute("CREATE USER IF NOT EXISTS '" + user + "'@'%' IDENTIFIED BY '" + password + "'");
			s.execute("GRANT ALL ON " + db + ".* TO '" + user + "'@'%'");
			s.execute("USE " + db);
			for (String script : new String[] {"create_tables.sql", "create_configCC_tables.sql", "create_views.sql", "add_typeData.sql"}) {
				for (String line : Files.readAllLines(conf.resolve("db").resolve(script))) {
					if (!line.isBlank() && !line.startsWith("--")) {
						s.execute(line);
					}
				}
			}
		}
		RootPassInstaller.main(new String[0]);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT, "58081");
		InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME, "localhost");
		JdbcDriverConfig drivers = new JdbcDriverConfig(conf.resolve("services/system/JdbcDriverConfig.xml").toString());
		drivers.addFile(Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
		drivers.setDbType("MySQL");
		drivers.save();
		Files.writeString(conf.resolve("services/system/JDBCService.xml"), JdbcServiceConfigGenerator.getConfig("MySQL", "JDBCService", 1, 5,
				"127.0.0.1", "3306", "com.mysql.cj.jdbc.Driver", dbUrl, db, SCIUtil.encode(PasswordHelper.encryptPassword(password.getBytes())), user));

		// the stand-in Cognos server at the dispatcher address of CognosReportService.xml; its ODBC data source names are databases here
		System.setProperty("cognos.odbc.url", url.substring(0, url.lastIndexOf('/') + 1));
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		System.setProperty("mail.from", "cognos@localhost");
		StandInCognosServer cognos = new StandInCognosServer("localhost", 0);
		cognos.start();
		Files.writeString(conf.resolve("services/system/CognosReportService.xml"), "<service><serviceClass>" + CognosReportService.class.getName()
				+ "</serviceClass><serviceId>CognosReportService</serviceId><serviceType>Cognos</serviceType><dispatcherPort>" + cognos.getPort()
				+ "</dispatcherPort><dispatcherHostName>localhost</dispatcherHostName><nameSpace>SCC_Cognos</nameSpace></service>");
		try {
			TenxRuntime.setConnectionManager(new SCCConnectionManager(5));
			Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "CCTEST", 30000L, true));
			new SCCAgent();
			new DefaultUserInstaller().encryptDefaultUser();
			new DefaultJMSUserInstaller().encryptDefaultJMSUser();
			EMailServiceConfigGenerator.generate();
			EmailListServiceServiceConfigGenerator.generate();
			SchedulerServiceConfigGenerator.generate();
			CognosReportServiceConfigGenerator.generate();
			new SccContextChecker(SCCAgent.MBEAN_SERVER);
			ServiceController controller = new ServiceController(SCCAgent.MBEAN_SERVER, conf.toString());
			SCCAgent.nodeServiceController = new NodeServiceController(SCCAgent.MBEAN_SERVER, conf.toString(), SCCAgent.license, 30, 2, 30);
			controller.loadServices(conf.resolve("services/system").toString(), "System:");
			controller.startJDBCServices();
			// a C:D server (its service loaded, not started), loaded as the engine loads its node services
			Files.writeString(conf.resolve("services/nodes/CDSTANDIN.xml"), "<service><serviceId>CDSTANDIN</serviceId><serviceType>1</serviceType><serviceClass>"
					+ "com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass><hostName>localhost</hostName><apiPort>1</apiPort><protocol>TCPIP</protocol>"
					+ "<userId>cdadmin</userId><password>x</password></service>");
			SCCAgent.simultaneousPollers = 2;
			SCCAgent.nodeServiceController.loadServices(conf.resolve("services/nodes").toString(), "NodeServices:");
			new ServerGroupMgr(conf.toString()).initialize();
			controller.startServices();

			// the connection task signs on to Cognos and configures it (data source, model) before the service counts as started
			CognosReportService service = (CognosReportService) SCCAgentContext.getCognosReportService();
			for (int i = 0; i < 90 && !service.isStarted(); i++) {
				Thread.sleep(1000);
			}
			System.out.println("service started " + service.isStarted());
			// a users-and-roles report as the report data class hands it: its rows into a temporary table, then its query run by Cognos
			String table = service.executeNonDBbasedCognosReport("usersroles_usrl", "admin,superuser,Admin user,,,,,true\nops,operator,Operator,,,,,true\n");
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("prefTimeZone", TimeZone.getTimeZone("UTC"));
			parameters.put("reporttype", "usersroles");
			parameters.put("title", "Users and roles");
			parameters.put("objectname", "usersroles");
			String viewer = service.executeCognosReport("ControlCenterReport-1", "SELECT USER_ID, USER_ROLE, DESCRIPTION, LAST_LOGIN_TIME, HOST, IP_ADDRESS, DOMAIN, ACTIVE, '' as USRL1 FROM " + table + " ORDER BY USER_ID",
					"UsersAndRolesReport.xml", parameters);
			try (InputStream page = new URL(viewer).openStream()) {
				System.out.println(new String(page.readAllBytes()));
			}
			// a C:D statistics report as a run on the engine makes it: the statistics (read through their view on EVENTS) staged and shown
			try (Connection c = DriverManager.getConnection(dbUrl, user, password); Statement s = c.createStatement()) {
				s.execute("INSERT INTO EVENTS (EVENT_ID, NODE_ID, PROC_NAME, MSG_ID, CC_NAME) VALUES (42, 'CDSTANDIN', 'DAILY', 'SVTM100I', 'CCTEST')");
				s.execute("INSERT INTO CD_STATS_LOG (EVENT_ID, LOG_DATE_TIME, PROC_NUMBER, SUBMITER, COND_CODE, RECORD_ID, MSG_SHORT_TXT)"
						+ " VALUES (42, '2026/12/15  13:37:21.103', '5', 'cdadmin', '0', 'PRED', 'Process ended, DAILY')");
			}
			CCReport cdStats = new CCReport();
			cdStats.setReportsTierBehavior(new ReportsEngineTierBehavior());
			cdStats.setEngineTier(true);
			cdStats.prepareCognosReport(new HashMap<>(java.util.Map.of("reporttype", "cdps", "maxrecords", "500")));
			cdStats.runCognosReport();
			try (InputStream page = new URL(cdStats.getCognosReportURL()).openStream()) {
				System.out.println(new String(page.readAllBytes()));
			}
			// the same report run over rest/scc/reportoutputs, with no criteria, by a user whose role sees one data visibility group: that group's row only
			try (Connection c = DriverManager.getConnection(dbUrl, user, password); Statement s = c.createStatement()) {
				s.execute("INSERT INTO EVENTS (EVENT_ID, NODE_ID, PROC_NAME, MSG_ID, CC_NAME) VALUES (43, 'CDSTANDIN', 'NIGHTLY', 'SVTM100I', 'CCTEST')");
				s.execute("INSERT INTO CD_STATS_LOG (EVENT_ID, LOG_DATE_TIME, PROC_NUMBER, SUBMITER, COND_CODE, RECORD_ID, MSG_SHORT_TXT)"
						+ " VALUES (43, '2026/12/15  13:38:21.103', '6', 'cdadmin', '0', 'PRED', 'Process ended, NIGHTLY')");
				s.execute("INSERT INTO EVENTS_EXT (EVENT_ID, DVG) VALUES (42, 'cdonly'), (43, 'other')");
			}
			com.obbenor.scc.client.proxy.CCDvg group = new com.obbenor.scc.client.proxy.CCDvg(new HashMap());
			group.setAttribute("id", "cdonly");
			group.addCriteria(new com.obbenor.scc.client.proxy.CCDvgCriteria(new HashMap<String, Object>(java.util.Map.of("id", "cdcrit", "match", "\"/event[nodeId = 'CDSTANDIN']\""))));
			SCCAgentContext.getVisibilityService().createDataVisibilityGroup(group.getXMLString());
			SCCAgentContext.getAccessControlMBean().createRole("<role><id>cdWatcher</id><visibilityGroups><visibilityGroup>cdonly</visibilityGroup></visibilityGroups><reports>view</reports></role>");
			SCCAgentContext.getAccessControlMBean().createUser("<user><id>cdwatcher</id><name>Watcher</name><password>watch1pass</password><roleId>cdWatcher</roleId></user>");
			CCReportBean savedCdStats = new CCReportBean();
			savedCdStats.setId("cdps1");
			savedCdStats.setValues(new HashMap<>(java.util.Map.of("id", "cdps1", "reporttype", "cdps", "maxrecords", "500")));
			java.io.ByteArrayOutputStream cdStatsXml = new java.io.ByteArrayOutputStream();
			try (java.beans.XMLEncoder encoder = new java.beans.XMLEncoder(cdStatsXml)) {
				encoder.writeObject(savedCdStats);
			}
			SCCAgentContext.getReportService().createReport("cdps1", cdStatsXml.toString());
			try (InputStream page = new URL(new com.obbenor.scc.agent.services.rest.ReportsRestClientHandler().runReport("cdps1", "cdwatcher")).openStream()) {
				String rows = new String(page.readAllBytes());
				System.out.println("the group's rows: " + rows.contains("Process ended, DAILY") + " " + rows.contains("NIGHTLY"));
			}
			// a network topology report: the explorer's and its discovered node's rows in their two temporary tables, joined
			try (Connection c = DriverManager.getConnection(dbUrl, user, password); Statement s = c.createStatement()) {
				s.execute("INSERT INTO DISCOVERY_NODE (ID, TYPE, NODE_NAME, HOST_NAME, API_PORT, OPERATING_SYSTEM, PARTNERS, PROCESSES, CC_NAME)"
						+ " VALUES (1, 'E', 'CDSTANDIN', 'localhost', '1363', 'UNIX', '1', '2', 'CCTEST')");
				s.execute("INSERT INTO DISCOVERY_NODE (ID, TYPE, NODE_NAME, HOST_NAME, DTF_ADDRESS, DTF_PORT, FROM_NETMAP, PARTNERS, PROCESSES, CC_NAME)"
						+ " VALUES (2, 'D', 'PARTNER', '10.0.0.2', '10.0.0.2', '1364', '1', '1', '0', 'CCTEST')");
				s.execute("INSERT INTO PAIR_CONN (CC_NAME, EXPLORER_ID, DISCOVERED_ID) VALUES ('CCTEST', 1, 2)");
			}
			CCReport topology = new CCReport();
			topology.setReportsTierBehavior(new ReportsEngineTierBehavior());
			topology.setEngineTier(true);
			topology.prepareCognosReport(new HashMap<>(java.util.Map.of("reporttype", "ndtopology", "maxrecords", "500", "servers",
					java.util.List.of("Servers", "Equals", "LOCALHOST_1363"))));
			topology.runCognosReport();
			try (InputStream page = new URL(topology.getCognosReportURL()).openStream()) {
				System.out.println(new String(page.readAllBytes()));
			}
			// a Server Status report run by the engine (no console connection): the server's row with its active high alert
			try (Connection c = DriverManager.getConnection(dbUrl, user, password); Statement s = c.createStatement()) {
				s.execute("INSERT INTO CC_ALERT (ALERT_ID, NODE_ID, SEVERITY, STATUS_TYPE) SELECT 7, SERVER_ID, 1, 1 FROM CC_SERVER WHERE NAME = 'CDSTANDIN'");
			}
			CCReport status = new CCReport();
			status.setReportsTierBehavior(new ReportsEngineTierBehavior());
			status.setEngineTier(true);
			status.prepareCognosReport(new HashMap<>(java.util.Map.of("reporttype", "status", "maxrecords", "500")));
			status.runCognosReport();
			try (InputStream page = new URL(status.getCognosReportURL()).openStream()) {
				System.out.println(new String(page.readAllBytes()));
			}
			// a Server Inventory report as the console's wizard saves it (the sort page's columns and their directions), run by the engine
			CCReport inventory = new CCReport();
			inventory.setReportsTierBehavior(new ReportsEngineTierBehavior());
			inventory.setEngineTier(true);
			inventory.prepareCognosReport(new HashMap<>(java.util.Map.of("reporttype", "serverInv", "maxrecords", "500", "usercolumns", new Object[] {"Server Name"},
					"usersort", new Object[] {"ASC"}, "Server Name", "Server Name Ascending")));
			inventory.runCognosReport();
			try (InputStream page = new URL(inventory.getCognosReportURL()).openStream()) {
				System.out.println("inventory: " + new String(page.readAllBytes()));
			}
			// the same report saved and run by its name as rest/scc/reportoutputs/{id} runs it (the engine's RestClientService.runReport)
			CCReportBean savedInventory = new CCReportBean();
			savedInventory.setId("inventory1");
			savedInventory.setValues(new HashMap<>(java.util.Map.of("id", "inventory1", "reporttype", "serverInv", "maxrecords", "500", "usercolumns", new Object[] {"Server Name"},
					"usersort", new Object[] {"ASC"}, "Server Name", "Server Name Ascending")));
			java.io.ByteArrayOutputStream inventoryXml = new java.io.ByteArrayOutputStream();
			try (java.beans.XMLEncoder encoder = new java.beans.XMLEncoder(inventoryXml)) {
				encoder.writeObject(savedInventory);
			}
			SCCAgentContext.getReportService().createReport("inventory1", inventoryXml.toString());
			try (InputStream page = new URL(new com.obbenor.scc.agent.services.rest.ReportsRestClientHandler().runReport("inventory1", "admin")).openStream()) {
				System.out.println("reportoutputs inventory: " + new String(page.readAllBytes()));
			}
			// a scheduled report's e-mail to a list of two addresses: Cognos runs the report and mails its output (ReportsOutputGenerator.sendEmailFromCognos)
			SCCAgentContext.getEmailListService().createEmailList("<emailList><id>team</id><desc>team</desc><emailAddresses>ops@example.org, dev@example.org"
					+ "</emailAddresses><vistype>public</vistype></emailList>");
			CCReportBean saved = new CCReportBean();
			saved.setId("ControlCenterReport-1");
			saved.setValues(new HashMap<>(java.util.Map.of("reporttype", "usersroles")));
			java.io.ByteArrayOutputStream criteria = new java.io.ByteArrayOutputStream();
			try (java.beans.XMLEncoder encoder = new java.beans.XMLEncoder(criteria)) {
				encoder.writeObject(saved);
			}
			new ReportsOutputGenerator(criteria.toString(), new ReportScheduleImpl(null, "daily", "", true, null, "08:00", null, "UTC", null, false, true),
					new ScheduleReportsGroupImpl(java.util.List.of("daily"), java.util.List.of("team"), java.util.List.of("ControlCenterReport-1"), "HTML", "html",
							"cc@localhost", "Users and roles", "group1", "", true, null)).sendEmailFromCognos(service.getConnection());
			smtp.waitForIncomingEmail(30000L, 2);
			for (jakarta.mail.internet.MimeMessage mail : smtp.getReceivedMessages()) {
				System.out.println("mailed to " + java.util.Arrays.toString(mail.getAllRecipients()) + " '" + mail.getSubject() + "' with the rows "
						+ GreenMailUtil.getBody(mail).contains("<tr><td>ops</td><td>operator</td><td>Operator</td>"));
			}
			// once mailed, the engine deletes the reports that it ran from the content store
			try (InputStream page = new URL(cdStats.getCognosReportURL()).openStream()) {
				System.out.println("after the mail: " + new String(page.readAllBytes()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			cognos.stop();
			smtp.stop();
			try (Connection c = DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password")); Statement s = c.createStatement()) {
				s.execute("DROP DATABASE " + db);
			}
		}
		System.exit(0);
	}
}
