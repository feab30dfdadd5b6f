package com.obbenor.scc.agent.services.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import b2bi.standin.StandInB2BServer;
import com.cybetra.ceunix.daemon.StandInDaemon;
import com.obbenor.cx.sdk.node.StandInCxNode;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.ccFtpAgent.CCFtpAgent;
import com.obbenor.scc.ccFtpAgent.CCFtpAgentAttr;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.security.provider.SCIUtil;
import com.sun.management.comm.SnmpAdaptorServer;
import com.sun.management.snmp.SnmpOid;
import com.sun.management.snmp.SnmpString;
import com.sun.management.snmp.SnmpTimeticks;
import com.sun.management.snmp.SnmpVarBind;
import com.sun.management.snmp.SnmpVarBindList;
import com.sun.management.snmp.manager.SnmpParameters;
import com.sun.management.snmp.manager.SnmpPeer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The other server types monitored as a user adds them: an install configured by configCC, a node XML per node in
 * services/nodes, each server's stand-in, and the engine started from its main. Without a licence the engine's CE UNIX
 * and Connect:Express node services sign on and poll by themselves.
 */
class NodeMonitoringTest {
	static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
	static final String USER = System.getProperty("db.user", "root");
	static final String PASSWORD = System.getProperty("db.password", "");
	static final String DB = "cc_node_monitoring_test";
	static final String DB_URL = URL.substring(0, URL.lastIndexOf('/') + 1) + DB;

	@TempDir
	static Path dir;
	static StandInDaemon ceDaemon;
	static StandInCxNode cxNode;
	static Process engine;
	static Path engineLog;
	static int ftpPort;
	static int cePort;
	static int selectPort;
	static BrokerService broker;
	static StandInB2BServer b2bServer;

