package com.ibm.admincenter.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.obbenor.cd.sdk.node.StandInNode;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Director's jobs end to end: an install that configCC configured, with the service list that the Director's
 * configuration writes, the engine started in Director mode (-DPRODUCT_CODE=CCD) with a node XML for the stand-in
 * C:D node, and the stand-ins of the node's install agent and of the event receiver of the Director's web application.
 */
class DirectorJobsTest {
	static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	static final String USER = System.getProperty("db.user", "root");
	static final String PASSWORD = System.getProperty("db.password", "");
	static final String DB = "cc_i37_director_test";
	static final String DB_URL = URL.substring(0, URL.lastIndexOf('/') + 1) + DB;

	@TempDir
	static Path dir;
	static StandInNode standIn;
	static StandInNode standIn2;
	static Process engine;
	static Path engineLog;

	@BeforeAll
	static void startDirectorWithStandIns() throws Exception {
		Path install = dir.resolve("install");
		Path conf = install.resolve("conf");
		try (Stream<Path> files = Files.walk(Paths.get("conf"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = conf.resolve(Paths.get("conf").relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to);
			}
		}
		for (String agentSeed : new String[] {"jmxmpConnector.xml", "ftpSnmpConnector.xml"}) Files.deleteIfExists(conf.resolve("services/jmx").resolve(agentSeed));
		for (String d : new String[] { "bin", "log", "packages", "conf/services/nodes", "conf/calendars", "conf/rules", "conf/actions",
				"conf/slcs/groups", "conf/slcs/schedules", "conf/reports/groups", "conf/reports/criteria", "conf/reports/schedules",
				"conf/dataVisibilityGroups", "conf/servergroups", "conf/profiles" })
			Files.createDirectories(install.resolve(d));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		java.net.URI u = java.net.URI.create(URL.substring("jdbc:".length()));
		String driverJar = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(e -> e.contains("mysql-connector")).findFirst().orElseThrow();
		Path bin = install.resolve("bin");
		Process configCC = java(bin, Installer.class.getName(), "CC1", "MySQL", u.getHost(), String.valueOf(u.getPort() < 0 ? 3306 : u.getPort()),
				USER, PASSWORD, DB, "", "Y", driverJar, "N", String.valueOf(freePort()), String.valueOf(freePort()), "localhost", "N", "N")
				.redirectOutput(dir.resolve("configCC.log").toFile()).start();
		configCC.getOutputStream().close();
		configCC.waitFor();
		// what the Director's configuration lists, and its deployment service polling every second
		Path system = conf.resolve("services/system");
		List<String> list = new ArrayList<String>(Files.readAllLines(system.resolve("servicesList.txt")));
		list.remove("CognosReportService.xml");
		list.addAll(List.of("DeploymentService.xml", "LicenseDataCollectorService.xml"));
		Files.write(system.resolve("servicesList.txt"), list);
		Files.writeString(system.resolve("DeploymentService.xml"), Files.readString(system.resolve("DeploymentService.xml"))
				.replaceAll(">60<", ">1<").replace("<batchSize>10<", "<batchSize>1<"));
		// the README's licence-data hour that runs the job at the start
		Files.writeString(system.resolve("LicenseDataCollectorService.xml"), Files.readString(system.resolve("LicenseDataCollectorService.xml"))
				.replace("<utcHour>1<", "<utcHour>-48<"));
		Files.delete(conf.resolve("services/jmx/webContainer.xml"));

		Path keystore = dir.resolve("agent.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "agent",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.toString(),
				"-storepass", "changeit").redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		Files.writeString(install.resolve("packages/cd-6.1.0.1.tar"), "package");

		// the stand-in node on a copy of stubs/cdnode with an SCNT record dated today
		Path node = Files.createDirectories(dir.resolve("cdnode"));
		for (String f : new String[] {"node.properties", "node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", f), node.resolve(f));
		String scnt = Files.readAllLines(node.resolve("node-data.txt")).stream().filter(l -> l.contains("RCID=SCNT")).findFirst().orElseThrow();
		Files.writeString(node.resolve("node-data.txt"), scnt.replaceFirst("STDL=[0-9]*", "STDL=" + LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE)) + "\n",
				StandardOpenOption.APPEND);
		standIn = new StandInNode(node.resolve("node.properties").toFile());
		standIn.start(0);
		// a second node, CDSTANDIN2, with its own agent: a job over both is more servers than batchSize
		Path node2 = Files.createDirectories(dir.resolve("cdnode2"));
		for (String f : new String[] {"node-data.txt", "parm-keys.properties"}) Files.copy(Paths.get("stubs/cdnode", f), node2.resolve(f));
		Files.writeString(node2.resolve("node.properties"), Files.readString(Paths.get("stubs/cdnode/node.properties")).replace("node.name=CDSTANDIN", "node.name=CDSTANDIN2"));
		standIn2 = new StandInNode(node2.resolve("node.properties").toFile());
		standIn2.start(0);
		int receiverPort = freePort();
		ccdweb.standin.EventReceiver.main(new String[] {"127.0.0.1:" + receiverPort, DB_URL, USER, PASSWORD});
		int agentPort = freePort();
		int agentPort2 = freePort();
		cdagent.standin.InstallAgent.main(new String[] {keystore.toString(), "changeit", "127.0.0.1:" + agentPort, "CDSTANDIN",
				"127.0.0.1:" + standIn.getPort(), "http://127.0.0.1:" + receiverPort + "/osa/events/post", install.resolve("packages").toString()});
		cdagent.standin.InstallAgent.main(new String[] {keystore.toString(), "changeit", "127.0.0.1:" + agentPort2, "CDSTANDIN2",
				"127.0.0.1:" + standIn2.getPort(), "http://127.0.0.1:" + receiverPort + "/osa/events/post", install.resolve("packages").toString()});

		engineLog = dir.resolve("engine.log");
		ProcessBuilder director = java(bin, DirectorJobsTest.class.getName(), String.valueOf(standIn.getPort()), String.valueOf(standIn2.getPort()));
		director.command().addAll(1, List.of("-DPRODUCT_CODE=CCD", "-Djavax.net.ssl.trustStore=" + keystore, "-Djavax.net.ssl.trustStorePassword=changeit",
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED"));
		engine = director.redirectOutput(engineLog.toFile()).start();
		waitFor("SELECT SERVER_ID FROM CC_SERVER WHERE NAME IN ('CDSTANDIN', 'CDSTANDIN2')", 2);
		sql("INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, SERVER_ID, PORT, TYPE) SELECT 1, SERVER_ID, '" + agentPort
				+ "', 'AGENT' FROM CC_SERVER WHERE NAME = 'CDSTANDIN'");
		sql("INSERT INTO CC_SERVER_COMPONENT (SERVER_COMPONENT_ID, SERVER_ID, PORT, TYPE) SELECT 2, SERVER_ID, '" + agentPort2
				+ "', 'AGENT' FROM CC_SERVER WHERE NAME = 'CDSTANDIN2'");
	}

	@AfterAll
	static void stop() throws Exception {
		if (engine != null) engine.destroyForcibly().waitFor();
		if (standIn != null) standIn.stop();
		if (standIn2 != null) standIn2.stop();
	}

	@Test
	void heartBeatMarksTheServerUpThroughItsAgent() throws Exception {
		assertEquals(List.of("UP UP"), waitFor("SELECT CONCAT(s.STATUS, ' ', c.STATUS) FROM CC_SERVER s JOIN CC_SERVER_COMPONENT c ON c.SERVER_ID = s.SERVER_ID"
				+ " WHERE s.NAME = 'CDSTANDIN' AND c.STATUS = 'UP'", 1));
	}

	@Test
	void deploymentJobsEndAsTheAgentReportsAndAFailureKeepsItsLog() throws Exception {
		sql("INSERT INTO DEPLOYMENT_PACKAGE (PACKAGE_ID, NAME, V_VERSION, R_VERSION, M_VERSION, F_VERSION, CHECKSUM, CREATED_DATE, LAST_MODIFIED_DATE)"
				+ " VALUES (1, 'cd-6.1.0.1.tar', '6', '1', '0', '1', 'none', NOW(), NOW()), (2, 'cd-9.9.0.0.tar', '9', '9', '0', '0', 'none', NOW(), NOW())");
		sql("INSERT INTO DEPLOYMENT_JOB (JOB_ID, CORRELATION_ID, PACKAGE_ID, SCHEDULED_DATE_TIME, STATUS) VALUES"
				+ " (1, 'job-1', 1, UTC_TIMESTAMP(), 'SCHEDULED'), (2, 'job-2', 2, UTC_TIMESTAMP(), 'SCHEDULED')");
		sql("INSERT INTO DEPLOYMENT_JOB_SERVER (JOB_ID, SERVER_ID, UPGRADE_STATUS) SELECT j.JOB_ID, s.SERVER_ID, 'SCHEDULED'"
				+ " FROM DEPLOYMENT_JOB j, CC_SERVER s WHERE s.NAME = 'CDSTANDIN' AND j.JOB_ID < 3");
		assertEquals(List.of("1 SUCCESS", "2 FAILED"), waitFor("SELECT CONCAT(JOB_ID, ' ', STATUS) FROM DEPLOYMENT_JOB WHERE STATUS IN ('SUCCESS', 'FAILED') AND JOB_ID < 3 ORDER BY JOB_ID", 2));
		waitFor("SELECT DEPLOYMENT_LOG_ID FROM DEPLOYMENT_LOG WHERE DEPLOYMENT_JOB_ID = 2", 1);
		try (Connection c = DriverManager.getConnection(DB_URL, USER, PASSWORD); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT LOG_DATA FROM DEPLOYMENT_LOG WHERE DEPLOYMENT_JOB_ID = 2")) {
			assertTrue(rs.next());
			String log = new String(new GZIPInputStream(rs.getBinaryStream(1)).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(log.contains("CDAI003E Package cd-9.9.0.0.tar not found"), log);
		}
	}

	@Test
	void aJobOverMoreServersThanBatchSizeFiresItsNextBatchAndEndsSuccess() throws Exception {
		sql("INSERT INTO DEPLOYMENT_PACKAGE (PACKAGE_ID, NAME, V_VERSION, R_VERSION, M_VERSION, F_VERSION, CHECKSUM, CREATED_DATE, LAST_MODIFIED_DATE)"
				+ " VALUES (3, 'cd-6.1.0.1.tar', '6', '1', '0', '1', 'none', NOW(), NOW())");
		sql("INSERT INTO DEPLOYMENT_JOB (JOB_ID, CORRELATION_ID, PACKAGE_ID, SCHEDULED_DATE_TIME, STATUS) VALUES (4, 'job-4', 3, UTC_TIMESTAMP(), 'SCHEDULED')");
		sql("INSERT INTO DEPLOYMENT_JOB_SERVER (JOB_ID, SERVER_ID, UPGRADE_STATUS) SELECT 4, SERVER_ID, 'SCHEDULED' FROM CC_SERVER"
				+ " WHERE NAME IN ('CDSTANDIN', 'CDSTANDIN2')");
		assertEquals(List.of("SUCCESS"), waitFor("SELECT STATUS FROM DEPLOYMENT_JOB WHERE JOB_ID = 4 AND STATUS NOT IN ('SCHEDULED', 'INPROGRESS')", 1));
		assertEquals(List.of("SUCCESS", "SUCCESS"), waitFor("SELECT UPGRADE_STATUS FROM DEPLOYMENT_JOB_SERVER WHERE JOB_ID = 4", 2));
	}

	@Test
	void aServerDeletedBeforeItsTurnEndsOnlyItsOwnCallAndTheRunGoesOn() throws Exception {
		sql("INSERT INTO CC_SERVER (SERVER_ID, NAME, LOGICALLY_DELETED) VALUES (9001, 'DELETED1', 1), (9002, 'DELETED2', 1)");
		sql("INSERT INTO DEPLOYMENT_JOB_SERVER (JOB_ID, SERVER_ID, UPGRADE_STATUS) VALUES (5, 9001, 'SCHEDULED'), (5, 9002, 'SCHEDULED')");
		sql("INSERT INTO DEPLOYMENT_JOB (JOB_ID, CORRELATION_ID, PACKAGE_ID, SCHEDULED_DATE_TIME, STATUS) VALUES (5, 'job-5', 1, UTC_TIMESTAMP(), 'SCHEDULED')");
		// batchSize 1: the first batch's deleted server is over failurePercentage, so the second batch is suspended
		assertEquals(List.of("SERVERDELETED", "SUSPENDEDBYSYSTEM"), waitFor("SELECT UPGRADE_STATUS FROM DEPLOYMENT_JOB_SERVER WHERE JOB_ID = 5"
				+ " AND UPGRADE_STATUS <> 'SCHEDULED' ORDER BY UPGRADE_STATUS", 2));
	}

	@Test
	void aJobWithoutScheduledTimeLeavesTheJobsAfterItToStart() throws Exception {
		sql("INSERT INTO DEPLOYMENT_JOB (JOB_ID, CORRELATION_ID, PACKAGE_ID, SCHEDULED_DATE_TIME, STATUS) VALUES (6, 'job-6', 1, NULL, 'SCHEDULED'),"
				+ " (7, 'job-7', 1, UTC_TIMESTAMP(), 'SCHEDULED')");
		assertEquals(List.of("INPROGRESS"), waitFor("SELECT STATUS FROM DEPLOYMENT_JOB WHERE JOB_ID = 7 AND STATUS <> 'SCHEDULED'", 1));
	}

	@Test
	void licenceDataOfTodaysScntRecordIsStoredAtTheStart() throws Exception {
		assertEquals(List.of(LocalDate.now(ZoneOffset.UTC) + " 70 4"), waitFor("SELECT CONCAT(DATE(METRIC_DATE), ' ', PVU_MSU, ' ', MAX_SIMULTANEOUS_SESSION)"
				+ " FROM CD_LICENSE_DATA", 1));
	}

	@Test
	void watchdogFailsAJobWhoseAgentWentSilent() throws Exception {
		// the agent's last event came an hour ago, longer than lastOSARecivedTimeDifferenceInSecToMarkJobFailed (600 s)
		sql("INSERT INTO DEPLOYMENT_JOB (JOB_ID, CORRELATION_ID, PACKAGE_ID, SCHEDULED_DATE_TIME, STATUS) VALUES (3, 'job-3', 1, UTC_TIMESTAMP(), 'INPROGRESS')");
		sql("INSERT INTO DEPLOYMENT_JOB_SERVER (JOB_ID, SERVER_ID, UPGRADE_STATUS, LAST_OSA_RECEIVED_ON) SELECT 3, SERVER_ID, 'INPROGRESS',"
				+ " UTC_TIMESTAMP() - INTERVAL 1 HOUR FROM CC_SERVER WHERE NAME = 'CDSTANDIN'");
		assertEquals(List.of("FAILEDLASTOSANOTRECIVED"), waitFor("SELECT UPGRADE_STATUS FROM DEPLOYMENT_JOB_SERVER WHERE JOB_ID = 3"
				+ " AND UPGRADE_STATUS <> 'INPROGRESS'", 1));
		waitFor("SELECT DEPLOYMENT_LOG_ID FROM DEPLOYMENT_LOG WHERE DEPLOYMENT_JOB_ID = 3", 1);
	}

	static void sql(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(DB_URL, USER, PASSWORD); Statement s = c.createStatement()) {
			s.executeUpdate(sql);
		}
	}

	/** The rows of a query once there are at least n of them (the engine works in its own threads). */
	static List<String> waitFor(String sql, int n) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (long end = System.currentTimeMillis() + 120000L; System.currentTimeMillis() < end; Thread.sleep(1000)) {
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

	/** The engine JVM: the node XMLs CDSTANDIN, CDSTANDIN2 for the stand-in nodes on the ports of args (their passwords encrypted as the engine reads them), then the engine's main. */
	public static void main(String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			String name = "CDSTANDIN" + (i == 0 ? "" : String.valueOf(i + 1));
			Files.writeString(Paths.get(System.getProperty("CONFIG_DIR"), "services", "nodes", name + ".xml"), "<service><serviceId>" + name + "</serviceId>"
					+ "<serviceType>1</serviceType><serviceClass>com.obbenor.scc.agent.services.node.cd.CDNodeService</serviceClass>"
					+ "<hostName>127.0.0.1</hostName><apiPort>" + args[i] + "</apiPort><protocol>TCPIP</protocol><userId>cdadmin</userId><password>"
					+ SCIUtil.encode(PasswordHelper.encryptPassword("cdadmin1".getBytes())) + "</password><serverTimeZoneId>UTC</serverTimeZoneId>"
					+ "<pollingRate>1</pollingRate><connectionTimeout>30</connectionTimeout><licenseExpiryWarning>30</licenseExpiryWarning></service>");
		}
		SCCAgent.main(new String[0]);
	}
}
