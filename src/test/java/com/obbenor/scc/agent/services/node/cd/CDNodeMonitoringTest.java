package com.obbenor.scc.agent.services.node.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ibm.as400.standin.StandInSystem;
import com.obbenor.cd.sdk.node.StandInNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceController;
import com.obbenor.scc.agent.services.jmx.SccContextChecker;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.pmslc.SlcService;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.security.provider.SCIUtil;
import com.sun.jdmk.MBeanServerForwarder;
import com.sun.jdmk.ThreadContext;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A C:D node monitored end to end: the engine configured by configCC and started from its main, with a node XML for
 * the stand-in node in services/nodes. Without a licence the engine only checks the node; the engine JVM (main below)
 * then runs what CDNodeService.startTasks schedules for a monitored node, right after its licence check.
 */
class CDNodeMonitoringTest {
	static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	static final String USER = System.getProperty("db.user", "root");
	static final String PASSWORD = System.getProperty("db.password", "");
	static final String DB = "cc_cd_monitoring_test";
	static final String DB_URL = URL.substring(0, URL.lastIndexOf('/') + 1) + DB;
	static final String SYSOPTS = "DATATYPE(BINARY) XLATE(NO) STRIP.BLANKS(NO) ".repeat(7).trim();

	@TempDir
	static Path dir;
	static StandInNode standIn;
	static StandInSystem os400;
	static GreenMail smtp;
	static int brokerPort;
	static Process engine;
	static Path engineLog;