	@BeforeAll
	static void startEngineWithStandIns() throws Exception {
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
		java.net.URI u = java.net.URI.create(URL.substring("jdbc:".length()));
		String driverJar = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.filter(e -> e.contains("mysql-connector")).findFirst().orElseThrow();
		Path bin = install.resolve("bin");
		Process configCC = java(bin, "com.obbenor.scc.agent.install.Installer", "CC1", "MySQL", u.getHost(),
				String.valueOf(u.getPort() < 0 ? 3306 : u.getPort()), USER, PASSWORD, DB, "", "Y", driverJar, "N",
				String.valueOf(freePort()), String.valueOf(freePort()), "localhost", "N", "N")
				.redirectOutput(dir.resolve("configCC.log").toFile()).start();
		assertEquals(0, configCC.waitFor(), Files.readString(dir.resolve("configCC.log")));
		Path nodes = conf.resolve("services/nodes");

		// CE UNIX: the stand-in daemon with an upload (rcd) and a collect (acd) that end after the engine's first checkpoint
		Path ceData = dir.resolve("daemon-data.txt");
		Files.copy(Paths.get("stubs/cedaemon/daemon-data.txt"), ceData);
		SimpleDateFormat ce = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ce.setTimeZone(TimeZone.getTimeZone("UTC"));
		String start = ce.format(new Date(System.currentTimeMillis() + 60000L)), end = ce.format(new Date(System.currentTimeMillis() + 62000L));
		Files.writeString(ceData, "stat|rcd|" + start + "|" + end + "|Remote=partner|MbxId=user1|BNum=7|BatchID=WEEKLY|Func=ADD|Count=120|StatusCode=0\n"
				+ "stat|acd|" + start + "|" + end + "|Remote=partner|MbxId=user1|BNum=7|BatchID=WEEKLY|TCFlag=C|Count=120|StatusCode=0\n",
				StandardOpenOption.APPEND);
		ceDaemon = new StandInDaemon(ceData.toFile());
		ceDaemon.start(0);
		for (String[] node : new String[][] { { "CEUSTANDIN", "admin1" }, { "CEUWRONGPW", "wrong" } })
			Files.writeString(nodes.resolve(node[0] + ".xml"), "<service><serviceId>" + node[0] + "</serviceId><serviceType>2</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService</serviceClass><hostName>127.0.0.1</hostName>"
					+ "<apiPort>" + ceDaemon.getPort() + "</apiPort><protocol>TCPIP</protocol><userId>admin</userId><password>{" + node[1]
					+ "}</password><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>1</pollingRate><connectionTimeout>30</connectionTimeout></service>");

		// Connect:Express: the stand-in server with a transfer recorded after the engine's start
		Path cxData = dir.resolve("cx-data.txt");
		Files.copy(Paths.get("stubs/cxnode/cx-data.txt"), cxData);
		SimpleDateFormat cx = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		cx.setTimeZone(TimeZone.getTimeZone("UTC"));
		String rda = ",RDA=" + cx.format(new Date(System.currentTimeMillis() + 120000L)) + ",REQN=000000000201,FNAM=MONTHLY,TOM=CXSTANDIN,TYPU=I,"
				+ "LNAM=CXSTANDIN,PNAM=PARTNER1,REQR=cxadmin,TDIR=T,FSIZ=4096,PRC=0000,TRC=0000";
		Files.writeString(cxData, "stat=EVT=ProcessStarted" + rda + ",MID=CXTR001I\nstat=EVT=ProcessStepEnd" + rda + ",NBYT=4096,MID=CXTR002I\n",
				StandardOpenOption.APPEND);
		cxNode = new StandInCxNode(cxData.toFile());
		cxNode.start(0);
		for (String[] node : new String[][] { { "CXSTANDIN", "cxadmin1" }, { "CXWRONGPW", "wrong" } })
			Files.writeString(nodes.resolve(node[0] + ".xml"), "<service><serviceId>" + node[0] + "</serviceId><serviceType>5</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.node.cx.CXNodeService</serviceClass><hostName>127.0.0.1</hostName>"
					+ "<apiPort>" + cxNode.getPort() + "</apiPort><protocol>TCPIP</protocol><userId>cxadmin</userId><password>{" + node[1]
					+ "}</password><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>1</pollingRate><connectionTimeout>30</connectionTimeout></service>");

		// FTP: a node that takes the FTP agent's traps on a UDP port of its own
		ftpPort = freeUdpPort();
		Files.writeString(nodes.resolve("FTPSTANDIN.xml"), "<service><serviceId>FTPSTANDIN</serviceId><serviceType>4</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp</serviceClass><hostName>127.0.0.1</hostName>"
				+ "<listenerHostName>127.0.0.1</listenerHostName><listenerPort>" + ftpPort + "</listenerPort><serverTimeZoneId>UTC</serverTimeZoneId>"
				+ "<pollingRate>5</pollingRate></service>");

		// CE z/OS: a node that takes the CE traps on a UDP port of its own (its global settings ship in services/nodes)
		cePort = freeUdpPort();
		Files.writeString(nodes.resolve("CEZSTANDIN.xml"), "<service><serviceId>CEZSTANDIN</serviceId><serviceType>2</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService</serviceClass><hostName>127.0.0.1</hostName>"
				+ "<listenerHostName>127.0.0.1</listenerHostName><listenerPort>" + cePort + "</listenerPort><heartbeatExpiredSec>600</heartbeatExpiredSec>"
				+ "<shunnedNodeTimeoutSec>300</shunnedNodeTimeoutSec><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>5</pollingRate></service>");

		// Connect:Direct Select: a node that takes the Select traps on a UDP port of its own
		selectPort = freeUdpPort();
		Files.writeString(nodes.resolve("SELSTANDIN.xml"), "<service><serviceId>SELSTANDIN</serviceId><serviceType>1</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService</serviceClass><hostName>127.0.0.1</hostName>"
				+ "<listenerHostName>127.0.0.1</listenerHostName><listenerPort>" + selectPort + "</listenerPort><heartbeatExpiredSec>600</heartbeatExpiredSec>"
				+ "<serverTimeZoneId>UTC</serverTimeZoneId></service>");

		// B2B Integrator / File Gateway: the stand-in server (its BPs ran before the engine's start), and a node that signs on with a wrong password
		b2bServer = new StandInB2BServer(new File("stubs/b2bi/b2bi-data.sql"));
		b2bServer.start(0);
		for (String[] node : new String[][] { { "B2BSTANDIN", "admin1" }, { "B2BWRONGPW", "wrong" } })
			Files.writeString(nodes.resolve(node[0] + ".xml"), "<service><serviceId>" + node[0] + "</serviceId><serviceType>3</serviceType>"
					+ "<serviceClass>com.obbenor.scc.agent.services.node.gis.GISNodeService</serviceClass><hostName>127.0.0.1</hostName><port>"
					+ b2bServer.getPort() + "</port><protocol>HTTP</protocol><userId>admin</userId><password>{" + node[1] + "}</password>"
					+ "<monitorBPs>true</monitorBPs><serverTimeZoneId>UTC</serverTimeZoneId><pollingRate>5</pollingRate></service>");

		// MQ MFT: an ActiveMQ broker on a free port, the node subscribed to the transfer log topic
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.getManagementContext().setCreateConnector(false);
		broker.addConnector("tcp://127.0.0.1:" + freePort());
		broker.start();
		Files.writeString(nodes.resolve("MFTSTANDIN.xml"), "<service><serviceId>MFTSTANDIN</serviceId><serviceType>7</serviceType>"
				+ "<serviceClass>com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService</serviceClass><hostName>127.0.0.1</hostName><apiPort>"
				+ broker.getTransportConnectors().get(0).getConnectUri().getPort() + "</apiPort><password>{none}</password><client>CCMFT</client>"
				+ "<topic>MFT.LOG</topic><provider>ACTIVE_MQ</provider><heartbeatExpiredSec>600</heartbeatExpiredSec><serverTimeZoneId>UTC</serverTimeZoneId>"
				+ "<pollingRate>5</pollingRate></service>");

		engineLog = Paths.get("target", "node-monitoring-engine.log");
		engine = java(bin, NodeMonitoringTest.class.getName()).redirectOutput(engineLog.toFile()).start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (engine != null) engine.destroyForcibly().waitFor();
		if (ceDaemon != null) ceDaemon.stop();
		if (cxNode != null) cxNode.stop();
		if (broker != null) broker.stop();
		if (b2bServer != null) b2bServer.stop();
	}

