package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.slc.group.StandardSlc;
import com.obbenor.component.slc.monitor.ProcessMissingEventsMonitor;
import com.obbenor.component.slc.monitor.TimeMonitoringWindow;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.UnprocessedEventService;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentService;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.pmslc.SccRecoveryService;
import com.obbenor.scc.agent.services.rest.ProcessActivityRestHandler;
import com.obbenor.scc.agent.services.scheduler.jobs.QueuedProcessesClearJob;
import com.obbenor.scc.agent.services.scheduler.jobs.SummaryTablesPurgeJob;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.EventToCCNotifHelper;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.security.provider.SCIUtil;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;
import javax.management.ObjectName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's event path on MariaDB: EventMonitor's select, the process summary, unprocessed-event and node history selects, the two process clean-up jobs,
 * an ended SLC monitor's recovery record and a server's file agent activities, run as the engine runs them. */
class EventPathMySqlTest {

	@Test
	void eventPathSelectsAndProcessJobsRunOnMariaDb(@TempDir Path conf) throws Exception {
		// The engine reads CONFIG_DIR and keeps its singletons once a JVM, so the engine runs in a JVM of its own.
		Process engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "-Ddb.url=" + System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				"-Ddb.user=" + System.getProperty("db.user", "root"), "-Ddb.password=" + System.getProperty("db.password", ""),
				EventPathMySqlTest.class.getName(), conf.toString(), Paths.get("conf").toAbsolutePath().toString())
				.directory(conf.toFile()).redirectErrorStream(true).start();
		String output = new String(engine.getInputStream().readAllBytes());
		assertEquals(0, engine.waitFor(), output);
		assertTrue(output.contains("handed on: true"), output);
		assertTrue(output.contains("to summarize: [151, 153]"), output);
		assertTrue(output.contains("unprocessed: [1501, 1502]"), output);
		assertTrue(output.contains("left unprocessed: [1503, 1601]"), output);
		assertTrue(output.contains("status return code: UNKNOWN"), output);
		assertTrue(output.contains("kept after purge: [172]"), output);
		assertTrue(output.contains("queued after clear: [ended, queued]"), output);
		assertTrue(output.contains("latest: 1 true"), output);
		assertTrue(output.contains("recovery kept: [191]"), output);
		assertTrue(output.contains("file agent activities: 2"), output);
	}

	/** Runs the statements on a connection of their own, committed, as another part of the product stores its rows. */
	private static void execute(String url, String user, String password, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			for (String sql : statements) {
				s.execute(sql);
			}
		}
	}

	private static List<String> firstColumn(String url, String user, String password, String query) throws Exception {
		List<String> values = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	/** Starts the JDBC service on a copy in args[0] of conf/ (args[1]), stores an event and runs the event path's selects. */
	public static void main(String[] args) throws Exception {
		Path conf = Paths.get(args[0]);
		Path shipped = Paths.get(args[1]);
		String db = "cc_i15_event_path";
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
		System.setProperty("CONFIG_DIR", conf.toString());
		System.setProperty("DB_SCRIPTS_DIR", conf.resolve("db").toString());
		String url = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");
		String user = System.getProperty("db.user", "root");
		String password = System.getProperty("db.password", "");
		try (Connection c = DriverManager.getConnection(url, user, password); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + db);
			s.execute("CREATE DATABASE " + db);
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
		JdbcDriverConfig drivers = new JdbcDriverConfig(conf.resolve("services/system/JdbcDriverConfig.xml").toString());
		drivers.addFile(Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString());
		drivers.setDbType("MySQL");
		drivers.save();
		String dbUrl = url.substring(0, url.lastIndexOf('/') + 1) + db;
		Files.writeString(conf.resolve("services/system/JDBCService.xml"), JdbcServiceConfigGenerator.getConfig("MySQL", "JDBCService", 1, 5,
				"127.0.0.1", "3306", "com.mysql.cj.jdbc.Driver", dbUrl, db, SCIUtil.encode(PasswordHelper.encryptPassword(password.getBytes())), user));

		try {
			TenxRuntime.setConnectionManager(new SCCConnectionManager(5));
			Server.setManager(new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "CCTEST", 30000L, true));
			new SCCAgent();
			// the event path needs the JDBC service, which listens to the rule service
			Files.writeString(conf.resolve("services/system/servicesList.txt"), "JDBCService.xml\nCalendarService.xml\nRuleService.xml\n");
			ServiceController controller = new ServiceController(SCCAgent.MBEAN_SERVER, conf.toString());
			controller.loadServices(conf.resolve("services/system").toString(), "System:");
			controller.startJDBCServices();
			long serverId = Server.getManager().getServerId();

			// an event row as a node service stores it
			SCCNotification event = new SCCNotification(EventPathMySqlTest.class);
			event.setEventType("2");
			event.setNodeId("NODE15");
			event.setNodeType("1");
			event.setMsgId("SCPA000I");
			event.setDateTime();
			DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO().insertNotification(event);

			// EventMonitor's select picks it up and hands it on to its listeners
			EventMonitor monitor = EventMonitor.getInstance();
			monitor.addNotificationListener((n, handback) -> {
				String xml = ((SCCNotification) n).getEventXml();
				System.out.println("handed on: " + (xml.contains("NODE15") && xml.contains("SCPA000I")));
			}, null, null);
			Method processEvents = EventMonitor.class.getDeclaredMethod("processEvents");
			processEvents.setAccessible(true);
			processEvents.invoke(monitor);

			// the process summary select: the ended processes of this engine's servers
			execute(dbUrl, user, password,
					"INSERT INTO CC_SERVER (SERVER_ID, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID) VALUES (15, 'NODE15', 2, " + serverId + "),"
						+ " (16, 'NODE16', 2, " + (serverId + 1) + ")",
					"INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_STATUS) VALUES (151, 15, 'ended'), (152, 15, 'inprogress'),"
						+ " (153, 15, 'ended'), (161, 16, 'ended')");
			Method summarizeSql = ProcessSummaryService.class.getDeclaredMethod("getSummarizeProcessesSQL", int.class);
			summarizeSql.setAccessible(true);
			List<String> ids = firstColumn(dbUrl, user, password, (String) summarizeSql.invoke(null, 5000));
			ids.sort(null);
			System.out.println("to summarize: " + ids);

			// the unprocessed events of this engine's servers, at most the number asked for, oldest first
			execute(dbUrl, user, password,
					"INSERT INTO CC_UNPROCESSED_EVENT (EVENT_ID, SERIAL_NUM, SERVER_ID, EVENT) VALUES (1503, 3, 15, '{}'), (1501, 1, 15, '{}'),"
						+ " (1502, 2, 15, '{}'), (1601, 4, 16, '{}')");
			List<Long> unprocessed = new ArrayList<>();
			List<com.ibm.cc.event.Event> fetched = UnprocessedEventService.getInstance().getEvents(2);
			for (com.ibm.cc.event.Event e : fetched) {
				unprocessed.add(e.getEventId());
			}
			System.out.println("unprocessed: " + unprocessed);
			// once processed, the history task deletes them; the others stay
			UnprocessedEventService.getInstance().deleteEvents(fetched);
			System.out.println("left unprocessed: " + firstColumn(dbUrl, user, password, "SELECT EVENT_ID FROM CC_UNPROCESSED_EVENT ORDER BY EVENT_ID"));

			// a server status event without return code whose status is no known name converts with return code UNKNOWN
			com.ibm.cc.event.Event running = new com.ibm.cc.event.Event("{\"event\":\"ServerStatus\",\"status\":\"Running\"}");
			running.setServerId(15);
			System.out.println("status return code: " + EventToCCNotifHelper.toSCCEvent(Server.getManager(), running).getAttribute("returnCode"));

			// the summary-table purge job deletes the processes that ended before its cutoff
			execute(dbUrl, user, password,
					"INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_STATUS, ENDED) VALUES (171, 15, 'summarized', '2020-01-01 00:00:00'),"
						+ " (172, 15, 'summarized', NOW())");
			Method purge = SummaryTablesPurgeJob.class.getDeclaredMethod("runSummaryDataPurge", int.class);
			purge.setAccessible(true);
			purge.invoke(new SummaryTablesPurgeJob(), 1);
			List<String> kept = firstColumn(dbUrl, user, password, "SELECT PROCESS_ID FROM CC_PROCESS WHERE PROCESS_ID IN (171, 172)");
			System.out.println("kept after purge: " + kept);

			// the queued-process clear job ends the queued processes of the last days whose end event is stored
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBTYPE, "mysql");
			execute(dbUrl, user, password,
					"INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID, PROC_STATUS, STARTED_DAY) VALUES"
						+ " (181, 15, '181', 'P181', 'NODE15', 2, 'queued', NOW()), (182, 15, '182', 'P182', 'NODE15', 2, 'queued', NOW() - INTERVAL 10 DAY)",
					"INSERT INTO EVENTS (EVENT_ID, EVENT_TYPE, NODE_ID, PROC_ID, PROC_NAME, ORIG_NODE, PART_KEY) VALUES"
						+ " (1581, 4, 'NODE15', '181', 'P181', 'NODE15', CURDATE()), (1582, 4, 'NODE15', '182', 'P182', 'NODE15', CURDATE())");
			Method clear = QueuedProcessesClearJob.class.getDeclaredMethod("runQueuedProcsPurgeV2");
			clear.setAccessible(true);
			clear.invoke(new QueuedProcessesClearJob());
			List<String> states = firstColumn(dbUrl, user, password, "SELECT PROC_STATUS FROM CC_PROCESS WHERE PROCESS_ID IN (181, 182) ORDER BY PROCESS_ID");
			System.out.println("queued after clear: " + states);

			// a node's latest events, newest first, at most the number asked for
			execute(dbUrl, user, password,
					"INSERT INTO EVENTS (EVENT_ID, EVENT_TYPE, NODE_ID, DATE_TIME, SEQ_NUM, PART_KEY, XML_STRING) VALUES"
						+ " (1591, 2, 'NODE15', '2099/01/01  10:00:00.000', 1, CURDATE(), '<event><eventId>1591</eventId></event>'),"
						+ " (1592, 2, 'NODE15', '2099/01/02  10:00:00.000', 2, CURDATE(), '<event><eventId>1592</eventId></event>')");
			List<?> latest = (List<?>) DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO().retrieveXml(null, 2, "NODE15", 2, "CC1", 1);
			System.out.println("latest: " + latest.size() + " " + latest.get(0).toString().startsWith("<event><eventId>1592</eventId>"));

			// two SLC monitors' recovery records: the one whose window ends takes only its own record away
			execute(dbUrl, user, password, "INSERT INTO TIME_MONITORS (MON_ID, CC_NAME, ANON_MON_KEY, MON_START_TIME, MON_END_TIME) VALUES"
					+ " (191, 'CC1', 'early.anon', '1000', '2000'), (192, 'CC1', 'late.anon', '1000', '3000')");
			ProcessMissingEventsMonitor late = new ProcessMissingEventsMonitor(null, null, "late.anon",
					new TimeMonitoringWindow(new Date(1000), new Date(3000), null, null, 0, 0), new StandardSlc("late", null, new ArrayList()), null);
			late.setMonitorId(192);
			new SccRecoveryService().deleteRecoveryInfo(late);
			System.out.println("recovery kept: " + firstColumn(dbUrl, user, password, "SELECT MON_ID FROM TIME_MONITORS"));

			// the cached activities of a server's two file agents, as the web console lists them
			SCCAgent.MBEAN_SERVER.registerMBean(new javax.management.timer.Timer(), new ObjectName("NodeServices:Name=NODE15,Type=2"));
			SCCAgent.nodeServiceController = new NodeServiceController(SCCAgent.MBEAN_SERVER, conf.toString(), null);
			FileAgentService fileAgents = new FileAgentService();
			SCCAgentContext.setFileAgentService(fileAgents);
			FileAgentTracker tracker = new FileAgentTracker(null, "NODE15", "15", 10);
			fileAgents.getServerTracker().addFileAgentTracker("NODE15", tracker);
			tracker.addNewFileAgentNodeToCache("FA1").addActivityToCache("<event><eventId>1701</eventId><dateTime>2099/01/01  10:00:00.000</dateTime></event>");
			tracker.addNewFileAgentNodeToCache("FA2").addActivityToCache("<event><eventId>1702</eventId><dateTime>2099/01/02  10:00:00.000</dateTime></event>");
			System.out.println("file agent activities: " + new ProcessActivityRestHandler().getFileAgentActivitiesForAServer("admin", "NODE15").size());
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}
}