	@BeforeAll
	static void startEngineWithStandInNode() throws Exception {
		Path install = dir.resolve("install");
		Path conf = install.resolve("conf");
		try (Stream<Path> files = Files.walk(Paths.get("conf"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = conf.resolve(Paths.get("conf").relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to);
			}
		}
		// the FTP agents' connectors are no services of the engine (README, "Configure (configCC)")
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		for (String d : new String[] { "bin", "log", "conf/services/jmx", "conf/services/nodes", "conf/calendars", "conf/rules",
				"conf/actions", "conf/slcs/groups", "conf/slcs/schedules", "conf/reports/groups", "conf/reports/criteria",
				"conf/reports/schedules", "conf/dataVisibilityGroups", "conf/servergroups", "conf/profiles" })
			Files.createDirectories(install.resolve(d));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		// the JMS service with its embedded broker, which publishes the stored events that the rules' actions update
		Path jms = conf.resolve("services/system/JMS_MQ_Service.xml.in");
		brokerPort = freePort();
		Files.writeString(jms, Files.readString(jms).replace("<enable>false</enable>", "<enable>true</enable>").replace("localhost:61616", "127.0.0.1:" + brokerPort));
		smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		java.net.URI u = java.net.URI.create(URL.substring("jdbc:".length()));
		String driverJar = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(e -> e.contains("mysql-connector")).findFirst().orElseThrow();
		Path bin = install.resolve("bin");
		Process configCC = java(bin, "com.obbenor.scc.agent.install.Installer", "CC1", "MySQL", u.getHost(),
				String.valueOf(u.getPort() < 0 ? 3306 : u.getPort()), USER, PASSWORD, DB, "", "Y", driverJar, "N",
				String.valueOf(freePort()), String.valueOf(freePort()), "localhost", "N", "N",
				// no staging database; the SMTP server: host, port, user and password ("." none), from, administrator
				"N", "", "", "", "", "", "", "", "", "127.0.0.1", String.valueOf(smtp.getSmtp().getPort()), ".", ".", "cc@localhost", "admin@localhost")
				.redirectOutput(dir.resolve("configCC.log").toFile()).start();
		assertEquals(0, configCC.waitFor(), Files.readString(dir.resolve("configCC.log")));

		// The stand-in node, with a process that runs shortly: its statistics lie after the engine's first checkpoint.
		Path node = dir.resolve("cdnode");
		Files.createDirectories(node);
		for (String f : new String[] { "node.properties", "node-data.txt", "parm-keys.properties" })
			Files.copy(Paths.get("stubs/cdnode", f), node.resolve(f));
		SimpleDateFormat stdl = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
		stdl.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis() + 600000L;
		String common = "PNAM=WEEKLY|PNUM=20|SUBI=cdadmin@CDSTANDIN|SBID=cdadmin|SBND=CDSTANDIN|SNOD=PARTNER1|PNOD=CDSTANDIN|LNOD=P|";
		String hourly = common.replace("PNAM=WEEKLY|PNUM=20", "PNAM=HOURLY|PNUM=21");
		Files.writeString(node.resolve("node-data.txt"), String.join("\n",
				"BEGN=STRS|" + common + "RCID=PSTR|RCCT=CAPR|CCOD=0|MSGI=XSMG200I|MSST=Process started.|STDL=" + stdl.format(new Date(now)) + "|END =STRS|",
				"BEGN=STRS|" + common + "RCID=CTRC|RCCT=CAPR|CCOD=0|FROM=P|MSGI=SCPA000I|MSST=Copy step successful.|SNAM=STEP1|SOPT=" + SYSOPTS + "|SFIL=/data/weekly.dat|DFIL=/in/weekly.dat|SBYR=100|SFSZ=100|DBYW=100|STDL=" + stdl.format(new Date(now + 1000)) + "|END =STRS|",
				"BEGN=STRS|" + common + "RCID=PRED|RCCT=CAPR|CCOD=0|MSGI=SVTM100I|MSST=Process ended.|STDL=" + stdl.format(new Date(now + 2000)) + "|END =STRS|",
				// HOURLY, for an SLC that it misses: it runs two seconds
				"BEGN=STRS|" + hourly + "RCID=PSTR|RCCT=CAPR|CCOD=0|MSGI=XSMG200I|MSST=Process started.|STDL=" + stdl.format(new Date(now)) + "|END =STRS|",
				"BEGN=STRS|" + hourly + "RCID=PRED|RCCT=CAPR|CCOD=0|MSGI=SVTM100I|MSST=Process ended.|STDL=" + stdl.format(new Date(now + 2000)) + "|END =STRS|",
				""), StandardOpenOption.APPEND);
		standIn = new StandInNode(node.resolve("node.properties").toFile());
		standIn.start(0);

		// The stand-in IBM i system (its offset UTC), with today's member of its statistics file: a process that runs shortly.
		Path system = Files.createDirectories(dir.resolve("os400"));
		Files.writeString(system.resolve("system.properties"), Files.readString(Paths.get("stubs/os400/system.properties")).replace("QUTCOFFSET=+0530", "QUTCOFFSET=+0000"));
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
		stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
		String member = "CDSTATFILE_S1" + stamp.format(new Date(now)).substring(2, 8);
		String record = "INSERT INTO " + member + " VALUES ('MONTHEND', '30', '%s', '%s', 'CDSTATS', 'CDADMIN', 'CD400NODE', 'PARTNER1', '%s')";
		Files.writeString(system.resolve("system-data.sql"), Files.readString(Paths.get("stubs/os400/system-data.sql")) + String.join("\n",
				"CREATE TABLE " + member + " (PROCNAME VARCHAR(8), PROCNUM VARCHAR(10), TIMESTAMP CHAR(14), RCDTYPE VARCHAR(6), COMPNAME VARCHAR(10),"
						+ " LCLUSER VARCHAR(10), LCLNODE VARCHAR(16), RMTNODE VARCHAR(16), STDATA VARCHAR(300))",
				String.format(record, stamp.format(new Date(now)), "SMPST", "YCDADMIN"),
				String.format(record, stamp.format(new Date(now + 2000)), "SMPTM", "YCDADMIN         00000000SVTM100I"), ""));
		os400 = new StandInSystem(system.resolve("system.properties").toFile());
		os400.start(0);

		engineLog = dir.resolve("engine.log");
		engine = java(bin, CDNodeMonitoringTest.class.getName(), String.valueOf(standIn.getPort()), String.valueOf(os400.getPort())).redirectOutput(engineLog.toFile()).start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (engine != null) engine.destroyForcibly().waitFor();
		if (standIn != null) standIn.stop();
		if (os400 != null) os400.stop();
		if (smtp != null) smtp.stop();
	}

	@Test
	void monitoredNodeStoresItsProcessesStatisticsAndEvents() throws Exception {
		// the statistics of WEEKLY as events (process started, copy step ended, process ended) and in CD_STATS_LOG
		List<String> events = waitFor("SELECT EVENT_TYPE FROM EVENTS WHERE NODE_ID = 'CDSTANDIN' AND PROC_NAME = 'WEEKLY' AND EVENT_TYPE <> 6 ORDER BY EVENT_TYPE", 3);
		assertEquals(List.of("2", "3", "4"), events);
		assertEquals(List.of("CTRC", "PRED", "PSTR"), waitFor("SELECT s.RECORD_ID FROM CD_STATS_LOG s JOIN EVENTS e ON e.EVENT_ID = s.EVENT_ID WHERE e.PROC_NAME = 'WEEKLY' ORDER BY s.RECORD_ID", 3));
		// the copy step's system options, longer than 255 characters, are stored whole
		assertEquals(List.of(SYSOPTS), waitFor("SELECT s.SYS_OPTS FROM CD_STATS_LOG s JOIN EVENTS e ON e.EVENT_ID = s.EVENT_ID WHERE e.PROC_NAME = 'WEEKLY' AND s.RECORD_ID = 'CTRC'", 1));
		// the processes that the stand-in holds, and the one that ran
		List<String> processes = waitFor("SELECT PROC_NAME FROM CC_PROCESS ORDER BY PROC_NAME", 3);
		assertTrue(processes.containsAll(List.of("INVOICE", "PAYROLL", "WEEKLY")), processes.toString());
	}

	@Test
	void monitoredOs400NodeStoresItsStatisticsAndProcessesAndTakesTheStopCommand() throws Exception {
		assertEquals(List.of("3", "4"), waitFor("SELECT EVENT_TYPE FROM EVENTS WHERE NODE_ID = 'CD400' AND PROC_NAME = 'MONTHEND' ORDER BY EVENT_TYPE", 2));
		// Stop (the engine JVM's main, once the node holds the system's process queue) ends C:D there: the node
		// command's event, then the node is down
		assertEquals(List.of("CCTR056E", "CNCD044E"), waitFor("SELECT DISTINCT MSG_ID FROM EVENTS WHERE NODE_ID = 'CD400' AND MSG_ID IN ('CNCD044E', 'CCTR056E') ORDER BY MSG_ID", 2));
		assertTrue(Files.readString(engineLog).contains("node CD400 queue [BILLING WAIT, ORDERS EXEC]"), "the node's process queue");
	}

	@Test
	void ruleThatMatchesRaisesAnAlertAndMailsItsAction() throws Exception {
		assertEquals(List.of("weeklyEnded"), waitFor("SELECT DISTINCT RULE_NAME FROM CC_ALERT WHERE RULE_NAME IN ('weeklyEnded', 'monthlyEnded')", 1));
		assertTrue(smtp.waitForIncomingEmail(60000L, 1), "no e-mail");
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("ops@localhost", mails[0].getAllRecipients()[0].toString());
		assertEquals("WEEKLY ended", mails[0].getSubject());
		// the mailed event is stored with its rule and the time its e-mail was sent
		assertEquals(List.of("weeklyEnded"), waitFor("SELECT RULE_ID FROM EVENTS WHERE PROC_NAME = 'WEEKLY' AND EVENT_TYPE = 4 AND EMAIL_FLAG > 0", 1));
		// and published on the embedded broker, kept for the engine's durable subscriber
		javax.jms.Connection jms = new org.apache.activemq.ActiveMQConnectionFactory("tcp://127.0.0.1:" + brokerPort).createConnection();
		try {
			jms.setClientID("SCCConsumer");
			jms.start();
			javax.jms.Session session = jms.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			javax.jms.MessageConsumer events = session.createDurableSubscriber(session.createTopic("ControlCenter.Events"), "SCCConsumer");
			String published = "";
			for (javax.jms.Message m; !published.contains("mailOps") && (m = events.receive(10000)) != null;)
				published = ((javax.jms.TextMessage) m).getText();
			assertTrue(published.contains("WEEKLY") && published.contains("<scc:actionId>[mailOps]</scc:actionId>"), published);
		} finally {
			jms.close();
		}
	}

	@Test
	void slcsOnTheProcessesAreMetAndMissed() throws Exception {
		// the SLC events (type 6) that end each process's duration SLC: past its maximum, within it
		assertEquals(List.of("hourlyInASecond CSLC044E", "weeklyInAnHour CSLC042I"), waitFor("SELECT CONCAT(SUBSTRING_INDEX(SLC_ID, '.', 1), ' ', MSG_ID)"
				+ " FROM EVENTS WHERE EVENT_TYPE = 6 AND MSG_ID IN ('CSLC041E', 'CSLC042I', 'CSLC044E') ORDER BY 1", 2));
	}

	/** The rows of a query once there are at least n of them (the engine polls and processes in its own threads). */
	static List<String> waitFor(String sql, int n) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (long end = System.currentTimeMillis() + 90000L; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			if (!engine.isAlive()) {
				String log = Files.readString(engineLog);
				fail("the engine ended: " + log.substring(Math.max(0, log.length() - 8000)));
			}
			rows.clear();
			try (Connection c = DriverManager.getConnection(DB_URL, USER, PASSWORD); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
				while (rs.next()) rows.add(rs.getString(1));
			}
			if (rows.size() >= n) break;
		}
		return rows;
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static ProcessBuilder java(Path bin, String main, String... args) {
		List<String> cmd = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + bin.resolveSibling("conf"), "-DDB_SCRIPTS_DIR=" + bin.resolveSibling("conf").resolve("db"),
				"-cp", System.getProperty("java.class.path"), main));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).directory(bin.toFile()).redirectErrorStream(true);
	}

	/**
	 * The engine JVM: the node XML for the stand-in node on port args[0] (its password encrypted as the engine reads it), the
	 * engine's main, an action and two rules through the rule service, two SLCs through the SLC service, then the tasks
	 * of a monitored node.
	 */
	public static void main(String[] args) throws Exception {
		Files.writeString(Paths.get(System.getProperty("CONFIG_DIR"), "services", "nodes", "CDSTANDIN.xml"), "<service><serviceId>CDSTANDIN</serviceId>"
				+ "<serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass>"
				+ "<hostName>localhost</hostName><apiPort>" + args[0] + "</apiPort><protocol>TCPIP</protocol><userId>cdadmin</userId><password>"
				+ SCIUtil.encode(PasswordHelper.encryptPassword("cdadmin1".getBytes())) + "</password><serverTimeZoneId>UTC</serverTimeZoneId>"
				+ "<pollingRate>5</pollingRate><connectionTimeout>30</connectionTimeout><licenseExpiryWarning>30</licenseExpiryWarning></service>");
		// The engine creates each service by class name on its MBean server; this one keeps the instances it creates.
		Map<ObjectName, Object> services = new ConcurrentHashMap<ObjectName, Object>();
		MBeanServerForwarder engineServer = (MBeanServerForwarder) SCCAgent.MBEAN_SERVER;
		engineServer.setMBeanServer(new MBeanServerForwarder(engineServer.getMBeanServer()) {
			@Override
			public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) {
				try {
					Object service = Class.forName(className).getConstructor().newInstance();
					services.put(name, service);
					return registerMBean(service, name);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		Files.writeString(Paths.get(System.getProperty("CONFIG_DIR"), "services", "nodes", "CD400.xml"), "<service><serviceId>CD400</serviceId>"
				+ "<serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDOS400NodeService</serviceClass>"
				+ "<dbOS400Host>localhost:" + args[1] + "</dbOS400Host><dbOS400Name>CDSTATFILE</dbOS400Name><dbOS400Port>1363</dbOS400Port>"
				+ "<dbOS400Library>CDLIB</dbOS400Library><userId>CDADMIN</userId><password>" + SCIUtil.encode(PasswordHelper.encryptPassword("cdadmin1".getBytes()))
				+ "</password><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>5</pollingRate><connectionTimeout>30</connectionTimeout></service>");
		Thread agent = new Thread(() -> SCCAgent.main(new String[0]), "engine");
		agent.setDaemon(true);
		agent.start();

		ObjectName name = new ObjectName("NodeServices:Name=CDSTANDIN,Type=1");
		CDNodeService cd = null;
		for (int i = 0; i < 120 && (cd == null || !cd.isNodeStatus(com.obbenor.scc.common.services.node.NodeStatus.READY)); i++) {
			Thread.sleep(1000);
			cd = (CDNodeService) services.get(name);
		}
		System.out.println("node CDSTANDIN status " + (cd == null ? null : cd.getNodeStatus()) + ", monitored " + (cd != null && cd.isMonitored()));
		// an e-mail alert for WEEKLY's end, and a rule for a process that does not run, as the JMX connectors call the rule service for a signed-on client
		SccContextChecker jmx = new SccContextChecker(SCCAgent.MBEAN_SERVER);
		ThreadContext.push("OperationContext", new SCCOperationContext("admin", "admin", null));
		ObjectName rules = ServiceController.buildServiceObjectName("System:", "RuleService", "Rule");
		String[] text = { String.class.getName() };
		jmx.invoke(rules, "createAction", new Object[] { "<action><id>mailOps</id><desc>mail</desc><alert>2</alert><email>ops@localhost</email>"
				+ "<smtpFromAddr>cc@localhost</smtpFromAddr><emailSubject>&amp;processName; ended</emailSubject><emailText>See the node.</emailText></action>" }, text);
		for (String[] rule : new String[][] { { "weeklyEnded", "WEEKLY" }, { "monthlyEnded", "MONTHLY" } })
			jmx.invoke(rules, "createRule", new Object[] { "<rule><id>" + rule[0] + "</id><actionId>mailOps</actionId><enabled>true</enabled><priority>1</priority>"
					+ "<match>\"/event[nodeId='CDSTANDIN' and processName='" + rule[1] + "' and eventType='4']\"</match></rule>", null },
					new String[] { String.class.getName(), String.class.getName() });
		// SLCs through the SLC service: WEEKLY runs within an hour, HOURLY within a second,
		// which its two-second run misses
		SlcService slc = SCCAgentContext.getSlcService();
		for (String[] sla : new String[][] { { "weeklyInAnHour", "WEEKLY", "01:00" }, { "hourlyInASecond", "HOURLY", "00:00:01" } }) {
			slc.createSLASchedule("<durationSchedule><id>" + sla[0] + "</id><desc>" + sla[1] + "</desc><enabled>true</enabled><dMin>00:00</dMin><dMax>"
					+ sla[2] + "</dMax></durationSchedule>");
			slc.createSLAGroup("<slaGroup><id>" + sla[0] + "</id><desc>" + sla[1] + "</desc><enabled>true</enabled><nodes><node>CDSTANDIN</node></nodes>"
					+ "<processes><process>" + sla[1] + "</process></processes><schedules><schedule>" + sla[0] + "</schedule></schedules></slaGroup>");
		}
		// CDNodeService.startTasks, after its licence check, for a monitored node
		cd.scheduleTask(cd.getMissingNodeCountersTask(), 0);
		cd.scheduleTask(cd.getSelectProcessTask(), 0, cd.na.getPollRateMillis());
		cd.scheduleTask(new SelectStatisticsTask(cd), 0, 20L);
		// the same for the OS/400 node; once it has read records, its Stop
		CDNodeService cd400 = (CDNodeService) services.get(new ObjectName("NodeServices:Name=CD400,Type=1"));
		cd400.scheduleTask(cd400.getMissingNodeCountersTask(), 0);
		cd400.scheduleTask(cd400.getSelectProcessTask(), 0, cd400.na.getPollRateMillis());
		cd400.scheduleTask(new SelectStatisticsTask(cd400), 0, 20L);
		List<String> queue = new ArrayList<String>();
		for (int i = 0; i < 120 && (cd400.getDateTimeInLastRecordRetrieved() == null || queue.isEmpty()); i++) {
			Thread.sleep(1000);
			queue.clear();
			for (ProcessInfo p : cd400.getQueuedActivity().getProcessInfoList()) queue.add(p.getName() + " " + p.getQueue());
		}
		queue.sort(null);
		System.out.println("node CD400 queue " + queue);
		cd400.stopNode("immediate");
		agent.join();
	}
}