	@Test
	void ceUnixNodeStoresTheDaemonsStatistics() throws Exception {
		assertEquals(List.of("ACD C partner", "RCD ADD partner"), waitFor("SELECT CONCAT_WS(' ', RECORD_CATEGORY, RECORD_ID, MAILBOX_ID)"
				+ " FROM CE_STATS_LOG WHERE NODE_NAME = 'CEUSTANDIN' ORDER BY RECORD_CATEGORY", 2));
		assertEquals(List.of("CNCE003I 120"), waitFor("SELECT CONCAT_WS(' ', e.MSG_ID, s.BYTES_WRITTEN) FROM EVENTS e JOIN CE_STATS_LOG s"
				+ " ON s.EVENT_ID = e.EVENT_ID WHERE e.NODE_ID = 'CEUSTANDIN' AND s.RECORD_CATEGORY = 'RCD'", 1));
		// the hourly roll-up of its transfers, over all visibility groups ('**')
		assertEquals(List.of("XFER_SUCCESS"), waitFor("SELECT TYPE FROM ROLL_UP WHERE NODE_ID = 'CEUSTANDIN' AND DVG_ID = '**' AND TYPE = 'XFER_SUCCESS'", 1));
	}

	@Test
	void cxNodeStoresTheServersStatistics() throws Exception {
		// only the records from the node's start on: the data file's older ones are not asked for
		assertEquals(List.of("CXTR001I ProcessStarted CXSTANDIN -1", "CXTR002I ProcessStepEnd CXSTANDIN 4096"), waitFor("SELECT CONCAT_WS(' ',"
				+ " e.MSG_ID, s.CX_EVENT_TYPE, s.NODE_NAME, s.NETWORK_BYTES) FROM EVENTS e JOIN CX_STATS_LOG s ON s.EVENT_ID = e.EVENT_ID"
				+ " WHERE e.NODE_ID = 'CXSTANDIN' ORDER BY e.MSG_ID", 2));
	}

