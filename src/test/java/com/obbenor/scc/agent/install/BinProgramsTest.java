package com.obbenor.scc.agent.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The programs of an install's bin folder, run as a user runs them: from the bin folder of an install that configCC
 * configured on MariaDB, each answer typed after its prompt.
 */
class BinProgramsTest {

	private static final String DB = "cc_i29_test";
	private static final String USER = "cci29test";
	private static final String PASSWORD = "cci29pw";
	private static final String HOST = hostOf(System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"));

	@TempDir
	static Path install;

	private static Path bin;

	private static String freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	private static String hostOf(String url) {
		return url.replaceFirst("^jdbc:[a-z]+://", "").replaceFirst("/.*$", "");
	}

	private static Connection root() throws Exception {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test"),
				System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
	}

	/**
	 * True while a thread of P sleeps in a read of its standard input (Linux x86_64: syscall 0 on fd 0, state S), so the
	 * pipe is empty: a write wakes the reader (state R) before it returns.
	 */
	private static boolean waitsForInput(Process p) {
		try (DirectoryStream<Path> tasks = Files.newDirectoryStream(Paths.get("/proc", String.valueOf(p.pid()), "task"))) {
			for (Path task : tasks) {
				try {
					String stat = Files.readString(task.resolve("stat"));
					if (Files.readString(task.resolve("syscall")).startsWith("0 0x0 ")
							&& stat.substring(stat.lastIndexOf(')') + 1).trim().startsWith("S")) {
						return true;
					}
				} catch (java.io.IOException e) {
					// the thread ended
				}
			}
		} catch (Exception e) {
			// the process ended
		}
		return false;
	}

	/**
	 * Runs MAIN from the install's bin folder; each answer is typed once the program waits at its prompt (as a user
	 * answers at a terminal).
	 */
	private static String run(String main, String... answers) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp",
				System.getProperty("java.class.path"), main));
		Process p = new ProcessBuilder(cmd).directory(bin.toFile()).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try (InputStream in = p.getInputStream()) {
				in.transferTo(out);
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.start();
		OutputStream stdin = p.getOutputStream();
		long deadline = System.currentTimeMillis() + 300000;
		for (int sent = 0; sent < answers.length && p.isAlive() && System.currentTimeMillis() < deadline; Thread.sleep(100)) {
			if (waitsForInput(p)) {
				stdin.write((answers[sent++] + "\n").getBytes(StandardCharsets.UTF_8));
				stdin.flush();
			}
		}
		stdin.close();
		boolean ended = p.waitFor(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		p.destroyForcibly().waitFor();
		reader.join();
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		assertTrue(ended, main + " did not end: " + text);
		return text;
	}

	private static String query(String sql) throws Exception {
		try (Connection con = root(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** An install that configCC configured, as the README sets it up. */
	@BeforeAll
	static void configureInstall() throws Exception {
		try (Connection con = root(); Statement st = con.createStatement()) {
			st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
			st.executeUpdate("CREATE DATABASE " + DB);
			for (String host : new String[] {"%", "127.0.0.1", "localhost"}) {
				st.executeUpdate("CREATE USER IF NOT EXISTS '" + USER + "'@'" + host + "' IDENTIFIED BY '" + PASSWORD + "'");
				st.executeUpdate("GRANT ALL ON " + DB + ".* TO '" + USER + "'@'" + host + "'");
			}
		}
		Path shipped = Paths.get("conf").toAbsolutePath();
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = install.resolve("conf").resolve(shipped.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target);
				}
			}
		}
		for (String dir : new String[] {"bin", "log", "conf/services/nodes", "conf/calendars", "conf/rules", "conf/actions",
				"conf/slcs/groups", "conf/slcs/schedules", "conf/reports/groups", "conf/reports/criteria", "conf/reports/schedules",
				"conf/dataVisibilityGroups", "conf/servergroups", "conf/profiles"}) {
			Files.createDirectories(install.resolve(dir));
		}
		Files.delete(install.resolve("conf/services/jmx/ftpSnmpConnector.xml"));
		Files.copy(Paths.get("bin/ulimitValidator.sh"), install.resolve("bin/ulimitValidator.sh"));
		bin = install.resolve("bin");
		String driver = Paths.get(com.mysql.cj.jdbc.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		String[] port = HOST.split(":");
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-DCONFIG_DIR=" + install.resolve("conf"), "-DDB_SCRIPTS_DIR=" + install.resolve("conf/db"), "-cp",
				System.getProperty("java.class.path"), Installer.class.getName(), "CC1", "MySQL", port[0],
				port.length > 1 ? port[1] : "3306", USER, PASSWORD, DB, "", "Y", driver, "N", freePort(), freePort(), "localhost", "N", "N"));
		Process p = new ProcessBuilder(cmd).directory(bin.toFile()).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.PIPE).start();
		p.getOutputStream().close();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		assertTrue(output.contains("configuration is complete"), output);
	}

	@Test
	void enginePropertiesConfiguratorReachesTheDatabaseFromBin() throws Exception {
		// configCC stores engine.properties as its properties document; the configurator adds the keys it lacks, none twice
		String stored = run(EnginePropertiesConfigurator.class.getName());
		String properties = query("SELECT COALESCE(CONTENT, CONTENT_CLOB) FROM " + DB + ".CC_FILES WHERE FILE_NAME = 'engine.properties'");
		assertTrue(properties.startsWith("<properties>") && properties.contains("<EVENT_REPOSITORY_AUTH>N</EVENT_REPOSITORY_AUTH>"), properties);
		List<String> keys = java.util.regex.Pattern.compile("<([^/>]+)>").matcher(properties).results().map(m -> m.group(1)).toList();
		assertEquals(keys.size(), new java.util.HashSet<String>(keys).size(), stored + properties);
		try (Connection con = root(); Statement st = con.createStatement()) {
			st.executeUpdate("DELETE FROM " + DB + ".CC_FILES WHERE FILE_NAME = 'engine.properties'");
		}
		String output = run(EnginePropertiesConfigurator.class.getName());
		// With no row, the configurator stores its default properties.
		String content = query("SELECT COALESCE(CONTENT, CONTENT_CLOB) FROM " + DB + ".CC_FILES WHERE FILE_NAME = 'engine.properties'");
		assertTrue(content != null && content.contains("SOAP_SYNC_ONLY"), output);
	}

	@Test
	void jmxmpConnectorInstallerWritesThePortIntoItsSeed() throws Exception {
		String output = run("com.obbenor.scc.agent.services.jmx.JMXMPConnectorInstaller", "Y", "Y", "58184", "Y");
		String xml = Files.readString(install.resolve("conf/services/jmx/jmxmpConnector.xml"));
		assertTrue(xml.contains("<port>58184</port>"), output + xml);
		assertTrue(Files.readString(install.resolve("conf/InstallationInfo.properties")).contains("FTPAGENT_JMXMP_PORT=58184"));
	}

	@Test
	void httpPortInstallerKeepsTheListenAddressWhenReconfigurationIsDeclined() throws Exception {
		String installer = "com.obbenor.scc.agent.services.jmx.HttpPortInstaller";
		String output = run(installer, "Y", "Y", freePort(), "127.0.0.1", "Y") + run(installer, "N", "Y");
		assertTrue(Files.readString(install.resolve("conf/services/jmx/httpConnector.xml")).contains("<ipAddress>127.0.0.1</ipAddress>"), output);
		assertTrue(Files.readString(install.resolve("conf/InstallationInfo.properties")).contains("CCENTER_LISTEN_ADDRESS=127.0.0.1"), output);
	}

	@Test
	void consoleDatabaseSetUpTakesMySql() throws Exception {
		String[] port = HOST.split(":");
		String output = run("com.obbenor.scc.agent.services.jdbc.DB_Config", "Y", "Y", "MySQL", port[0],
				port.length > 1 ? port[1] : "3306", USER, PASSWORD, PASSWORD, DB, "Y");
		assertTrue(output.contains("DB Connection parms configuration ... Successful"), output);
		String xml = Files.readString(install.resolve("conf/services/system/JDBCService.xml"));
		assertTrue(xml.contains("<dbType>MySQL</dbType>") && xml.contains("/" + DB + "?generateSimpleParameterMetadata=true</url>"), xml);
	}

	@Test
	void transactionDataWorkerWritesCeStatisticsDatedAtTheirLogTime() throws Exception {
		String output = run("com.obbenor.scc.agent.services.jdbc.TransactionDataWorker");
		// Two procs of node SCCNodeId1, each with one CE statistic in the forced year 2008.
		assertEquals("2", query("SELECT COUNT(*) FROM " + DB + ".CE_STATS_LOG WHERE NODE_NAME = 'SCCNodeId1'"), output);
		assertEquals("0", query("SELECT COUNT(*) FROM " + DB + ".CE_STATS_LOG WHERE NODE_NAME = 'SCCNodeId1'"
				+ " AND PART_KEY <> STR_TO_DATE(LEFT(LOG_DATE_TIME, 10), '%Y/%m/%d')"), output);
	}

	@Test
	void dbInitConvertsEventsToPartitionsAndKeepsTheTable() throws Exception {
		// Re-creates the events tables, then converts them to partitions.
		String output = run("com.obbenor.scc.agent.services.jdbc.DB_Init", "Y", "Y", "Y", "Y");
		assertTrue(output.contains("End of partitioning conversion of table: EVENTS"), output);
		assertEquals("EVENTS", query("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '" + DB + "' AND TABLE_NAME = 'EVENTS'"));
		assertFalse(Integer.parseInt(query("SELECT COUNT(*) FROM information_schema.PARTITIONS WHERE TABLE_SCHEMA = '" + DB
				+ "' AND TABLE_NAME = 'EVENTS' AND PARTITION_NAME IS NOT NULL")) == 0, output);
		assertEquals(null, query("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '" + DB + "' AND TABLE_NAME = 'EVENTS_OLD'"));
	}
}
