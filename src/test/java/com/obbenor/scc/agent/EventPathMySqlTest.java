package com.obbenor.scc.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cc.model.Server;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.UnprocessedEventService;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcServiceConfigGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.security.provider.SCIUtil;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's event path on MariaDB: EventMonitor's select, the process summary select and the unprocessed-event select, run as the engine runs them. */
class EventPathMySqlTest {

	@Test
	void storedEventIsHandedOnAndEndedProcessesAndUnprocessedEventsAreSelected(@TempDir Path conf) throws Exception {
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
			for (String script : new String[] {"create_tables.sql", "create_configCC_tables.sql", "create_views.sql"}) {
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
			try (Connection c = ConnectionManager.getInstance().getConnection(); Statement s = c.createStatement()) {
				s.execute("INSERT INTO CC_SERVER (SERVER_ID, NAME, ACTIVE_EVENT_PROCESSOR_ID) VALUES (15, 'NODE15', " + serverId + ")");
				s.execute("INSERT INTO CC_SERVER (SERVER_ID, NAME, ACTIVE_EVENT_PROCESSOR_ID) VALUES (16, 'NODE16', " + (serverId + 1) + ")");
				s.execute("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_STATUS) VALUES (151, 15, 'ended'), (152, 15, 'inprogress'),"
						+ " (153, 15, 'ended'), (161, 16, 'ended')");
			}
			Method summarizeSql = ProcessSummaryService.class.getDeclaredMethod("getSummarizeProcessesSQL", int.class);
			summarizeSql.setAccessible(true);
			List<Long> ids = new ArrayList<>();
			try (Connection c = ConnectionManager.getInstance().getConnection()) {
				com.ibm.saas.db.jdbc.ResultSet rows = JDBCUtil.executePreparedStatementQuery(c, (String) summarizeSql.invoke(null, 5000), new Object[0]);
				for (int i = 0; i < rows.getRowCount(); i++) {
					ids.add(rows.getRow(i).getLong(0));
				}
			}
			ids.sort(null);
			System.out.println("to summarize: " + ids);

			// the unprocessed events of this engine's servers, at most the number asked for, oldest first
			try (Connection c = ConnectionManager.getInstance().getConnection(); Statement s = c.createStatement()) {
				s.execute("INSERT INTO CC_UNPROCESSED_EVENT (EVENT_ID, SERIAL_NUM, SERVER_ID, EVENT) VALUES (1503, 3, 15, '{}'), (1501, 1, 15, '{}'),"
						+ " (1502, 2, 15, '{}'), (1601, 4, 16, '{}')");
			}
			List<Long> unprocessed = new ArrayList<>();
			for (com.ibm.cc.event.Event e : UnprocessedEventService.getInstance().getEvents(2)) {
				unprocessed.add(e.getEventId());
			}
			System.out.println("unprocessed: " + unprocessed);
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}
}