	@Test
	void nodesWithAWrongPasswordAreShunned() throws Exception {
		// the status changes as events: CCTR035E (shunned), CCTR074E (ready)
		String nodes = "SELECT DISTINCT NODE_ID FROM EVENTS WHERE NODE_ID IN ('CEUSTANDIN', 'CEUWRONGPW', 'CXSTANDIN', 'CXWRONGPW') AND MSG_ID = ";
		assertEquals(List.of("CEUWRONGPW", "CXWRONGPW"), waitFor(nodes + "'CCTR035E' ORDER BY 1", 2));
		assertEquals(List.of("CEUSTANDIN", "CXSTANDIN"), waitFor(nodes + "'CCTR074E' ORDER BY 1", 2));
	}

	@Test
	void ftpNodeStoresTheAgentsTraps() throws Exception {
		for (long end = System.currentTimeMillis() + 90000L; !Files.readString(engineLog).contains("SnmpEventReportDispatcher Port: " + ftpPort); Thread.sleep(500))
			assertTrue(System.currentTimeMillis() < end && engine.isAlive(), "the FTP node does not listen");
		Path agent = dir.resolve("agent.xml");
		Files.writeString(agent, "<agent><engineHostName>127.0.0.1</engineHostName><engineServicePort>" + ftpPort + "</engineServicePort></agent>");
		System.setProperty(CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY, agent.toString());
		try {
			// one transfer right after the other, as an FTP server's log has them
			CCFtpAgent.sendTrap(new String[] { "<trap><c_recId>STOR</c_recId><c_procName>STOR</c_procName></trap>" });
			Thread.sleep(300);
			CCFtpAgent.sendTrap(new String[] { "<trap><c_recId>RETR</c_recId><c_procName>RETR</c_procName></trap>" });
		} finally {
			System.clearProperty(CCFtpAgentAttr.CONFIG_FILENAME_PROPERTY);
		}
		assertEquals(List.of("RETR", "STOR"), waitFor("SELECT DISTINCT PROC_NAME FROM EVENTS WHERE NODE_ID = 'FTPSTANDIN' AND PROC_NAME IS NOT NULL ORDER BY 1", 2));
		// the node name that the first trap brings is stored in the server's record while the node keeps listening: it started once (CCNS041I)
		assertEquals(List.of("1"), waitFor("SELECT COUNT(*) FROM EVENTS WHERE NODE_ID = 'FTPSTANDIN' AND MSG_ID = 'CCNS041I' AND EXISTS (SELECT 1 FROM CC_SERVER"
				+ " WHERE NAME = 'FTPSTANDIN' AND PROPERTIES LIKE '%<nodeName>FTP Server</nodeName>%')", 1));
	}

	@Test
	void ceZosNodeIsUpOnItsFirstTrap() throws Exception {
		for (long end = System.currentTimeMillis() + 90000L; !Files.readString(engineLog).contains("SnmpEventReportDispatcher Port: " + cePort); Thread.sleep(500))
			assertTrue(System.currentTimeMillis() < end && engine.isAlive(), "the CE z/OS node does not listen");
		SnmpAdaptorServer adaptor = new SnmpAdaptorServer();
		adaptor.start();
		SnmpPeer peer = new SnmpPeer("127.0.0.1", cePort);
		SnmpParameters params = new SnmpParameters();
		params.setProtocolVersion(1);
		peer.setParams(params);
		SnmpVarBindList list = new SnmpVarBindList();
		list.addVarBind(new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.4.5.5"), new SnmpString("CEJOB")));
		list.addVarBind(new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.4.5.11"), new SnmpString("KEY=CE0001 FUNC=C ID=\"MY BOX\"")));
		adaptor.snmpV2Trap(peer, new SnmpOid("1.3.6.1.4.1.1733.4.0.4"), list, new SnmpTimeticks(6000));
		adaptor.stop();
		assertEquals(List.of("UP"), waitFor("SELECT STATUS FROM CC_SERVER WHERE NAME = 'CEZSTANDIN' AND STATUS = 'UP'", 1));
	}

	@Test
	void selectNodeStoresATrapAsEvent() throws Exception {
		for (long end = System.currentTimeMillis() + 90000L; !Files.readString(engineLog).contains("SnmpEventReportDispatcher Port: " + selectPort); Thread.sleep(500))
			assertTrue(System.currentTimeMillis() < end && engine.isAlive(), "the Select node does not listen");
		SnmpAdaptorServer adaptor = new SnmpAdaptorServer();
		adaptor.start();
		SnmpPeer peer = new SnmpPeer("127.0.0.1", selectPort);
		SnmpParameters params = new SnmpParameters();
		params.setProtocolVersion(1);
		peer.setParams(params);
		SimpleDateFormat stdl = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		stdl.setTimeZone(TimeZone.getTimeZone("UTC"));
		SnmpVarBindList list = new SnmpVarBindList();
		String[][] fields = { { "19", "PSTR" }, { "7", "PAYROLL" }, { "6", "42" }, { "14", stdl.format(new Date()) }, { "22", "SELNODE" }, { "23", "PARTNER1" }, { "4", "SVTM100I" } };
		for (String[] field : fields)
			list.addVarBind(new SnmpVarBind(new SnmpOid("1.3.6.1.4.1.1733.6.1.63." + field[0]), new SnmpString(field[1])));
		// the trap OID's last arc 3: ProcessStartedPDU
		adaptor.snmpV2Trap(peer, new SnmpOid("1.3.6.1.4.1.1733.6.1.62.3"), list, new SnmpTimeticks(6000));
		adaptor.stop();
		assertEquals(List.of("SVTM100I 3 PAYROLL 42 PARTNER1"), waitFor("SELECT CONCAT_WS(' ', MSG_ID, EVENT_TYPE, PROC_NAME, PROC_ID, REMOTE_NODE)"
				+ " FROM EVENTS WHERE NODE_ID = 'SELSTANDIN' AND PROC_NAME IS NOT NULL", 1));
	}

	@Test
	void b2bNodeStoresTheServersBusinessProcesses() throws Exception {
		// the node service reads services/nodes/fgEventCodes at its start and keeps it in the files table
		assertEquals(List.of("fgEventCodes"), waitFor("SELECT FILE_NAME FROM CC_FILES WHERE FILE_NAME = 'fgEventCodes'", 1));
		// the node polls the BPs from its start on, which its BP checkpoint keeps once it has polled: a BP runs on the server after that
		assertEquals(1, waitFor("SELECT FILE_NAME FROM CC_FILES WHERE FILE_NAME LIKE '%B2BSTANDINBp.ckpt'", 1).size());
		SimpleDateFormat b2b = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String b2bStart = b2b.format(new Date(System.currentTimeMillis() + 1000L)), b2bEnd = b2b.format(new Date(System.currentTimeMillis() + 3000L));
		Path b2bRun = dir.resolve("b2bi-run.sql");
		Files.writeString(b2bRun, "INSERT INTO WORKFLOW_CONTEXT VALUES (2001, 0, 1, 1, 'FileGatewayRoutePlan', 0, '', '" + b2bStart + "', '" + b2bStart
				+ "', 1, 1, 'node1', 0), (2001, 1, 1, 1, 'FileSystemAdapter', 0, 'Success', '" + b2bStart + "', '" + b2bEnd + "', -1, 1, 'node1', 0)\n");
		b2bServer.load(b2bRun.toFile());
		// the BP's two steps: proc start, step start and end, proc end
		assertEquals(List.of("FileGatewayRoutePlan 0", "FileGatewayRoutePlan 0", "FileGatewayRoutePlan 0", "FileGatewayRoutePlan 1",
				"FileGatewayRoutePlan 1", "FileGatewayRoutePlan 1"), waitFor("SELECT CONCAT_WS(' ', s.WFD_NAME, s.STEP_ID) FROM BP_STATS_LOG s"
				+ " JOIN EVENTS e ON e.EVENT_ID = s.EVENT_ID WHERE e.NODE_ID = 'B2BSTANDIN' ORDER BY 1", 6));
		// the server's version is stored at the sign-on, which the wrong password does not pass
		assertEquals(List.of("B2BSTANDIN"), waitFor("SELECT NAME FROM CC_SERVER WHERE SERVER_VERSION LIKE '%FileGateway%'", 1));
		// its status events read as text that starts with their key, and its adapters' query leaves it up (no CCTR056E)
		assertEquals(List.of("CCTR074E The server is ready."), waitFor("SELECT DISTINCT SHORT_MSG FROM EVENTS WHERE NODE_ID = 'B2BSTANDIN' AND MSG_ID LIKE 'CCTR0%'", 1));
	}

	@Test
	void mqMftNodeStoresATransferOfTheBroker() throws Exception {
		for (long end = System.currentTimeMillis() + 90000L; broker.getAdminView().getDurableTopicSubscribers().length
				+ broker.getAdminView().getInactiveDurableTopicSubscribers().length == 0; Thread.sleep(500))
			assertTrue(System.currentTimeMillis() < end && engine.isAlive(), "the MQ MFT node does not subscribe");
		String id = "414d5120514d312020202020202020205f2c8a2d20001a07";
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		javax.jms.Connection c = new ActiveMQConnectionFactory(broker.getTransportConnectors().get(0).getConnectUri()).createConnection();
		try {
			javax.jms.Session session = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createTopic("MFT.LOG")).send(session.createTextMessage("<transaction ID=\"" + id + "\"><action"
					+ " time=\"" + utc.format(new Date()) + "\">started</action><sourceAgent agent=\"SRC\"/><destinationAgent agent=\"DST\"/></transaction>"));
		} finally {
			c.close();
		}
		assertEquals(List.of(id), waitFor("SELECT ID FROM MQ_STATS_LOG", 1));
	}

	/** The rows of a query once there are at least n of them (the engine polls and stores in its own threads). */
	static List<String> waitFor(String sql, int n) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (long end = System.currentTimeMillis() + 150000L; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			assertTrue(engine.isAlive(), Files.readString(engineLog));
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

	static int freeUdpPort() throws Exception {
		try (java.net.DatagramSocket s = new java.net.DatagramSocket(0)) {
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

	/** The engine JVM: the node XMLs get their passwords ({PASSWORD}) encrypted as the engine reads them, then the engine's main. */
	public static void main(String[] args) throws Exception {
		try (Stream<Path> files = Files.list(Paths.get(System.getProperty("CONFIG_DIR"), "services", "nodes"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Matcher m = Pattern.compile("<password>\\{(.*)\\}</password>").matcher(Files.readString(p));
				if (m.find())
					Files.writeString(p, m.replaceFirst("<password>" + SCIUtil.encode(PasswordHelper.encryptPassword(m.group(1).getBytes())) + "</password>"));
			}
		}
		SCCAgent.main(new String[0]);
	}
}
